/*
 * Shows a page inside a parent chat fragment that asks for calendar permission for a given sign
 * date. updateView decides whether access is allowed and renders the HTML message from
 * ChatInfoFormatter. It shows the settings button only when access is not allowed. It runs on
 * every onResume, so the page updates after the user returns from system settings.
 * compatRequestPermission either hands the request to the parent through a
 * CalendarPermissionRequestEvent or asks directly, with CalendarPermissionResultAction handling
 * the result. Both the request event and the close button identify the parent by its hashCode, so
 * only the matching host reacts.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.navigation.SettingsNavigator
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.feature.calendarevent.CalendarEventLoader
import com.veltadex.mentor.module.flashtalk.chat.event.CalendarPermissionRequestEvent
import com.veltadex.mentor.module.flashtalk.chat.event.ClosePageEvent
import com.veltadex.mentor.module.flashtalk.chat.helper.ChatInfoFormatter

class RequestCalendarPermissionFragment : BaseChatFragment() {

    /**
     * Read from arguments in initData and passed to the message formatter. A null value is sent as
     * an empty string.
     */
    private var signDate: String? = null

    private var messageTextView: TextView? = null
    private var gotoSettingButton: TextView? = null

    override fun getViewLayoutId(): Int = R.layout.fragment_chat_permission_request

    private fun requestCalendarPermission() {
        if (context?.let { CalendarEventLoader.hasCalendarPermission(it) } != true) {
            // Asks only when permission is not already held. The result goes to
            // CalendarPermissionResultAction and errors go to DefaultErrorAction.
            CalendarEventLoader.requestPermission(context!!)
                    .subscribe(CalendarPermissionResultAction(this), DefaultErrorAction())
        }
    }

    internal fun updateView() {
        context?.let {
            // Both conditions must hold. If needRequestPermission() is true, access counts as not
            // allowed even when hasCalendarPermission() returns true.
            val allowed = !CalendarEventLoader.needRequestPermission() && CalendarEventLoader.hasCalendarPermission(it)

            ChatInfoFormatter.getCalendarPermissionMessage(signDate.orEmpty(), allowed).let {
                messageTextView?.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            }

            // The settings button is shown only while access is not allowed, so a user who already
            // granted it sees just the message.
            if (!allowed) {
                gotoSettingButton?.visibility = View.VISIBLE
            } else {
                gotoSettingButton?.visibility = View.GONE
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        signDate = arguments?.getString(PARAM_SIGN_DATE)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        gotoSettingButton = findViewById<TextView>(R.id.text_view_right_function_1)?.apply {
            text = getString(R.string.masked_ball_goto_setting)
            setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    this@RequestCalendarPermissionFragment.context?.let { SettingsNavigator.openAppSettings(it) }
                }
            })
        }

        messageTextView = findViewById(R.id.text_view_message)

        findViewById<TextView>(R.id.text_view_right_function_2)
                .setOnClickListener(object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View?) {
                        // Posts a ClosePageEvent keyed by the parent fragment's hashCode, so only
                        // the host with that identity closes this page.
                        EventBus.post(ClosePageEvent(parentFragment.hashCode()))
                    }
                })

        setTitle(getString(R.string.masked_ball_confirm_and_notify_me))
        // Handler() uses the current thread's looper. ShowSettingsHintRunnable, which holds this
        // fragment, runs 300 ms after the view is set up.
        Handler().postDelayed(ShowSettingsHintRunnable(this), 300)
    }

    internal fun compatRequestPermission() {
        if (CalendarEventLoader.needRequestPermission()) {
            // When the loader reports that a request is needed, the parent fragment must perform
            // it, so the event carries the parent's hashCode.
            EventBus.post(CalendarPermissionRequestEvent(parentFragment.hashCode()))
        } else {
            requestCalendarPermission()
        }
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    companion object {

        private const val PARAM_SIGN_DATE = "param_sign_date"

        /**
         * The sign date is stored in arguments so it survives fragment recreation. initData reads
         * it back.
         */
        fun newInstance(signDate: String?) = RequestCalendarPermissionFragment().apply {
            arguments = Bundle().apply {
                putString(PARAM_SIGN_DATE, signDate)
            }
        }
    }
}
