/*
 * Turns any error, even a null Throwable, into a null duration settings board instead of a
 * failure.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettingsBoard
import rx.functions.Func1

internal object NullDurationBoardOnErrorFunc : Func1<Throwable?, MeetDurationSettingsBoard?> {
    public override fun call(t: Throwable?): MeetDurationSettingsBoard? {
        return null
    }
}
