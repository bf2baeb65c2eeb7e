/*
 * Runs the WeChat login and binding flows with WeChatApp installed and the app launched before
 * each test. WeChatApp.answer plays the reply from WeChat, either as a given user or as a cancel.
 * Tests start through weChatLogIn or mobileLogIn and continue with weChatAnswers and
 * mobileAndCode. Both of those end in awaitAnswers, which settles and then polls while
 * ZHProgressDialog shows. Outcomes are checked on the toast, the fragments shown, AccountHelper
 * and the settings texts.
 */
package com.veltadex.mentor.feature.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.WeChatApp;
import com.veltadex.mentor.common.view.customview.VerificationCodeView;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

/** With WeChat (the stand-in) on the phone: WeChat login, binding a mobile, binding WeChat. */
public class WeChatJobsTest extends AppTestBase {

    @Before
    public void installWeChat() {
        // Runs before each test, so every test begins with WeChat installed and the app launched.
        WeChatApp.install();
        markEarlierStart();
        launch();
    }

    private String shown() {
        return visibleTexts().toString();
    }

    /** Waits while the app's progress dialog shows (the server's answers). */
    private void awaitAnswers() {
        settle(1500);
        // After the first 1.5 s, polls at most 40 rounds of 250 ms, about 10 s, and stops once the
        // progress dialog is gone.
        for (int i = 0; i < 40 && fragmentNames().contains("ZHProgressDialog"); i++) settle(250);
    }

    private void weChatAnswers(String user) {
        WeChatApp.answer(user);
        awaitAnswers();
    }

    /** Types a number, goes on and types the SMS code sent to it. */
    private void mobileAndCode(String mobile) {
        ((TextView) findShown("edit_text_mobile")).setText(mobile);
        settle(300);
        tap("text_view_next_step");
        // Consent is tapped only when its text is shown, since the same helper serves both the
        // login page and the binding page.
        if (findShown("我已阅读并同意") != null) tap("我已阅读并同意");
        ((VerificationCodeView) findShown("verification_code_input")).getEditText().setText(MentorBackend.lastCodeFor(mobile));
        awaitAnswers();
    }

    /** 我的 → 立即登录 → the WeChat button, consent → WeChat answers as user. */
    private void weChatLogIn(String user) {
        openTab("我的");
        tap("立即登录");
        tap("image_view_weixin_login");
        tap("我已阅读并同意");
        weChatAnswers(user);
    }

    private void mobileLogIn(String mobile) {
        openTab("我的");
        tap("立即登录");
        tap("手机号登录");
        mobileAndCode(mobile);
    }

    @Test
    public void weChatLoginAfterACancel() {
        // Answering as cancel shows the cancel toast and leaves no account; the WeChat button is
        // then tapped again on the same screen.
        weChatLogIn("cancel");
        assertEquals("取消了授权~", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountHelper.getInstance().isAccountValid());
        tap("image_view_weixin_login");
        weChatAnswers("u1");
        openTab("我的");
        // The me tab's name view shows the name that u1's account carries.
        assertTrue(shown(), shown().contains("[text_view_name] 林小雨"));
    }

    @Test
    public void aNewWeChatUserBindsAMobileAndIsLoggedIn() {
        weChatLogIn("new1");
        // A WeChat user the server does not know yet is sent to bind a mobile before being logged
        // in.
        assertTrue(fragmentNames().toString(), fragmentNames().contains("BindMobileFragment"));
        mobileAndCode("13800000077");
        assertEquals("13800000077", AccountHelper.getInstance().getAccountDetail().getMobile());
    }

    @Test
    public void aNewWeChatUserBindingAMobileHeldWithAnotherWeChatGetsTheConflictPage() {
        weChatLogIn("new2");
        // This number is already held together with another WeChat, so binding fails on its own
        // page and no account is kept.
        mobileAndCode("13800000001");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("BindMobilePhoneFailureFragment"));
        assertFalse(AccountHelper.getInstance().isAccountValid());
    }

    @Test
    public void bindingWeChatAfterAMobileLogin() {
        mobileLogIn("13800000007");
        // After a mobile login, the offer's action starts the WeChat binding, answered as u7.
        tap("view_action_button_bg");
        weChatAnswers("u7");
        assertTrue(AccountHelper.getInstance().isAccountValid());
        openTab("我的");
        tap("设置");
        assertTrue(shown(), shown().contains("已绑定"));
    }

    @Test
    public void signingUpWithAWeChatBoundElsewhereGetsTheBindFailurePage() {
        mobileLogIn("13700000012");
        tap("view_action_button_bg");
        // u1's WeChat is already bound to another account, so binding fails and the fresh mobile
        // account is not kept logged in.
        weChatAnswers("u1");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("BindWxFailureFragment"));
        assertFalse(AccountHelper.getInstance().isAccountValid());
    }
}
