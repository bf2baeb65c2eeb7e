package com.veltadex.mentor;

import android.content.Context;
import android.os.Looper;


import com.veltadex.mentor.common.helper.ApplicationHelper;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.common.view.helper.ToastHelper;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.network.api.MentorAPINetManagerHelper;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;

import com.veltadex.mentor.common.view.activity.GKActivity;
import com.veltadex.mentor.common.view.fragment.GKFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests need of the app's start until MainActivity compiles: the settings, toasts and
 * network set up as MentorApplication does, the network pointed at the stand-in backend the way
 * DevelopHelperFragment does (current_*_base_url), nobody logged in.
 */
public final class StandInApp {

    private static final String[][] BASE_URLS = {
            {"current_mentor_auth_v1_base_url", "auth/v1/"}, {"current_mentor_auth_v2_base_url", "auth/v2/"},
            {"current_mentor_board_v1_base_url", "board/v1/"}, {"current_mentor_v1_base_url", "mentor/v1/"},
            {"current_mentor_v2_base_url", "mentor/v2/"}, {"current_mentor_meet_v1_base_url", "meet/v1/"},
            {"current_mentor_meet_v2_base_url", "meet/v2/"}, {"current_mentor_bank_v1_base_url", "bank/v1/"},
            {"current_mentor_bei_v1_base_url", "bei/v1/"}, {"current_mentor_horn_v1_base_url", "horn/v1/"},
            {"current_mentor_old_base_url", "apis/open/"}};

    private StandInApp() {
    }

    public static void start(Context context) {
        String base = backend.MentorBackend.start();
        ApplicationHelper.init(context);
        SharedPreferencesHelper.init(context);
        ToastHelper.INSTANCE.init(context.getApplicationContext());
        for (String[] keyAndPath : BASE_URLS) {
            SharedPreferencesHelper.putString(keyAndPath[0], base + keyAndPath[1]);
        }
        SharedPreferencesHelper.putString("current_auth_host", base.substring("http://".length(), base.length() - 1));
        MentorAPINetManagerHelper.getInstance().initFantaNetManager(context);
        AccountHelper.getInstance().clearAccount();
    }

    /** The app's screen host (GKActivity, as MainActivity is) with activity_main's containers. */
    public static final class Host extends GKActivity {
        @Override
        protected int getContentViewLayoutId() {
            return R.layout.activity_main;
        }

        @Override
        protected int getContainerId() {
            return R.id.frame_layout_fragment;
        }

        @Override
        protected int getTopContainerId() {
            return R.id.frame_layout_top_fragment;
        }
    }

    private static final List<ActivityController<Host>> HOSTS = new ArrayList<>();

    /** Opens a host and shows the screen the way the app does (GKFragment.show() on the bus). */
    public static Host host(GKFragment fragment) {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        HOSTS.add(controller);
        if (fragment != null) fragment.show();
        idle();
        return controller.get();
    }

    /** Logs uid in as a finished login leaves it: its token and account kept. */
    public static void logIn(String uid) {
        JWTDetail token = new JWTDetail();
        token.setAccessToken(backend.MentorBackend.tokenFor(uid));
        AccountHelper.getInstance().writeTokenDetail(token);
        AccountHelper.getInstance().writeAccountDetail(Mentorv1NetManager.getInstance().create(SELFApi.class).getSelf(null).toBlocking().first());
    }

    /** Closes the hosts, so their bus subscriptions end with the test. */
    public static void stop() {
        for (ActivityController<Host> controller : HOSTS) {
            controller.pause().stop().destroy();
        }
        HOSTS.clear();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come back from the io threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
