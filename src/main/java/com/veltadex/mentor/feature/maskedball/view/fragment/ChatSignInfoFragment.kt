/*
 * Shows a sign-in notice for a chat and a button to open the big-group chat. newInstance stores
 * every input in the arguments bundle. initData copies the new-user flag and the sign date into
 * fields, and getMessage reads those fields when initView fills tv_description, so initData must
 * run before initView. The button reads the three ids from the arguments when clicked. It opens
 * BigGroupChatDetailFragment only if all three ids are non-empty.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.module.maskedball.chat.util.ChatInfoFormatter

/**
 * @description: 签到提示页面。
 **/
class ChatSignInfoFragment : BaseChatFragment() {

    private var isNewUser: Boolean? = null

    private var signDate: String? = null

    /**
     * The message is chosen by two inputs. With a sign date and isNewUser true, the new-user sign
     * message is used. With a date and isNewUser false, the plain sign message is used. With no
     * date and a new user, the new-user message is used. With neither, the result is null and the
     * text is cleared.
     */
    private fun getMessage(): String? {
        val hasSignDate = !signDate.isNullOrEmpty()

        return when {
            hasSignDate && isNewUser == true -> {
                // context!! throws if the fragment is not attached when the message is built.
                ChatInfoFormatter.getNewUserSignMessage(context!!, signDate!!)
            }
            hasSignDate -> {
                ChatInfoFormatter.getSignMessage(signDate!!)
            }
            isNewUser == true -> {
                ChatInfoFormatter.getNewUserMessage(context!!)
            }
            else -> null
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        arguments?.let {
            // getBoolean returns false when the key is missing, so isNewUser stays null only when
            // there are no arguments at all.
            isNewUser = it.getBoolean(PARAM_IS_NEW_USER)
            // This is null when newInstance was called without a date, because the key is then
            // never written.
            signDate = it.getString(PARAM_SIGN_DATE)
        }
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        findViewById<TextView>(R.id.tv_description).apply {
            // The message is parsed as HTML with the legacy mode, so markup returned by the
            // formatter is rendered as styled text.
            text = getMessage()?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        }
        findViewById<TextView>(R.id.tv_look_other_group).setOnClickListener(object : GKOnClickListener() {
            override fun onViewClick(id: Int, view: View?) {
                val topicId = arguments?.getString(PARAM_TOPIC_ID)
                val applicationId = arguments?.getString(PARAM_APPLICATION_ID)
                val chatId = arguments?.getString(PARAM_CHAT_ID)
                // A missing or empty id makes the click do nothing.
                if (!topicId.isNullOrEmpty() && !applicationId.isNullOrEmpty() && !chatId.isNullOrEmpty()) {
                    BigGroupChatDetailFragment.newInstance(
                        topicId,
                        applicationId,
                        chatId,
                    ).show()
                }
            }
        })
        setTitle(getString(R.string.bar_title_sign_info))
    }

    override fun getViewLayoutId(): Int =
        R.layout.fragment_chat_sign_info

    companion object {

        private const val PARAM_APPLICATION_ID = "param_application_id"

        private const val PARAM_CHAT_ID = "param_chat_id"

        private const val PARAM_IS_NEW_USER = "param_is_new_user"

        private const val PARAM_SIGN_DATE = "param_sign_date"

        private const val PARAM_TOPIC_ID = "param_topic_id"

        /**
         * The ids may be null here; the click handler checks them later, not this method.
         */
        fun newInstance(
            topicId: String?,
            applicationId: String?,
            chatId: String?,
            isNewUser: Boolean,
            signDate: String? = null
        ): ChatSignInfoFragment {
            val fragment = ChatSignInfoFragment()
            val args = Bundle().apply {
                putString(PARAM_TOPIC_ID, topicId)
                putString(PARAM_APPLICATION_ID, applicationId)
                putString(PARAM_CHAT_ID, chatId)
                putBoolean(PARAM_IS_NEW_USER, isNewUser)
                if (signDate != null) {
                    putString(PARAM_SIGN_DATE, signDate)
                }
            }
            fragment.arguments = args
            return fragment
        }
    }
}
