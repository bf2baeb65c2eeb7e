/*
 * Asks the user to confirm or decline joining a chat for one application. newInstance stores the
 * application id and a prebuilt description string. initView renders that string as HTML and wires
 * two buttons. Both buttons send a JoinChatRequest, with action "confirmed" or "canceled", and
 * leave the screen via back() on success. A shared isRequesting flag lets only one submission run
 * at a time.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager as ApiClient
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationContent
import com.veltadex.mentor.mentorflashtalkv2.model.JoinChatRequest
import com.veltadex.mentor.mentorflashtalkv2.model.JoinChatResult
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.module.flashtalk.chat.helper.ChatInfoFormatter
import com.veltadex.mentor.module.maskedball.base.util.ChatUserInfoParser
import rx.Observable
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 〈加入群聊前的确认页面〉
 */
class JoinChatConfirmFragment : BaseChatFragment() {

    companion object {

        private const val PARAM_APPLICATION_ID = "param_application_id"
        private const val PARAM_CHAT_INFO = "param_chat_info"

        /**
         * 构建 [JoinChatConfirmFragment] 对象。
         *
         * @param applicationId 指定要处理的申请编号。
         * @return com.veltadex.mentor.feature.maskedball.view.fragment.JoinChatConfirmFragment 对象。
         */
        fun newInstance(applicationId: String, autotalk: ApplicationContent?): JoinChatConfirmFragment {
            val jointChatConfirmFragment = JoinChatConfirmFragment()
            val args = Bundle()
            args.putString(PARAM_APPLICATION_ID, applicationId)
            // The description is built once and stored as a plain string, so a recreated fragment
            // needs no ApplicationContent.
            args.putString(PARAM_CHAT_INFO, buildChatInfo(autotalk))
            jointChatConfirmFragment.arguments = args
            return jointChatConfirmFragment
        }

        /**
         * With company "A", name "B" and title "T", this gives A/B的"T". With no userInfo it gives
         * just "T" in quotes, and a null content gives an empty string.
         */
        private fun buildChatInfo(content: ApplicationContent?): String {
            val builder = StringBuilder()
            if (content != null && null != content.userInfo) {
                val userInfo = ChatUserInfoParser.parse(content.userInfo)
                if (null != userInfo) {
                    // An empty company is skipped together with its slash.
                    if (null != userInfo.company && userInfo.company.isNotEmpty()) {
                        builder.append(userInfo.company)
                        builder.append("/")
                    }
                    builder.append(userInfo.name)
                }
                builder.append("的")
            }
            if (null != content && null != content.title) {
                builder.append('"')
                builder.append(content.title)
                builder.append('"')
            }
            return builder.toString()
        }
    }

    private var applicationId: String? = null
    private var chatInfo: String? = null

    private var isRequesting = false

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_join_chat_confirm
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Saved state wins over arguments; saveInstanceState writes the same keys, so either
        // source works.
        applicationId = savedInstanceState?.getString(PARAM_APPLICATION_ID) ?: arguments?.getString(PARAM_APPLICATION_ID)
        chatInfo = savedInstanceState?.getString(PARAM_CHAT_INFO) ?: arguments?.getString(PARAM_CHAT_INFO)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // ChatInfoFormatter's output is parsed as legacy HTML. context!! requires the fragment to
        // be attached.
        findViewById<TextView>(R.id.tv_description).text = HtmlCompat.fromHtml(ChatInfoFormatter.format(context!!,
                chatInfo), HtmlCompat.FROM_HTML_MODE_LEGACY)
        findViewById<TextView>(R.id.tv_btn_confirm).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(i: Int, view: View) {
                performConfirmJoinChat()
            }
        })
        findViewById<TextView>(R.id.tv_btn_cancel).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(i: Int, view: View) {
                performCancel()
            }
        })
    }

    /**
     * Declining also calls the server, with action "canceled"; on error ErrorHandler handles it
     * and the screen stays open.
     */
    private fun performCancel() {
        if (isRequesting) {
            return
        }
        // Set before subscribing and cleared in doOnTerminate on both success and error, so taps
        // during a pending request are ignored by both buttons.
        isRequesting = true
        addSubscription(bindFragment(confirmJoinChatObservable(false))
                .doOnTerminate(object : Action0 {
                    override fun call() {
                        isRequesting = false
                    }
                })
                .subscribe(object : Action1<JoinChatResult?> {
                    override fun call(joinChatResult: JoinChatResult?) {
                        // The response can arrive after the fragment has left its activity, in
                        // which case back() is skipped.
                        if (null != activity) {
                            back()
                        }
                    }
                }, ErrorHandler(this)))
    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)
        outState?.putString(PARAM_APPLICATION_ID, applicationId)
        outState?.putString(PARAM_CHAT_INFO, chatInfo)
    }

    /**
     * 确认加入群聊
     */
    private fun performConfirmJoinChat() {
        if (isRequesting) {
            return
        }
        isRequesting = true
        addSubscription(bindFragment(confirmJoinChatObservable(true))
                .doOnTerminate(object : Action0 {
                    override fun call() {
                        isRequesting = false
                    }
                })
                .subscribe(object : Action1<JoinChatResult?> {
                    override fun call(joinChatResult: JoinChatResult?) {
                        if (null != activity) {
                            back()
                        }
                    }
                }, ErrorHandler(this)))
    }

    /**
     * 向服务器提交确认或取消加入群聊。
     *
     * @return 提交结果的 Observable 对象
     */
    private fun confirmJoinChatObservable(confirm: Boolean): Observable<JoinChatResult> {
        val request = JoinChatRequest()
        // The only two action values sent: true maps to "confirmed" and false to "canceled".
        request.action = if (confirm) "confirmed" else "canceled"
        return ApiClient.getInstance().create(FlashTalkApi::class.java)
                .joinChat(null, applicationId, request)
                .subscribeOn(Schedulers.io())
    }


}
