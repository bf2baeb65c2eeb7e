package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.mentormeetv1.model.Message
import rx.functions.Func1

/**
 * Newer messages are fetched oldest first; they are turned newest first, the order the list keeps,
 * before they go in at index 0.
 */
internal object NewMeetMessagesMapper : Func1<List<Message>?, List<Message>> {
    override fun call(list: List<Message>?): List<Message> = list?.reversed() ?: emptyList()
}
