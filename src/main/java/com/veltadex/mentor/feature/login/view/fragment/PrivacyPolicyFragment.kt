/*
 * Shows a privacy-consent screen whose description mixes plain text with one tappable policy
 * title, and tapping the title opens the policy page in a browser. initView builds that text from
 * three string pieces and connects both buttons to one shared listener. Declining just goes back.
 * Agreeing saves a flag, starts the deferred SDK setup on the application and the main activity,
 * and swaps this screen for the guide screen through event-bus posts.
 */
package com.veltadex.mentor.feature.login.view.fragment

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.MentorApplication
import com.veltadex.mentor.R
import com.veltadex.mentor.activity.MainActivity
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.event.RemoveTopFragmentEvent
import com.veltadex.mentor.common.model.event.ReplaceTopFragmentEvent
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.start.view.fragment.NewGuideFragment

class PrivacyPolicyFragment : FDFragment() {

  companion object {

    private const val ARG_Login_FROM = "login-from"

    @JvmStatic
    fun newInstance(loginFrom: String? = null): PrivacyPolicyFragment =
      PrivacyPolicyFragment().apply {
        // loginFrom is kept in the arguments so it survives fragment recreation, and initData
        // reads it back later; a null value is stored as null.
        arguments = Bundle().apply {
          putString(ARG_Login_FROM, loginFrom)
        }
      }

  }


  private var loginFrom: String? = null

  private var text_view_description: TextView? = null
  private var text_view_cancel: TextView? = null
  private var text_view_confirm: TextView? = null

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    // Stays null when newInstance was called without a value.
    loginFrom = arguments?.getString(ARG_Login_FROM)
  }

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)

    text_view_description = findViewById(R.id.text_view_description)
    text_view_cancel = findViewById(R.id.text_view_cancel)
    text_view_confirm = findViewById(R.id.text_view_confirm)

    // Without LinkMovementMethod, the ClickableSpan added in getDescription would be drawn but
    // would never receive taps.
    text_view_description?.movementMethod = LinkMovementMethod.getInstance()
    text_view_description?.text = getDescription()
    text_view_cancel?.text = "拒绝"
    text_view_cancel?.setOnClickListener(gkOnClickListener)
    text_view_confirm?.setOnClickListener(gkOnClickListener)
  }

  /**
   * Appends PRE, MID and END in order and records each piece's offsets from the builder's length
   * as it grows, so the ranges follow any change to the strings. PRE has 4 characters and MID has
   * 10, which gives 0–4 normal, 4–14 clickable, then 14 to the end normal, with each end offset
   * exclusive.
   */
  private fun getDescription(): SpannableString {
    val spannableList: MutableList<SpannableItem> = mutableListOf()
    val sb = StringBuilder()
    sb.append(PRE)
    val length = sb.length
    spannableList.add(SpannableItem(SpannableItem.TYPE_NORMAL, 0, length, "#222222"))

    sb.append(MID)
    val length1 = sb.length
    spannableList.add(SpannableItem(SpannableItem.TYPE_CLICKABLE, length, length1, "#ff5512"))

    sb.append(END)
    val length2 = sb.length
    spannableList.add(SpannableItem(SpannableItem.TYPE_NORMAL, length1, length2, "#222222"))


    val ssb = SpannableString(sb)
    // Every piece gets its colour, and only the clickable piece also gets a ClickableSpan over the
    // same range.
    spannableList.forEach {
      ssb.setSpan(object : ForegroundColorSpan(
          android.graphics.Color.parseColor(it.color)
      ) {

      }, it.start, it.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

      if (SpannableItem.TYPE_CLICKABLE == it.type) {
        ssb.setSpan(object : ClickableSpan() {
          override fun onClick(view: View) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(PRIVACY_URL)
            startActivity(intent)
          }

          // Because this does not call super, only the colour is set, so the title is drawn
          // without the default underline and link colour.
          override fun updateDrawState(ds: TextPaint) {
            ds.color = android.graphics.Color.parseColor(it.color)
          }
        }, it.start, it.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
      }
    }

    return ssb
  }

  /**
   * Drops the view references so the fragment does not hold the old view tree once its view is
   * cleared.
   */
  override fun clearView() {
    super.clearView()

    text_view_description = null
    text_view_cancel = null
    text_view_confirm = null
  }

  override fun getViewLayoutId(): Int = R.layout.fragment_privacy_policy

  /**
   * Both buttons share this listener, which switches on the id that GKOnClickListener passes in;
   * any other id is ignored.
   */
  private val gkOnClickListener = object : GKOnClickListener() {
    override fun onClick(viewId: Int, view: View) {
      when (viewId) {
        R.id.text_view_cancel -> {
          back()
        }
        R.id.text_view_confirm -> {
          doConfirm()
        }
      }
    }
  }

  /**
   * One coloured range of the description. type decides whether a click handler is added, start
   * and end are character offsets with end exclusive, and color must be a string that
   * Color.parseColor accepts.
   */
  private class SpannableItem(
    val type: String,
    val start: Int,
    val end: Int,
    val color: String
  ) {


    companion object {
      public const val TYPE_NORMAL: String = "normal"
      const val TYPE_CLICKABLE: String = "clickable"
    }
  }

  /**
   * Only the first entry names an animation, the push-top-in one; the other three are 0.
   */
  override fun getCustomAnimations(): IntArray = intArrayOf(
    R.anim.fragment_global_player_push_top_in, 0, 0, 0
  )

  /**
   * Saves consent first, then runs the deferred SDK setup, then asks the bus to remove this screen
   * and put the guide screen on top.
   */
  private fun doConfirm() {
    writePrivacyPolicyConfirmed2Sp()
    MentorApplication.initSDKsAfterPrivacyComfirmed()
    MainActivity.initSDKsAfterPrivacyComfirmed()
    GKEventBus.post(RemoveTopFragmentEvent(this))
    GKEventBus.post(ReplaceTopFragmentEvent(NewGuideFragment.newInstance()))
  }

  private fun writePrivacyPolicyConfirmed2Sp() {
    // This screen only ever writes true under this key and never clears it.
    SharedPreferencesHelper.putBoolean("is_privacy_policy_confirmed", true)
  }

}

private const val END = "请点击“同意”开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。"
private const val MID =
  "《在行用户隐私协议》"
private const val PRE = "如您同意"
const val PRIVACY_URL = "https://www.app-vendor.example/falcon/mobile/help/privacy"
