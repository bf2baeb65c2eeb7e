/*
 * Widens a ZipData3 captured at construction into a ZipData5 by appending a mentor and an
 * appointment board. The meet, messages and duration board keep slots 1 to 3, and the mentor and
 * board fill slots 4 and 5.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.ZipData3
import com.veltadex.mentor.common.model.ZipData5
import com.veltadex.mentor.mentorboardv1.model.AppointmentBoard
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettingsBoard
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.Message
import com.veltadex.mentor.mentorv1.model.Mentor
import rx.functions.Func1

internal class RetrieveAllDataZip5Func(private val zipData: ZipData3<Meet?, List<Message?>?, MeetDurationSettingsBoard?>) :
    Func1<ZipData2<Mentor?, AppointmentBoard?>?, ZipData5<Meet?, List<Message?>?, MeetDurationSettingsBoard?, Mentor?, AppointmentBoard?>?> {
    public override fun call(zipData2: ZipData2<Mentor?, AppointmentBoard?>?): ZipData5<Meet?, List<Message?>?, MeetDurationSettingsBoard?, Mentor?, AppointmentBoard?>? {
        // A null zipData2 still returns a ZipData5, with slots 4 and 5 set to null. The same three
        // captured values are reused on every call.
        return ZipData5(
            zipData.data1,
            zipData.data2,
            zipData.data3,
            zipData2?.data1,
            zipData2?.data2
        )
    }
}
