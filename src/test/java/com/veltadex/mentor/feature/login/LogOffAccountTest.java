package com.veltadex.mentor.feature.login;

import android.app.Application;
import android.widget.CheckBox;

import com.veltadex.mentor.R;
import com.veltadex.mentor.StandInApp;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.login.view.dialog.LogOffAccountDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

import static com.veltadex.mentor.StandInApp.waitFor;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Job 12: cancel the account (LogOffAccountDialogFragment from the settings). u2 is gone afterwards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogOffAccountTest {

    @Before
    public void setUp() {
        StandInApp.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandInApp.stop();
    }

    private static void confirmLogOff() {
        StandInApp.host(null);
        LogOffAccountDialogFragment dialog = LogOffAccountDialogFragment.newInstance(false, null);
        dialog.show();
        StandInApp.idle();
        ((CheckBox) dialog.requireDialog().findViewById(R.id.check_box)).setChecked(true);
        dialog.requireDialog().findViewById(R.id.text_view_positive).performClick();
    }

    @Test
    public void cancellingForgetsTheAccountHereAndOnTheServer() {
        StandInApp.logIn("u2");
        confirmLogOff();
        waitFor(() -> !AccountHelper.getInstance().isAccountValid());
        assertThrows(IllegalArgumentException.class, () -> MentorBackend.tokenFor("u2"));
    }

    @Test
    public void aRefusedCancellationShowsTheServersMessageAndKeepsTheAccount() {
        StandInApp.logIn("m1");
        confirmLogOff();
        waitFor(() -> "导师账号请联系客服注销".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AccountHelper.getInstance().isAccountValid());
    }
}
