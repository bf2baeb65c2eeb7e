/*
 * Drives the app under Robolectric from the 我的 tab to check mobile login, sign-up, logout, account
 * cancellation, unbinding and changing the mobile against the MentorBackend server. Each test
 * calls markEarlierStart before launch, then logs in through logIn. logIn chains askForCode and
 * typeCode, and typeCode reads the SMS code the backend last issued for the number. Screen steps
 * go through the base class's openTab, tap, findShown and settle. Results are read from the
 * fragment names, the visible texts, the latest toast, AccountHelper's account and, through
 * serverSelf, the account as the server holds it. Several helpers poll while ZHProgressDialog is
 * among the fragments, since the server's answers arrive later.
 */
package com.veltadex.mentor.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.TextView;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.WeChatApp;
import com.veltadex.mentor.common.view.customview.VerificationCodeView;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

/** Login, logout, account removal and bindings, from the me tab. */
public class LoginJobsTest extends AppTestBase {


    /** The account as the server now keeps it (GET mentor/v1/self with its token). */
    private static String serverSelf(String uid) {
        // Any IOException fails the test as an AssertionError, and HttpURLConnection's
        // getInputStream raises one for an error status.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(MentorBackend.baseUrl() + "mentor/v1/self").openConnection();
            // The token comes from MentorBackend.tokenFor. The cancellation test expects tokenFor
            // to throw IllegalArgumentException once an account is removed.
            connection.setRequestProperty("Authorization", "JWT " + MentorBackend.tokenFor(uid));
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                // The \A delimiter matches only at the start of the input, so next() returns the
                // whole response body as one string.
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private String shown() {
        // The joined visible texts serve both as the searched text and as the assertion message,
        // so a failed check prints what the screen held.
        return visibleTexts().toString();
    }

    private void type(String idName, String text) {
        ((TextView) findShown(idName)).setText(text);
        // The 300 ms settle lets the screen react to the new text before the next step, such as
        // the next button's enabled state that the short-number test checks.
        settle(300);
    }

    /** 我的 → 立即登录 → 手机登录 → number, consent → the SMS code page. */
    private void askForCode(String mobile) {
        openTab("我的");
        tap("立即登录");
        tap("手机号登录");
        type("edit_text_mobile", mobile);
        // Next and then consent lead to the code page, and the code lastCodeFor reads afterwards
        // is the one sent for this number.
        tap("text_view_next_step");
        tap("我已阅读并同意");
    }

    private void typeCode(String code) {
        ((VerificationCodeView) findShown("verification_code_input")).getEditText().setText(code);
        try {
            Thread.sleep(300); // the server may answer before the screen's next frame
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it, and the waits below still run.
            Thread.currentThread().interrupt();
        }
        settle(1000);
        // Polls at most 50 rounds of 200 ms, about 10 s, and stops as soon as the progress dialog
        // is gone.
        for (int i = 0; i < 50 && fragmentNames().contains("ZHProgressDialog"); i++) settle(200); // the server's answer
        settle(1000);
    }

    private void logIn(String mobile) {
        askForCode(mobile);
        // After the code, callers end on either the logged-in screen or the WeChat offer, once the
        // wait and the policy step below are done.
        typeCode(MentorBackend.lastCodeFor(mobile));
        // the login's requests may take longer on a busy machine: wait while the progress dialog shows
        for (int i = 0; i < 40 && fragmentNames().contains("ZHProgressDialog"); i++) settle(250);
        if (fragmentNames().contains("CommissionPolicyDialogFragment")) { // a mentor accepts the policy first
            tap("check_box");
            tap("text_view_confirm");
        }
    }

    @Test
    public void mobileLoginShowsTheAccountOnTheMeTab() {
        markEarlierStart();
        launch();
        logIn("13900000003");
        // Leaving the code page shows the login went through; the fragment list is the failure
        // message.
        assertFalse(fragmentNames().toString(), fragmentNames().contains("VerificationCodeFragment"));
        openTab("我的");
        // The login prompt's text is gone from the me tab once an account is held.
        assertFalse(shown(), shown().contains("立即登录"));
    }

    @Test
    public void aNewNumberSignsUpWithoutWeChatWhenTheUserClosesTheWeChatOffer() {
        markEarlierStart();
        launch();
        // The number has no account yet, so the login signs up and the WeChat offer follows.
        logIn("13700000010");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("WeChatAuthorizationDialog")); // 注册成功: WeChat offered
        tap("image_view_close");
        // Closing the offer keeps the account made with the mobile alone.
        assertEquals("13700000010", AccountHelper.getInstance().getAccountDetail().getMobile());
        openTab("我的");
        assertFalse(shown(), shown().contains("立即登录"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() {
        markEarlierStart();
        launch();
        askForCode("13700000009");
        String right = MentorBackend.lastCodeFor("13700000009");
        // Builds a wrong code of the same length by changing only the first digit: a code starting
        // with 1 becomes 2…, any other becomes 1…, e.g. 4821 becomes 1821 and 1234 becomes 2234.
        typeCode((right.charAt(0) == '1' ? "2" : "1") + right.substring(1));
        assertTrue(shown(), shown().contains("验证码错误"));
        // The user stays on the code page, and the progress dialog does not stay open after the
        // error.
        assertTrue(fragmentNames().contains("VerificationCodeFragment"));
        assertFalse(fragmentNames().toString(), fragmentNames().contains("ZHProgressDialog"));
    }

    @Test
    public void aShortNumberIsRefusedByTheScreenAndABadOneByTheServer() {
        markEarlierStart();
        launch();
        openTab("我的");
        tap("立即登录");
        tap("手机号登录");
        tap("《用户协议》"); // the user reads the agreement first
        assertTrue(fragmentNames().toString(), fragmentNames().contains("BrowserFragment"));
        // Back from the agreement page returns to the mobile page.
        activity.onBackPressed();
        settle(500);
        type("edit_text_mobile", "1380000000");
        // Ten digits are too few, so next stays disabled.
        assertFalse(findShown("text_view_next_step").isEnabled());
        // Eleven digits starting with 2 pass the length check but are refused only after next and
        // consent, and the mobile page stays shown.
        type("edit_text_mobile", "23800000001");
        tap("text_view_next_step");
        tap("我已阅读并同意");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MobileLoginFragment"));
    }

    @Test
    public void mobileLoginWithoutWeChatAsksToBindItAndWeChatIsMissing() {
        markEarlierStart();
        launch();
        logIn("13800000002");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("WeChatAuthorizationDialog"));
        assertTrue(shown(), shown().contains("登录成功"));
        // Without WeChat installed, the offer's action shows an install toast and leaves no
        // progress dialog.
        tap("view_action_button_bg");
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(fragmentNames().toString(), fragmentNames().contains("ZHProgressDialog"));
        // The account is not yet valid while the offer is still open, although the login itself
        // succeeded.
        assertFalse(AccountHelper.getInstance().isAccountValid());
        tap("image_view_close"); // logged in with the mobile alone
        assertEquals("13800000002", AccountHelper.getInstance().getAccountDetail().getMobile());
    }

    @Test
    public void notificationsAndLogoutFromTheSettings() {
        markEarlierStart();
        launch();
        logIn("13900000002");
        openTab("我的");
        tap("设置");
        tap("开启通知"); // the system's notification settings for the app
        // The next started activity's action shows that the app opened the system's notification
        // settings rather than a screen of its own.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        tap("退出登录");
        openTab("我的");
        // Logging out brings the login prompt back on the me tab.
        assertTrue(shown(), shown().contains("立即登录"));
    }

    /**
     * Shared by both cancellation tests: it logs in, opens settings and confirms cancellation, and
     * leaves checking the outcome through the toast to the caller.
     */
    private void cancelAccount(String mobile) {
        markEarlierStart();
        launch();
        logIn(mobile);
        openTab("我的");
        tap("设置");
        tap("注销账号");
        assertFalse(findShown("text_view_positive").isEnabled()); // not before the box is ticked
        tap("check_box");
        // The confirm button enables only after the box is ticked.
        tap("text_view_positive");
    }

    @Test
    public void cancellingTheAccountRemovesItOnTheServer() {
        cancelAccount("13800000003");
        assertEquals("您的账号已注销", ShadowToast.getTextOfLatestToast());
        // Afterwards tokenFor rejects u3, showing that the server no longer has that account.
        assertThrows(IllegalArgumentException.class, () -> MentorBackend.tokenFor("u3"));
        openTab("我的");
        assertTrue(shown(), shown().contains("立即登录"));
    }

    @Test
    public void aMentorsCancellationIsRefusedWithTheServersMessage() {
        cancelAccount("13900000001");
        assertEquals("导师账号请联系客服注销", ShadowToast.getTextOfLatestToast());
        // A refused cancellation leaves the mentor logged in.
        assertTrue(AccountHelper.getInstance().isAccountValid());
    }

    @Test
    public void unbindWeChatThenBindingItNeedsWeChatAndUnbindingTheLastLoginLogsOut() {
        markEarlierStart();
        launch();
        logIn("13800000004");
        openTab("我的");
        tap("设置");
        // Settings shows the mobile with its middle four digits masked, and that masked text is
        // tapped later to open the mobile row.
        assertTrue(shown(), shown().contains("138****0004"));
        tap("已绑定");
        tap("解除绑定");
        tap("解绑");
        assertEquals("微信解绑成功", ShadowToast.getTextOfLatestToast());
        // The server's own record must show the WeChat binding gone, not only the screen.
        assertTrue(serverSelf("u4").contains("\"is_weixin_app_bound\":false"));
        tap("未绑定");
        // With WeChat not installed, binding again only brings the install toast.
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
        // the mobile is now the only way in: unbinding it too (with its code) logs out for good
        tap("138****0004");
        tap("解除绑定");
        tap("解绑");
        String right = MentorBackend.lastCodeFor("13800000004");
        // A wrong code, built as in the wrong-code test, must give the error toast and leave the
        // flow open for the right one.
        typeCode((right.charAt(0) == '1' ? "2" : "1") + right.substring(1));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        typeCode(right);
        // After the right code the app drops the account, and the server's record no longer
        // carries the number.
        assertFalse(AccountHelper.getInstance().isAccountValid());
        assertFalse(serverSelf("u4"), serverSelf("u4").contains("13800000004"));
    }

    @Test
    public void changingToAnotherAccountsMobileOpensTheDoubleAccountPage() {
        markEarlierStart();
        launch();
        logIn("13800000006");
        openTab("我的");
        tap("设置");
        tap("138****0006");
        // Changing the number first verifies the current one with its own code, then asks for a
        // code to the new number.
        tap("更换手机号");
        typeCode(MentorBackend.lastCodeFor("13800000006"));
        type("edit_text_mobile", "13800000005");
        tap("text_view_next_step");
        typeCode(MentorBackend.lastCodeFor("13800000005"));
        // The new number belongs to u5, so its code leads to DoubleAccountFragment rather than a
        // change.
        assertTrue(fragmentNames().toString(), fragmentNames().contains("DoubleAccountFragment"));
        assertTrue(shown(), shown().contains("138****0005") && shown().contains("去解绑") && shown().contains("登录并解绑"));
        // u5 still holds the number on the server, so nothing has moved yet.
        assertTrue(serverSelf("u5").contains("\"mobile\":\"13800000005\""));
        tap("去解绑"); // settings with the temp token: the WeChat unbinding asked at once
        assertTrue(shown(), shown().contains("郑岚")); // the asking account, whose WeChat goes
        tap("解除绑定");
        tap("解绑");
        assertTrue(ShadowToast.showedToast("微信解绑成功"));
        assertFalse(ShadowToast.showedToast("还没有绑定微信")); // one request: only the asking page answers
        // u6, the asking account, loses its WeChat binding on the server.
        assertTrue(serverSelf("u6").contains("\"is_weixin_app_bound\":false"));
    }

    @Test
    public void changingTheMobileAgainWithinTheMinuteStillBindsTheNewNumber() {
        markEarlierStart();
        launch();
        logIn("13700000031"); // a new account of this test's own
        // Closes the WeChat offer that follows a new number's sign-up.
        tap("image_view_close");
        openTab("我的");
        tap("设置");
        tap("137****0031");
        tap("更换手机号");
        typeCode(MentorBackend.lastCodeFor("13700000031"));
        type("edit_text_mobile", "13700000032");
        tap("text_view_next_step");
        activity.onBackPressed(); // back to the number and on again: the code sent a moment ago stands
        settle(500);
        // Retyping the same number and going on must still reach the code step; the code typed is
        // the last one the backend issued for it.
        type("edit_text_mobile", "13700000032");
        tap("text_view_next_step");
        typeCode(MentorBackend.lastCodeFor("13700000032"));
        // The account in AccountHelper now carries the new number.
        assertEquals("13700000032", AccountHelper.getInstance().getAccountDetail().getMobile());
    }

    @Test
    public void bindingAnotherAccountsWeChatOffersTheOwnAccountToUnbind() {
        // With WeChat installed, the offer's action goes to WeChat instead of the install toast.
        WeChatApp.install();
        markEarlierStart();
        launch();
        // u8, with no WeChat, is this test's own: the code it leaves unused holds off another code to it for a minute
        logIn("13800000008");
        tap("view_action_button_bg");
        WeChatApp.answer("u5"); // 吴桐's WeChat
        // Gives the bind request and its answer time to finish.
        settle(1500);
        // the own account (unbound with its own token) first, the WeChat's holder (log in as it) second
        assertTrue(shown(), shown().matches("(?s).*138\\*{4}0008.*去解绑.*138\\*{4}0005.*登录并解绑.*"));
        // Unbinding the own account opens its settings, showing its masked mobile and the unbind
        // action.
        tap("去解绑");
        assertTrue(shown(), shown().contains("138****0008") && shown().contains("解除绑定"));
    }
}
