package com.veltadex.mentor.feature.pay;

import android.content.pm.PackageManager;

import com.veltadex.mentor.WeChatApp;
import com.veltadex.mentor.feature.meet.view.fragment.MeetDetailFragment;
import com.veltadex.mentor.feature.mentor.MentorFlowTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.MentorBackend;
import backend.PaidNotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay for an ordered meet; the billing stand-ins answer unpaid, the server's notice (from the tests) pays. */
public class PayJobsTest extends MentorFlowTest {

    /** 立即支付 on the meet, unless a new meet already shows the pay-type dialog. */
    private void payNow() {
        if (topDialog() == null) {
            tapOn("立即支付");
        }
    }

    /** The user allows the permissions the system asks for. */
    private void allowAskedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        settle(1500);
    }

    @Test
    public void alipayAndWeChatPayEndUnpaidThenTheServerSaysPaid() {
        startLoggedIn("u2");
        chooseAndOpenOrderPage("m1", null, "ll_question_type");
        type("edit_text_question_content", QUESTION);
        String meetId = submitOrder();

        payNow();
        tapOn("radio_button_ali_pay");
        tapOn("image_view_pay");
        allowAskedPermissions();
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", MentorBackend.meetStatus(meetId));

        payNow();
        tapOn("radio_button_weixin_pay");
        tapOn("image_view_pay");
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", MentorBackend.meetStatus(meetId));

        WeChatApp.install(); // WeChat Pay is billing: the stand-in answers unpaid
        payNow();
        tapOn("radio_button_weixin_pay");
        tapOn("image_view_pay");
        WeChatApp.answer("u2");
        settle(1500);
        assertEquals("取消了支付~", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", MentorBackend.meetStatus(meetId));

        // The pay provider's notice (test code only) reaches the server; the meet, opened again, shows it paid.
        assertTrue(PaidNotice.markPaid(meetId));
        MeetDetailFragment.newInstance(null, meetId, false, null, null).show();
        settle(2000);
        assertTrue(shownTexts(), shownTexts().contains("待对方接受"));
    }
}
