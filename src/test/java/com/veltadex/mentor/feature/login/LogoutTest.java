package com.veltadex.mentor.feature.login;

import android.app.Application;

import com.veltadex.mentor.R;
import com.veltadex.mentor.StandInApp;
import com.veltadex.mentor.StandInApp.Host;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.login.view.fragment.SettingsFragment;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 11: log out from the settings; the next call goes without the account's token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogoutTest {

    @After
    public void tearDown() {
        StandInApp.stop();
    }

    @Test
    public void logoutForgetsTheAccount() {
        StandInApp.start(RuntimeEnvironment.getApplication());
        StandInApp.logIn("m2");

        Host activity = StandInApp.host(SettingsFragment.newInstance());
        activity.getFragment().requireView().findViewById(R.id.text_view_logout).performClick();

        assertFalse(AccountHelper.getInstance().isAccountValid());
        try {
            Mentorv1NetManager.getInstance().create(SELFApi.class).getSelf(null).toBlocking().first();
            throw new AssertionError("answered without a token");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }
}
