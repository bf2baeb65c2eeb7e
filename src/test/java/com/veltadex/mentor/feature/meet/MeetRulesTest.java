/*
 * Checks two singleton helpers, reached through INSTANCE, on plain Meet objects with no activity
 * started. MeetTimeUtils turns millisecond strings into the time-left label.
 * MeetDetailBottomBarUtils decides which bottom-bar item shows for a given status, appointment
 * flag, review status, expiry and ask count.
 */
package com.veltadex.mentor.feature.meet;

import com.veltadex.mentor.feature.meet.controller.util.MeetDetailBottomBarUtils;
import com.veltadex.mentor.feature.meet.controller.util.MeetTimeUtils;
import com.veltadex.mentor.mentormeetv1.model.Meet;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the meet detail page shows its time left and its buttons by. */
public class MeetRulesTest {

    /**
     * Sets only these four fields, and passing null leaves a field unset. Other fields keep the
     * model's defaults unless a test sets them.
     */
    private static Meet meet(String status, Boolean appointment, String reviewStatus, String expiryIn) {
        Meet meet = new Meet();
        meet.setStatus(status);
        meet.setIsAppointment(appointment);
        meet.setReviewStatus(reviewStatus);
        meet.setExpiryIn(expiryIn);
        return meet;
    }

    @Test
    public void timeLeftShowsItsLargestWholeUnit() {
        MeetTimeUtils t = MeetTimeUtils.INSTANCE;
        // 5400000 ms is 1.5 hours, and the label keeps the whole 1 hour, so the value is
        // truncated, not rounded.
        assertEquals("1小时", t.formatTimeForMeetDetail("5400000"));
        // 3599999 ms is one millisecond under an hour, which is 59.99 minutes, shown as 59.
        assertEquals("59分钟", t.formatTimeForMeetDetail("3599999"));
        assertEquals("59秒", t.formatTimeForMeetDetail("59999"));
        // Input that is not a number gives the placeholder "--".
        assertEquals("--", t.formatTimeForMeetDetail("soon"));
        // 2 days plus 1 hour is 176400000 ms, which fits in an int, and it maps to 3600000, so
        // whole days are dropped and the remainder is kept.
        assertEquals("3600000", t.transLeftTime(String.valueOf(2 * 86400 * 1000 + 3600000)));
        assertNull(t.transLeftTime(null));
    }

    @Test
    public void whoMustActNextFollowsStatusAppointmentAndReview() {
        MeetDetailBottomBarUtils u = MeetDetailBottomBarUtils.INSTANCE;
        // Mentor confirms a reviewed appointment while pending, a direct order once paid.
        assertTrue(u.isMentorConfirmItemShow(meet("pending", true, "auto_passed", null)));
        assertFalse(u.isMentorConfirmItemShow(meet("pending", true, "pending", null)));
        assertTrue(u.isMentorConfirmItemShow(meet("paid", false, null, null)));
        // The student pays an accepted appointment, or a direct order still pending.
        assertTrue(u.isStudentPayImmediateItemShow(meet("mentor_accepted", true, null, null)));
        assertTrue(u.isStudentPayImmediateItemShow(meet("pending", false, null, null)));
        // A pending appointment: the student waits until 96 hours are left, then may remind the mentor.
        String moreThan96h = String.valueOf(97 * 3600 * 1000), lessThan96h = String.valueOf(95 * 3600 * 1000);
        assertTrue(u.isStudentWaitingItemShow(meet("pending", true, "passed", moreThan96h)));
        assertFalse(u.isStudentNotifyMentorItemShow(meet("pending", true, "passed", moreThan96h)));
        assertFalse(u.isStudentWaitingItemShow(meet("pending", true, "passed", lessThan96h)));
        assertTrue(u.isStudentNotifyMentorItemShow(meet("pending", true, "passed", lessThan96h)));
        // Rejected in review: the student asks again.
        assertTrue(u.isStudentRelaunchItemShow(meet("pending", true, "rejected", null)));
        // A negative expiry counts as overtime, and a null expiry does not.
        assertTrue(u.isMeetOverTime("-1"));
        assertFalse(u.isMeetOverTime(null));
    }

    @Test
    public void aQuestionAllowsThreeAsks() {
        MeetDetailBottomBarUtils u = MeetDetailBottomBarUtils.INSTANCE;
        Meet question = meet("consulting", false, null, null);
        question.setMeetType("question");
        question.setIsMentor(false);
        // Two asks made still allow another, while three hide the continue item.
        question.setAskedNum(2);
        assertTrue(u.isStudentCreateQuestionContinueItemShow(question));
        question.setAskedNum(3);
        assertFalse(u.isStudentCreateQuestionContinueItemShow(question));
        // A null ask count gives 0 asks left, not an exception.
        question.setAskedNum(null);
        assertEquals(0, u.leftAskNum(question));
    }
}
