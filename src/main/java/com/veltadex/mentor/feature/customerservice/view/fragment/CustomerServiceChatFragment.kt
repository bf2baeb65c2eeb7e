/*
 * Runs a customer-service chat screen on top of the helpdesk ChatFragment, and acts as its own
 * chat listener. setUpView styles the title bar, message list and input bar, and strips the voice
 * and keyboard toggles. It then starts an asynchronous welcome-text fetch. When that fetch
 * returns, successfully or not, sendMentorCard sends a card message built from the JSON in the
 * "mentor" argument. The fragment also hides the soft keyboard when paused or hidden, posts
 * event-bus notifications when destroyed, and decides which incoming messages trigger an in-chat
 * alert and which trigger a general notification.
 */
package com.veltadex.mentor.feature.customerservice.view.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.feature.customerservice.model.MentorCard
import com.veltadex.mentor.feature.customerservice.model.NewArticle
import com.veltadex.mentor.feature.customerservice.model.event.UpdateChatUnreadMessagesCountEvent
import com.veltadex.mentor.feature.customerservice.view.adapter.ZHCustomChatRowProvider
import com.veltadex.mentor.feature.guide.model.event.PickLikedMentorDoneEvent
import com.veltadex.mentor.feature.maskedball.controller.notification.CustomUIProvider
import com.veltadex.mentor.feature.mentor.view.helper.MentorShareHelper
import com.veltadex.mentor.mentorv1.model.Mentor
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.callback.ValueCallBack
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider
import com.hyphenate.helpdesk.easeui.ui.ChatFragment
import com.hyphenate.helpdesk.easeui.widget.EaseChatPrimaryMenu
import com.hyphenate.helpdesk.easeui.widget.MessageList

import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

class CustomerServiceChatFragment : ChatFragment(), ChatFragment.EaseChatFragmentListener {

