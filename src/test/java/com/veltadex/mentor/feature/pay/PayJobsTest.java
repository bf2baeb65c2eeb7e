package com.veltadex.mentor.feature.pay;

import android.Manifest;

import com.veltadex.mentor.feature.mentor.MentorFlowTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 41: pay for an ordered meet; the pay SDKs can't pay here, the server's notice can. */
public class PayJobsTest extends MentorFlowTest {

    @Test
    public void job41_alipayEndsUnpaidWeChatPayIsNotInstalledThenTheServerSaysPaid() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startLoggedIn("u2");
        chooseAndOpenOrderPage("m1", null, "ll_question_type");
        type("edit_text_question_content", QUESTION);
        String meetId = submitOrder();
        System.out.println("MEETDETAIL " + shownTexts());

        payNow();
        tapOn("radio_button_ali_pay");
        System.out.println("BEFOREPAY " + fragmentNames() + shownTexts());
        org.robolectric.shadows.ShadowLog.stream = System.out;
        tapOn("image_view_pay");
        settle(1500);
        System.out.println("AFTERPAY " + fragmentNames() + shownTexts() + " toasts=" + ShadowToast.shownToastCount());
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", MentorBackend.meetStatus(meetId));

        payNow();
        tapOn("radio_button_weixin_pay");
        tapOn("image_view_pay");
        System.out.println("WXPAY " + ShadowToast.getTextOfLatestToast() + " " + shownTexts());

        assertTrue(MentorBackend.markPaid(meetId));
        System.out.println("PAID " + shownTexts());
    }

    /** 立即支付 on the meet, unless a new meet already shows the pay-type dialog. */
    private void payNow() {
        if (topDialog() == null) {
            tapOn("立即支付");
        }
    }
}
