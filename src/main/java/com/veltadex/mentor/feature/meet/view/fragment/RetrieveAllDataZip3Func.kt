/*
 * Bundles a meet, its message list and a duration settings board into one ZipData3.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.common.model.ZipData3
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettingsBoard
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.Message
import rx.functions.Func3

internal object RetrieveAllDataZip3Func :
    Func3<Meet?, List<Message?>?, MeetDurationSettingsBoard?, ZipData3<Meet?, List<Message?>?, MeetDurationSettingsBoard?>?> {
    public override fun call(
        meet: Meet?,
        meetMessages: List<Message?>?,
        durationBoard: MeetDurationSettingsBoard?
    ): ZipData3<Meet?, List<Message?>?, MeetDurationSettingsBoard?>? {
        // Argument order maps to data1, data2 and data3. Any of the three may be null, so a source
        // that produced null still yields a bundle.
        return ZipData3(meet, meetMessages, durationBoard)
    }
}