    override fun setUpView() {
        // The listener is registered before super.setUpView(), so the base setup already has this
        // fragment as its listener.
        setChatFragmentListener(this)
        super.setUpView()

        // Every view lookup below is null-safe, so a missing title bar or a missing id skips that
        // styling step silently.
        titleBar?.run {
            setBackgroundColor(Color.parseColor("#ffffff"))
            setLeftImageResource(com.veltadex.mentor.R.drawable.icon_back)
            setLeftLayoutClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    activity?.onBackPressed()
                }
            })
            setRightLayoutVisibility(View.GONE)

            // 增大leftImage可点击区域
            findViewById<RelativeLayout>(com.veltadex.mentor.R.id.left_layout)?.let { leftLayout ->
                (leftLayout.layoutParams as? RelativeLayout.LayoutParams)?.run {
                    // With wrap_content, the left layout grows with the padded image set below,
                    // which widens the tappable back area.
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            findViewById<ImageView>(com.veltadex.mentor.R.id.left_image)?.let { leftImage ->
                leftImage.scaleType = ImageView.ScaleType.FIT_CENTER
                leftImage.layoutParams?.run {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Start and end padding enlarge the wrap_content image view, and so its touch
                // target. FIT_CENTER keeps the icon itself centered at its drawn size.
                leftImage.setPadding(
                        leftImage.resources.getDimensionPixelSize(com.veltadex.mentor.R.dimen.customer_service_left_image_padding_start),
                        0,
                        leftImage.resources.getDimensionPixelSize(com.veltadex.mentor.R.dimen.customer_service_left_image_padding_end),
                        0
                )
            }

            // 标题
            findViewById<TextView>(com.veltadex.mentor.R.id.title)?.let { titleTextView ->
                titleTextView.setTextColor(Color.parseColor("#000000"))
                titleTextView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                titleTextView.textSize = 20f
                (titleTextView.layoutParams as? RelativeLayout.LayoutParams)?.run {
                    // 左边距
                    leftMargin = titleTextView.resources.getDimensionPixelSize(com.veltadex.mentor.R.dimen.customer_service_title_margin_start)
                    // Setting both leftMargin and marginStart to the same dimension gives the same
                    // offset whether start margins are resolved or left margins are used.
                    marginStart = titleTextView.resources.getDimensionPixelSize(com.veltadex.mentor.R.dimen.customer_service_title_margin_start)
                }
            }
        }
        swipeRefreshLayout?.run {
            setColorSchemeResources(com.veltadex.mentor.R.color.colorPrimary)
        }
        messageList?.run {
            setBackgroundColor(Color.parseColor("#f3f3f3"))
        }
        inputMenu?.run {
            setBackgroundColor(Color.parseColor("#ffffff"))
        }

        // These run after super.setUpView(), because inputMenu and messageList must already exist.
        hideVoiceAndKeyboard()
        handleEnterpriseWelcome()
    }

    /**
     * Removes the voice and keyboard mode toggles from the input bar. If rl_bottom is not found,
     * the buttons are only set to GONE and stay in the hierarchy.
     */
    private fun hideVoiceAndKeyboard() {
        (inputMenu?.primaryMenu as? EaseChatPrimaryMenu)?.let { primaryMenu ->
            val voiceMenu = primaryMenu.findViewById<View>(com.veltadex.mentor.R.id.btn_set_mode_voice)
            voiceMenu?.run { visibility = View.GONE }

            val keyboardMenu = primaryMenu.findViewById<View>(com.veltadex.mentor.R.id.btn_set_mode_keyboard)
            keyboardMenu?.run { visibility = View.GONE }

            primaryMenu.findViewById<LinearLayout>(com.veltadex.mentor.R.id.rl_bottom)?.let { bottomLayout ->
                voiceMenu?.let { bottomLayout.removeView(it) }
                keyboardMenu?.let { bottomLayout.removeView(it) }
            }
        }
    }

    /**
     * Both callbacks end in sendMentorCard(), so the card is sent whether the welcome fetch
     * succeeds or fails. On success, any inserted welcome text is saved before the card is sent.
     */
    private fun handleEnterpriseWelcome() {
        // 获取欢迎语
        ChatClient.getInstance().chatManager()?.getEnterpriseWelcome(object : ValueCallBack<String> {
            override fun onSuccess(value: String?) {
                // A null or empty welcome inserts nothing, but the card is still sent.
                if (!value.isNullOrEmpty()) {
                    // 获得当前会话的latestMessage，检查会话状态
                    ChatClient.getInstance().chatManager()?.getConversation(toChatUsername)?.let { con ->
                        var latestMessage = con?.latestMessage()
                        // 会话是否已结束
                        var isTerminalState: Boolean? = null
                        // A conversation with no messages is treated as ended, so a new chat gets
                        // the welcome text.
                        if (latestMessage == null) {
                            isTerminalState = true
                        } else {
                            // The state is read from weichat.service_session.state on the latest
                            // message. If any key is missing, the exception is swallowed and
                            // isTerminalState stays null, so no welcome is inserted. For example,
                            // a state of "Processing" gives false, so no welcome is inserted,
                            // while "Terminal" gives true, so the welcome is inserted.
                            try {
                                latestMessage?.getJSONObjectAttribute("weichat")?.getJSONObject("service_session")?.getString("state")?.run {
                                    isTerminalState = this == "Terminal"
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                        // 无消息或会话已结束时插入欢迎语
                        if (latestMessage == null || isTerminalState == true) {
                            // Builds a local received text message that appears to come from the
                            // service account. saveMessage only stores it on the device and never
                            // sends it. The random UUID avoids id clashes, and status SUCCESS
                            // shows it as delivered.
                            val welcomeMessage = Message.createReceiveMessage(Message.Type.TXT)
                            welcomeMessage.from = toChatUsername
                            val textBody = EMTextMessageBody(value)
                            welcomeMessage.addBody(textBody)
                            welcomeMessage.messageTime = System.currentTimeMillis()
                            welcomeMessage.status = Message.Status.SUCCESS
                            welcomeMessage.msgId = UUID.randomUUID().toString()

                            // 保存消息
                            ChatClient.getInstance().chatManager()?.saveMessage(welcomeMessage)
                            // Refreshes the list so the saved welcome appears at the bottom.
                            messageList?.refreshSelectLast()
                        }
                    }
                }
                sendMentorCard()
            }

            override fun onError(error: Int, errorMsg: String?) {
                sendMentorCard()
            }
        })
    }

    private fun sendMentorCard() {
        var mentor: Mentor? = null
        // The mentor comes in as a JSON string under the "mentor" argument. If the argument is
        // missing or holds malformed JSON, mentor stays null and no card is sent.
        try {
            val gson = Gson()
            mentor = gson.fromJson<Mentor>(arguments?.getString("mentor"), object : TypeToken<Mentor>() {
            }.type)
        } catch (ignored: Exception) {
        }
        mentor?.let {
            // The article carries the display fields, and extraType "mentor_card" marks what kind
            // of payload extraData holds.
            val article = NewArticle<MentorCard>()
            article.title = it.name
            article.description = it.title
            article.url = MentorShareHelper.getTargetUrl(it)
            article.picurl = it.avatar
            article.date = ""
            article.extraType = "mentor_card"

            val mentorCard = MentorCard()
            mentorCard.avatar = it.avatar
            mentorCard.name = it.name
            mentorCard.title = it.title
            mentorCard.company = ""
            mentorCard.tags = it.getTagsStr()
            mentorCard.mentorId = it.uid
            mentorCard.utmSource = null
            article.extraData = mentorCard

            // 创建自定义消息 mentor推荐消息
            var mentorMessage = Message.createTxtSendMessage(null, toChatUsername)
            val mentorJson = JSONObject()
            val articlesJsonArray = JSONArray()
            val articleJson = JSONObject(Gson().toJson(article))
            articlesJsonArray.put(articleJson)
            mentorJson.put("articles", articlesJsonArray)
            mentorMessage.setAttribute("msgtype", mentorJson)
            // The callback is null, so the send result is not observed here.
            ChatClient.getInstance().chatManager()?.sendMessage(mentorMessage, null)
        }
    }

    /**
     * 获取标签字符串
     */
    private fun Mentor.getTagsStr(): String? {
        // Joins tag names with " • ". For example, tags A, B and C become "A • B • C". A null or
        // empty tag list gives null, which then becomes mentorCard.tags.
        return if (tags.isNullOrEmpty()) null else {
            val tagsStringBuilder = StringBuilder()
            var first = true
            for (tag in tags) {
                if (!first) {
                    tagsStringBuilder.append(" • ")
                }
                first = false
                tagsStringBuilder.append(tag.name)
            }
            tagsStringBuilder.toString()
        }
    }

    override fun onSetCustomChatRowProvider(): CustomChatRowProvider {
        // The !! throws if the fragment is not attached to an activity when the provider is
        // requested.
        return ZHCustomChatRowProvider(activity!!)
    }

    override fun onAvatarClick(username: String?) {
    }

    /**
     * Returns false, reporting the click as not consumed. The other listener callbacks here do
     * nothing.
     */
    override fun onMessageBubbleClick(message: Message?): Boolean {
        return false
    }

    override fun onMessageBubbleLongClick(message: Message?) {
    }

    override fun onExtendMenuItemClick(itemId: Int, view: View?): Boolean {
        return false
    }

    override fun onMessageItemClick(message: Message?, action: MessageList.ItemAction?) {
    }

    /**
     * Routes visibility changes to onHide and onShow. Only hiding has an effect, which is closing
     * the soft keyboard.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onHide()
        } else {
            onShow()
        }
    }

    private fun onHide() {
        KeyboardUtils.hideSoftInput(activity)
    }

    private fun onShow() {
    }

    override fun onPause() {
        super.onPause()
        // Closes the soft keyboard whenever the fragment pauses, so it does not stay open over the
        // next screen.
        KeyboardUtils.hideSoftInput(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Always posts an unread-count update when the fragment is destroyed. The guide completion
        // event is posted only when the "sa-from" argument equals "guide_kefu".
        GKEventBus.post(UpdateChatUnreadMessagesCountEvent())

        arguments?.run {
            if (getString("sa-from") == "guide_kefu") {
                GKEventBus.post(PickLikedMentorDoneEvent())
            }
        }
    }

    override fun registerExtendMenuItem() {
        // Only extend-menu entries with id 1 or 2 are registered, and all others are skipped.
        // itemIds, itemdrawables and itemResIds are indexed by itemStrings' indices, so they must
        // be at least as long.
        for (i in itemStrings.indices) {
            if (itemIds[i] == 1 || itemIds[i] == 2) {
                this.inputMenu.registerExtendMenuItem(itemStrings[i],
                        itemdrawables[i],
                        itemIds[i],
                        itemResIds[i],
                        this.extendMenuItemClickListener)
            }
        }
    }


    override fun onMessage(messages: List<Message>?) {
        messages?.forEach {
            it.run {
                // A message from the current service user refreshes the list and plays vibration
                // and a tone. Any other message, including one with a null sender, goes to the
                // notifier's onNewMsg.
                if (from() != null && from() == toChatUsername) {
                    messageList.refreshSelectLast()
                    CustomUIProvider.getInstance().notifier.viberateAndPlayTone(this)
                } else {
                    CustomUIProvider.getInstance().notifier.onNewMsg(this)
                }
            }
        }
    }
}
