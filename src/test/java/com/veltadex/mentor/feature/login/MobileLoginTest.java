package com.veltadex.mentor.feature.login;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.veltadex.mentor.R;
import com.veltadex.mentor.StandInApp;
import com.veltadex.mentor.StandInApp.Host;
import com.veltadex.mentor.common.view.customview.VerificationCodeView;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.login.view.fragment.MobileLoginFragment;
import com.veltadex.mentor.feature.login.view.fragment.VerificationCodeFragment;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.CreateMobileVerification;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

import static com.veltadex.mentor.StandInApp.host;
import static com.veltadex.mentor.StandInApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 7: log in with mobile number + SMS code (MobileLoginFragment → VerificationCodeFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileLoginTest {

    @Before
    public void setUp() {
        StandInApp.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandInApp.stop();
    }

    private Host typeMobileAndAgree(String mobile) {
        Host activity = host(MobileLoginFragment.Companion.newInstance("test"));
        View page = activity.getFragment().requireView();
        EditText editText = page.findViewById(R.id.edit_text_mobile);
        TextView nextStep = page.findViewById(R.id.text_view_next_step);
        editText.setText(mobile.substring(1));
        assertFalse(nextStep.isEnabled());
        editText.setText(mobile);
        assertTrue(nextStep.isEnabled());
        nextStep.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    private static void sendCode(String mobile) {
        CreateMobileVerification verification = new CreateMobileVerification();
        verification.setMobile(mobile);
        Mentorauthv2NetManager.getInstance().create(AUTHENTICATIONApi.class).postMobileVerification(null, verification).toBlocking().first();
    }

    @Test
    public void rightCodeLogsInAndTheTokenGoesWithTheNextCall() {
        Host activity = typeMobileAndAgree("13800000001");
        waitFor(() -> activity.getFragment() instanceof VerificationCodeFragment);
        ((VerificationCodeView) activity.getFragment().requireView().findViewById(R.id.verification_code_input))
                .setEditTextContent(MentorBackend.lastCodeFor("13800000001"));
        waitFor(() -> AccountHelper.getInstance().isAccountValid());

        assertEquals("u1", AccountHelper.getInstance().getAccountDetail().getUid());
        assertEquals("u1", Mentorv1NetManager.getInstance().create(SELFApi.class).getSelf(null).toBlocking().first().getUid());
    }

    @Test
    public void invalidMobileShowsTheServersMessage() {
        Host activity = typeMobileAndAgree("23800000001");
        waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.getFragment() instanceof MobileLoginFragment);
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndLogsNobodyIn() {
        sendCode("13900000001");
        String right = MentorBackend.lastCodeFor("13900000001");
        View codePage = host(VerificationCodeFragment.newInstance(null, "mobile_login", "13900000001", false, "")).getFragment().requireView();
        ((VerificationCodeView) codePage.findViewById(R.id.verification_code_input))
                .setEditTextContent((right.charAt(0) == '1' ? "2" : "1") + right.substring(1));
        TextView tip = codePage.findViewById(R.id.text_view_tip);
        waitFor(() -> "验证码错误".contentEquals(tip.getText()));
        assertFalse(AccountHelper.getInstance().isAccountValid());
    }

    @Test
    public void askingAgainWithinAMinuteOpensTheCodePageWithTheServersMessage() {
        sendCode("13900000002");
        Host activity = typeMobileAndAgree("13900000002");
        waitFor(() -> activity.getFragment() instanceof VerificationCodeFragment);
        TextView tip = activity.getFragment().requireView().findViewById(R.id.text_view_tip);
        assertEquals("验证码发送太频繁，请稍后再试", tip.getText().toString());
    }
}
