/*
 * Ignores the given Throwable and always returns a null message list.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.mentormeetv1.model.Message
import rx.functions.Func1

internal object NullMessageListOnErrorFunc : Func1<Throwable?, List<Message?>?> {
    public override fun call(t: Throwable?): List<Message>? {
        return null
    }
}
