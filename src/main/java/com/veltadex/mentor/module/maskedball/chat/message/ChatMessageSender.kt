/*
 * Wraps sending one text message to a group chat in an Observable: the message is built and sent
 * only when a subscriber subscribes, on the IO scheduler, and the sent message object is then
 * emitted.
 */
package com.veltadex.mentor.module.maskedball.chat.message

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Sends text into a masked-ball group chat through the IM client.
 */
object ChatMessageSender {

    @JvmStatic
    fun send(chatId: String, text: String): Observable<EMMessage> {
        return Observable.fromCallable {
            val message = EMMessage.createTxtSendMessage(text, chatId)
            // chatId is the group's id, so the message must be marked as a group chat before it is
            // handed to the chat manager.
            message.setChatType(EMMessage.ChatType.GroupChat)
            EMClient.getInstance().chatManager().sendMessage(message)
            // The same message is emitted only after sendMessage returns; an exception from the
            // send reaches the subscriber's error path instead.
            message
        }.subscribeOn(Schedulers.io())
    }
}
