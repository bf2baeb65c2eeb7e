package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.mentormeetv1.model.Message
import rx.functions.Func1

/**
 * An older page is fetched newest first, the order the list keeps, so it stays as it is; a null
 * page becomes empty.
 */
internal object OldMeetMessagesMapper : Func1<List<Message>?, List<Message>> {
    override fun call(list: List<Message>?): List<Message> = list ?: emptyList()
}
