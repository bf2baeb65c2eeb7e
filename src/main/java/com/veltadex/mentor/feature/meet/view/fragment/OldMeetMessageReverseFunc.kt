/*
 * Reverses a message list in place, just as NewMeetMessageReverseFunc does, and returns that same
 * list. A null list stays null.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.mentormeetv1.model.Message
import java.util.Collections
import rx.functions.Func1

internal object OldMeetMessageReverseFunc : Func1<List<Message?>?, List<Message?>?> {
    public override fun call(list: List<Message?>?): List<Message?>? {
        if (list != null) {
            Collections.reverse(list)
        }
        return list
    }
}
