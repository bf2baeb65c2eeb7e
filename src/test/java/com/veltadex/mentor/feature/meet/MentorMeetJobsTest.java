/*
 * Drives the mentor side of the meet page for seeded meets. The cases are accepting a paid order
 * or an appointment, declining with a reason, agreeing to or rejecting a refund, and replying to a
 * review. Each case is checked by the status MentorBackend reports afterwards, by the texts shown,
 * or by a toast. The appointment case marks the meet paid through PaidNotice and sends the same
 * deep link again so the page reloads.
 */
package com.veltadex.mentor.feature.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;
import backend.PaidNotice;

/** The mentors m1 and m2 on a meet's page: accept or decline, refunds, a reply to a review. */
public class MentorMeetJobsTest extends MeetTestBase {

    @Test
    public void acceptAPaidOrder() {
        openMeet("m1", "meet-s46a");
        tap("constraint_layout_mentor_accept");
        assertEquals("consulting", MentorBackend.meetStatus("meet-s46a"));
        // After accepting, the page must show the consulting state and offer the message input.
        assertTrue(texts(), texts().contains("交流中") && findShown("edit_text_message_content") != null);
    }

    @Test
    public void acceptAnAppointmentTheStudentThenPays() {
        openMeet("m2", "meet-s46c");
        tap("constraint_layout_mentor_accept");
        assertEquals("mentor_accepted", MentorBackend.meetStatus("meet-s46c"));
        // The page shows that the student must pay, with 29 minutes left to do so.
        assertTrue(texts(), texts().contains("学员待支付，支付有效期29分钟"));
        // markPaid must report success before the page is reloaded from the same link.
        assertTrue(PaidNotice.markPaid("meet-s46c"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zaihapp://jump2page?type=meetdetail&id=meet-s46c")));
        settle(2500);
        assertTrue(texts(), texts().contains("为了你的安全，请在 App 内完成所有付款"));
        // Tapping the notice's click region must dismiss the in-app payment warning.
        tap("view_click_region");
        assertFalse(texts(), texts().contains("为了你的安全"));
    }

    @Test
    public void declineWithAReason() {
        openMeet("m1", "meet-s46b");
        tap("text_view_mentor_reject");
        // Submits the decline dialog as it opens, with no reason text typed.
        tap("text_view_submit");
        assertEquals("rejected", MentorBackend.meetStatus("meet-s46b"));
        assertTrue(texts(), texts().contains("已拒绝"));
    }

    @Test
    public void agreeToARefund() {
        openMeet("m2", "meet-s50b");
        // The refund countdown must read 47 hours before the mentor acts.
        assertTrue(texts(), texts().contains("离自动退款还剩47小时"));
        tap("constraint_layout_mentor_accept_refund");
        // btn_positive confirms the refund dialog.
        tap("btn_positive");
        assertEquals("refunded", MentorBackend.meetStatus("meet-s50b"));
    }

    @Test
    public void rejectARefund() {
        openMeet("m2", "meet-s50c");
        tap("text_view_mentor_reject_refund");
        tap("btn_positive");
        assertEquals("reject_refund", MentorBackend.meetStatus("meet-s50c"));
    }

    @Test
    public void replyToAReview() {
        openMeet("m1", "meet-s57");
        assertTrue(texts(), texts().contains("讲得很细，很受用。"));
        tap("text_view_mentor_reply_button");
        type("edit_text", "谢谢认可，祝面试顺利！");
        tap("提交");
        // The reply must produce a success toast and then appear on the page.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("已成功回复用户"));
        assertTrue(texts(), texts().contains("谢谢认可，祝面试顺利！"));
    }
}
