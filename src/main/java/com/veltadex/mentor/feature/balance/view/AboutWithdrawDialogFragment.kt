/*
 * A dialog fragment that, on data init, records in shared preferences that it has been shown. It
 * then inflates dialog_about_withdraw and wires up its single OK text view. That view is bound to
 * the analytics screen helper with a scene label and element content, and a tap on it dismisses
 * the dialog. clearView drops the view reference.
 */
package com.veltadex.mentor.feature.balance.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

class AboutWithdrawDialogFragment : ZHBaseDialogFragment() {

  private var text_view_ok: TextView? = null

  override fun initData(savedInstanceState: Bundle?) {
    super.initData(savedInstanceState)
    // The flag is written during data init, not on dismissal, so it is set even if the user never
    // taps OK.
    writeValueToSp()
  }

  override fun initView(savedInstanceState: Bundle?) {
    text_view_ok = findViewById(R.id.text_view_ok)

    val itemValue = "钱包"
    val saAppViewScreenHelper = SA_APP_VIEW_SCREEN_HELPER
    saAppViewScreenHelper.viewScene = itemValue
    AppClickUtils.bindSaAppViewScreenHelper(
        text_view_ok,
        saAppViewScreenHelper,
        hashMapOf<String, Any>("element_content" to "我知道啦")
    )
    text_view_ok?.setOnClickListener(object : GKOnClickListener() {
      override fun onClick(viewId: Int, view: View?) {
        // Allowing state loss avoids an exception if the tap arrives after the host has saved its
        // state.
        dismissAllowingStateLoss()
      }
    })
  }

  private fun writeValueToSp() {
    SharedPreferencesHelper.putBoolean(
        "is_about_withdraw_dialog_showed",
        true
    )
  }

  override fun clearView() {
    super.clearView()
    // Cleared so the fragment keeps no reference to a torn-down view.
    text_view_ok = null
  }

  override fun getViewLayoutId(): Int {
    return R.layout.dialog_about_withdraw
  }

  companion object {
    @JvmStatic
    fun newInstance(): AboutWithdrawDialogFragment {
      val bundle = Bundle()
      return AboutWithdrawDialogFragment().apply {
        setDialogStyle(bundle, 0)
        arguments = bundle
      }
    }
  }

}
