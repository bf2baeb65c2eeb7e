/*
 * Ignores the given Throwable and always returns a null meet.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.mentormeetv1.model.Meet
import rx.functions.Func1

internal object NullMeetOnErrorFunc : Func1<Throwable?, Meet?> {
    public override fun call(t: Throwable?): Meet? {
        return null
    }
}
