/*
 * Shows a page inside a parent chat fragment that explains notification permission for a given
 * sign date. Unlike the calendar page it never requests permission itself. It only renders an HTML
 * message from ChatInfoFormatter and, when notifications are off, offers a button that opens the
 * system notification settings. updateView runs on every onResume, so the message and button
 * update after the user comes back from settings. The close button posts a ClosePageEvent keyed by
 * the parent fragment's hashCode.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.module.flashtalk.chat.event.ClosePageEvent
import com.veltadex.mentor.module.flashtalk.chat.helper.ChatInfoFormatter
import com.veltadex.mentor.module.notification.permission.NotificationPermissionHelper

class RequestNotificationPermissionFragment : BaseChatFragment() {

    private var signDate: String? = null

    private var messageTextView: TextView? = null
    private var gotoPushSettingButton: TextView? = null

    override fun getViewLayoutId(): Int = R.layout.fragment_chat_permission_request

    private fun updateView() {
        context?.let {
            // A null result from isNotificationEnabled counts as not allowed, so the settings
            // button is shown when the state cannot be determined.
            val allowed = NotificationPermissionHelper.isNotificationEnabled(activity) ?: false
            ChatInfoFormatter.getNotificationPermissionMessage(signDate.orEmpty(), allowed).let {
                messageTextView?.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

            // Visibility is set on every update, so the button hides again once the user has
            // turned notifications on.
            if (!allowed) {
                gotoPushSettingButton?.visibility = View.VISIBLE
            } else {
                gotoPushSettingButton?.visibility = View.GONE
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        signDate = arguments?.getString(PARAM_SIGN_DATE)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        messageTextView = findViewById(R.id.text_view_message)

        gotoPushSettingButton = findViewById<TextView>(R.id.text_view_right_function_1)?.apply {
            text = getString(R.string.masked_ball_goto_push_setting)
            setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    // Opens the system settings through the helper. updateView on the next
                    // onResume reflects whatever the user changed there.
                    NotificationPermissionHelper.openNotificationSettings(activity)
                }
            })
        }

        findViewById<TextView>(R.id.text_view_right_function_2)
                .setOnClickListener(object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View?) {
                        // Only the host whose hashCode matches the parent fragment closes the
                        // page.
                        EventBus.post(ClosePageEvent(parentFragment.hashCode()))
                    }
                })

        setTitle(getString(R.string.masked_ball_confirm_and_notify_me))
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    companion object {

        private const val PARAM_SIGN_DATE = "param_sign_date"

        /**
         * The sign date goes into arguments so it survives recreation. initData reads it back.
         */
        fun newInstance(signDate: String?) = RequestNotificationPermissionFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_SIGN_DATE, signDate)
            }
        }
    }
}
