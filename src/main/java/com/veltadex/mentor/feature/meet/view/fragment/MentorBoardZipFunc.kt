/*
 * An Rx Func2 that pairs a mentor with an appointment board in one ZipData2, with the mentor in
 * data1 and the board in data2. Either value may be null and is stored as given.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.mentorboardv1.model.AppointmentBoard
import com.veltadex.mentor.mentorv1.model.Mentor
import rx.functions.Func2

internal object MentorBoardZipFunc :
    Func2<Mentor?, AppointmentBoard?, ZipData2<Mentor?, AppointmentBoard?>?> {
    public override fun call(
        mentor: Mentor?,
        appointmentBoard: AppointmentBoard?
    ): ZipData2<Mentor?, AppointmentBoard?>? {
        return ZipData2(mentor, appointmentBoard)
    }
}
