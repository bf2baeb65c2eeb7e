/*
 * Chooses a custom row type id and a matching row view for helpdesk chat messages. Text messages
 * branch on their ext type, article messages on direction and on the extra_type that
 * NewMessageHelper reads, and image messages on direction alone. getCustomChatRowType and
 * getCustomChatRow use the same branching, so they must be kept in step: each id has to match the
 * class of the row that is built. Messages this class does not handle get -1 and a null row.
 */
package com.veltadex.mentor.feature.customerservice.view.adapter

import android.content.Context
import android.widget.BaseAdapter
import com.veltadex.mentor.feature.customerservice.model.helper.NewMessageHelper
import com.veltadex.mentor.feature.customerservice.view.viewholder.ChatRowMentorCard
import com.veltadex.mentor.feature.customerservice.view.viewholder.ChatRowSentMentorCard
import com.veltadex.mentor.feature.customerservice.view.viewholder.CustomerServiceChatRowArticle
import com.veltadex.mentor.feature.customerservice.view.viewholder.CustomerServiceChatRowImage
import com.veltadex.mentor.feature.customerservice.view.viewholder.CustomerServiceChatRowText
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow
import com.hyphenate.helpdesk.model.MessageHelper

/**
 * The context passed in is handed to every row view this provider creates.
 */
class ZHCustomChatRowProvider(private val context: Context): CustomChatRowProvider {

    /**
     * The ids run from 1 to 7; MESSAGE_TYPE_COUNT is 8, one more than the largest id.
     */
    companion object {
        /** 文本消息(接收) */
        const val MESSAGE_TYPE_RECV_TXT_ZH = 1

        /** 文本信息(发送) */
        const val MESSAGE_TYPE_SENT_TXT_ZH = 2

        /** 导师卡片(接收) */
        const val MESSAGE_TYPE_RECV_MENTOR_CARD = 3

        /** 导师卡片(发送) */
        const val MESSAGE_TYPE_SENT_MENTOR_CARD = 4

        /** 文章消息(接收) */
        const val MESSAGE_TYPE_RECV_ARTICLES_ZH = 5

        /** 图片消息(发送) */
        const val MESSAGE_TYPE_SENT_IMAGE_ZH = 6

        /** 图片消息(接收) */
        const val MESSAGE_TYPE_RECV_IMAGE_ZH = 7

        /** 消息ViewType个数 */
        const val MESSAGE_TYPE_COUNT = 8
    }

    override fun getCustomChatRowType(message: Message?): Int {
        if (message?.type == Message.Type.TXT) {
            when (MessageHelper.getMessageExtType(message)) {
                // These four ext types do nothing here, so control leaves the when and reaches the
                // final return -1.
                MessageHelper.ExtMsgType.RobotMenuMsg,
                MessageHelper.ExtMsgType.ToCustomServiceMsg,
                MessageHelper.ExtMsgType.BigExpressionMsg,
                MessageHelper.ExtMsgType.CustomEmojiMsg -> {
                }
                // Articles need the extra checks on direction and extra_type.
                MessageHelper.ExtMsgType.ArticlesMsg -> return getArticlesMsgCustomChatRowType(message)
                else -> return if (message.direct() == Message.Direct.RECEIVE) {
                    MESSAGE_TYPE_RECV_TXT_ZH
                } else {
                    MESSAGE_TYPE_SENT_TXT_ZH
                }
            }
        }else if (message?.type == Message.Type.IMAGE) {
            // RECEIVE gives 7, and any other direction gives 6.
            return if (message.direct() == Message.Direct.RECEIVE) {
                MESSAGE_TYPE_RECV_IMAGE_ZH
            } else {
                MESSAGE_TYPE_SENT_IMAGE_ZH
            }
        }
        // Reached for a null message, non-text and non-image types, and the four skipped ext
        // types.
        return -1
    }

    private fun getArticlesMsgCustomChatRowType(message: Message): Int {
        return when {
            // Example: a received message whose single article has extra_type mentor_card passes
            // isNewArticle, and getExtraType returns mentor_card again, so the id is 3.
            message.direct() == Message.Direct.RECEIVE && NewMessageHelper.isNewArticle(message) ->
                when (NewMessageHelper.getExtraType(message)) {
                    // 接收个人名片
                    NewMessageHelper.MENTOR_CARD -> MESSAGE_TYPE_RECV_MENTOR_CARD
                    else -> MESSAGE_TYPE_RECV_ARTICLES_ZH
                }
            // A sent mentor card gives 4; every other article, sent or received, falls through to
            // id 5.
            message.direct() == Message.Direct.SEND && NewMessageHelper.isNewArticle(message) ->
                when (NewMessageHelper.getExtraType(message)) {
                    // 发送个人名片
                    NewMessageHelper.MENTOR_CARD -> MESSAGE_TYPE_SENT_MENTOR_CARD
                    else -> MESSAGE_TYPE_RECV_ARTICLES_ZH
                }
            else -> MESSAGE_TYPE_RECV_ARTICLES_ZH
        }
    }

    /**
     * Returns null in exactly the cases where getCustomChatRowType returns -1.
     */
    override fun getCustomChatRow(message: Message?, position: Int, adapter: BaseAdapter): ChatRow? {
        if (message?.type == Message.Type.TXT) {
            when (MessageHelper.getMessageExtType(message)) {
                MessageHelper.ExtMsgType.RobotMenuMsg,
                MessageHelper.ExtMsgType.ToCustomServiceMsg,
                MessageHelper.ExtMsgType.BigExpressionMsg,
                MessageHelper.ExtMsgType.CustomEmojiMsg -> {
                }
                MessageHelper.ExtMsgType.ArticlesMsg -> return getArticlesMsgCustomChatRow(message, position, adapter)
                else -> {
                    // One text row class serves both directions; only the type ids tell them
                    // apart.
                    return CustomerServiceChatRowText(context, message, position, adapter)
                }
            }
        }else if (message?.type == Message.Type.IMAGE) {
            // One image row class serves both directions, matching ids 6 and 7.
            return CustomerServiceChatRowImage(context, message, position, adapter)
        }
        return null
    }

    private fun getArticlesMsgCustomChatRow(message: Message, position: Int, adapter: BaseAdapter): ChatRow {
        return when {
            message.direct() == Message.Direct.RECEIVE && NewMessageHelper.isNewArticle(message) ->
                when (NewMessageHelper.getExtraType(message)) {
                    // Matches id 3.
                    NewMessageHelper.MENTOR_CARD -> ChatRowMentorCard(context, message, position, adapter)
                    else -> CustomerServiceChatRowArticle(context, message, position, adapter)
                }
            message.direct() == Message.Direct.SEND && NewMessageHelper.isNewArticle(message) ->
                when (NewMessageHelper.getExtraType(message)) {
                    // Matches id 4.
                    NewMessageHelper.MENTOR_CARD -> ChatRowSentMentorCard(context, message, position, adapter)
                    else -> CustomerServiceChatRowArticle(context, message, position, adapter)
                }
            else -> CustomerServiceChatRowArticle(context, message, position, adapter)
        }
    }

    /**
     * This must be larger than every id returned above.
     */
    override fun getCustomChatRowTypeCount(): Int {
        return MESSAGE_TYPE_COUNT
    }
}
