/*
 * Shows a confirmation dialog before a privacy voice call. It displays the account's phone number
 * with its middle digits masked, and posts CallWithAliYunEvent only when the call button is
 * pressed. newInstance packs the source page id, meet type and a JSON copy of the analytics helper
 * into the arguments. initData restores them, and initView builds the text, binds analytics to
 * both buttons and attaches the listeners. Both buttons dismiss the dialog. Every toggle of the
 * checkbox is written to shared preferences at once.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.meet.model.event.CallWithAliYunEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import java.util.HashMap
import java.util.Locale

/**
 * @className VoiceCallConfirmDialog
 *
 *  阿里云虚拟电话拨打前确认弹框
 */
class VoiceCallConfirmDialog : ZHBaseDialogFragment() {
    private var descriptionTextView: TextView? = null
    private var remindCheckBox: CheckBox? = null
    private var cancelButton: TextView? = null
    private var callButton: TextView? = null

    /**
     * Restored from the arguments in initData; sourcePageId travels in the call event, and the
     * helper drives the button analytics.
     */
    private var meetType: String? = null
    private var sourcePageId: Int? = null
    private var parentSaAppViewScreenHelper: SaAppViewScreenHelper? = null

    companion object {
        private const val ARG_SOURCE_PAGE_ID = "source_page_id"
        private const val ARG_MEET_TYPE = "meet_type"
        private const val ARG_PARENT_SA_APP_VIEW_SCREEN_HELPER = "parent_sa_app_view_screen_helper"

        /**
         * Returns null when the logged-in account's mobile is null or empty, so callers must
         * handle getting no dialog. The helper is stored as JSON text in the Bundle; a null helper
         * becomes the text "null".
         */
        fun newInstance(sourcePageId: Int, meetType: String, parentSaAppViewScreenHelper: SaAppViewScreenHelper?): VoiceCallConfirmDialog? {
            val phone = AccountHelper.getInstance().accountDetail?.mobile
            if (phone.isNullOrEmpty()) {
                return null
            }
            val dialog = VoiceCallConfirmDialog()
            val args = Bundle()
            args.putInt(ARG_SOURCE_PAGE_ID, sourcePageId)
            args.putString(ARG_MEET_TYPE, meetType)
            args.putString(ARG_PARENT_SA_APP_VIEW_SCREEN_HELPER, Gson().toJson(parentSaAppViewScreenHelper))
            dialog.arguments = args
            dialog.setDialogStyle(args, 0)
            return dialog
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // getInt yields 0 when the key is absent; the result is null only when there are no
        // arguments at all.
        sourcePageId = arguments?.getInt(ARG_SOURCE_PAGE_ID)
        meetType = arguments?.getString(ARG_MEET_TYPE)
        // Any parse failure is swallowed and leaves the helper null, which makes
        // bindSaAppViewScreen2Button bind nothing.
        try {
            parentSaAppViewScreenHelper = Gson().fromJson(
                arguments?.getString(ARG_PARENT_SA_APP_VIEW_SCREEN_HELPER), object : TypeToken<SaAppViewScreenHelper?>() {}.type
            )
        } catch (e: Exception) {
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        descriptionTextView = findViewById(R.id.text_view_description)
        remindCheckBox = findViewById(R.id.check_box_view_next_hint)
        cancelButton = findViewById(R.id.text_view_cancel)
        callButton = findViewById(R.id.text_view_call)

        descriptionTextView?.text = getDescription()
        bindSaAppViewScreen2Button()

        cancelButton?.setOnClickListener(gkOnClickListener)
        callButton?.setOnClickListener(gkOnClickListener)
        remindCheckBox?.setOnCheckedChangeListener(onCheckedChangeListener)
    }

    override fun clearView() {
        super.clearView()
        descriptionTextView = null
        cancelButton = null
        callButton = null
        remindCheckBox = null
    }

    override fun clearData() {
        super.clearData()
        parentSaAppViewScreenHelper = null
    }

    /**
     * 描述文案，其中手机号码中间四位被隐藏
     */
    private fun getDescription(): String {
        val phoneNumber = AccountHelper.getInstance().accountDetail.mobile
        // Masks the middle four digits of the first run of eleven digits, so "13812345678" becomes
        // "138****5678"; a number with no such run is shown unchanged.
        val phone = phoneNumber.replace(Regex("(\\d{3})\\d{4}(\\d{4})"), "$1****$2")
        // The masked number fills the format argument of the chosen string resource, using the
        // device's default locale.
        return String.format(Locale.getDefault(), getString(getDescriptionResId()), phone)
    }

    /**
     * 描述的内容文案 - 资源 id
     */
    private fun getDescriptionResId(): Int {
        // "offline" selects the offline wording; any other value, including null, selects the
        // general wording.
        return when (meetType) {
            "offline" -> R.string.free_voice_phone_description_for_offline
            else -> R.string.free_voice_phone_description
        }
    }

    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(id: Int, v: View?) {
            // The dialog is dismissed on every click before the id is checked; only the call
            // button also posts the event carrying sourcePageId, so cancel just closes the dialog.
            dismissAllowingStateLoss()
            when (id) {
                R.id.text_view_call -> {
                    GKEventBus.post(CallWithAliYunEvent(sourcePageId!!))
                }
            }
        }
    }

    private val onCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            // Runs on every toggle, so unchecking overwrites an earlier true with false under the
            // same key.
            putNoPromptAgainData2Sp(isChecked)
        }
    }

    /**
     * 绑定神策埋点信息到按钮
     */
    private fun bindSaAppViewScreen2Button() {
        // Both buttons share the parent helper and the same element_content, differing only in
        // category_content; with no helper, nothing is bound.
        parentSaAppViewScreenHelper?.let {
            AppClickUtils.bindSaAppViewScreenHelper(
                cancelButton, it, HashMap<String, Any>(2).apply {
                    put("element_content", "关于隐私拨号")
                    put("category_content", "取消")
                }
            )
            AppClickUtils.bindSaAppViewScreenHelper(
                callButton, it, HashMap<String, Any>(2).apply {
                    put("element_content", "关于隐私拨号")
                    put("category_content", "拨打")
                }
            )
        }
    }

    /**
     * 将“不再提醒”放入本地缓存
     */
    private fun putNoPromptAgainData2Sp(isChecked: Boolean) {
        SharedPreferencesHelper.putBoolean(
            "no_prompt_again", isChecked
        )
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_voice_call_confirm
    }
}
