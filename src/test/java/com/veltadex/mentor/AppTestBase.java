package com.veltadex.mentor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.veltadex.mentor.common.helper.ChannelHelper;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.common.view.activity.GKActivity;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.homepage.view.controller.CommissionPolicyHelper;
import com.veltadex.mentor.feature.network.api.MentorAPINetManagerHelper;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.MentorBackend;

/**
 * Starts the app the way a user does: MentorApplication, then MainActivity (the launcher), with the
 * stand-in backend running on loopback and the app's base URLs (the current_*_base_url settings the
 * developer page writes) pointed at it. Job tests drive the screens through the helpers here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public abstract class AppTestBase {

    /** Setting key → service prefix on the stand-in backend. */
    private static final String[][] BASE_URLS = {
            {"current_mentor_auth_v1_base_url", "auth/v1/"},
            {"current_mentor_auth_v2_base_url", "auth/v2/"},
            {"current_mentor_board_v1_base_url", "board/v1/"},
            {"current_mentor_v1_base_url", "mentor/v1/"},
            {"current_mentor_v2_base_url", "mentor/v2/"},
            {"current_mentor_meet_v1_base_url", "meet/v1/"},
            {"current_mentor_meet_v2_base_url", "meet/v2/"},
            {"current_mentor_bank_v1_base_url", "bank/v1/"},
            {"current_mentor_bei_v1_base_url", "bei/v1/"},
            {"current_mentor_horn_v1_base_url", "horn/v1/"},
            {"current_mentor_old_base_url", "apis/open/"},
    };

    /** The launcher activity and the Application class named in the manifest. */
    protected static final String MAIN_ACTIVITY = "com.veltadex.mentor.activity.MainActivity";
    protected static final String APPLICATION = "com.veltadex.mentor.MentorApplication";

    protected ActivityController<? extends GKActivity> controller;
    protected GKActivity activity;

    /**
     * Starts the backend (once per JVM) and points the app at it, as the developer page's channel
     * switch does: the settings are written and the API clients built again from them.
     */
    protected static String pointAppAtBackend() {
        String base = MentorBackend.start();
        SharedPreferencesHelper.putString("current_auth_host", base.replaceFirst("^https?://", "").replaceAll("/$", ""));
        for (String[] entry : BASE_URLS) {
            SharedPreferencesHelper.putString(entry[0], base + entry[1]);
        }
        MentorAPINetManagerHelper.getInstance().initFantaNetManager(RuntimeEnvironment.getApplication());
        return base;
    }

    /**
     * A later start: privacy policy accepted and the intro guide seen on an earlier run, so
     * MainActivity goes straight to the main pager.
     */
    protected static void markEarlierStart() {
        SharedPreferencesHelper.putBoolean("is_privacy_policy_confirmed", true);
        SharedPreferencesHelper.putBoolean("isfirststart", true);
        SharedPreferencesHelper.putBoolean("IS_FIRST_LOGIN", false);
        try {
            // MentorApplication.initSDKsAfterPrivacyComfirmed(), as PrivacyPolicyFragment calls it
            Class<?> application = Class.forName(APPLICATION);
            Object companion = application.getField("Companion").get(null);
            companion.getClass().getMethod("initSDKsAfterPrivacyComfirmed").invoke(companion);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("cannot start the SDKs", e);
        }
    }

    /** The account the login job leaves behind (token, detail, the policy accepted); null: nobody. */
    protected static void logInAs(String uid) {
        AccountHelper.getInstance().clearAccount();
        if (uid != null) {
            pointAppAtBackend();
            JWTDetail token = new JWTDetail();
            token.setAccessToken(MentorBackend.tokenFor(uid));
            AccountHelper.getInstance().writeTokenDetail(token);
            AccountHelper.getInstance().writeAccountDetail(
                    Mentorv1NetManager.getInstance().create(SELFApi.class).getSelf(null).toBlocking().first());
            CommissionPolicyHelper.INSTANCE.writeUserId2SP(); // the commission policy accepted, as a mentor does the first time home asks
        }
    }

    /** An APK built for a channel (Walle reads it from the package; tests set what it read); null: read again. */
    protected static void useChannel(String channel) {
        try {
            Field field = ChannelHelper.class.getDeclaredField("channel");
            field.setAccessible(true);
            field.set(null, channel);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("cannot set the channel", e);
        }
    }

    /**
     * Each test starts logged out: the account helper keeps the account in memory, past the
     * settings Robolectric clears between tests.
     */
    @Before
    public void startLoggedOut() {
        AccountHelper.getInstance().clearAccount();
    }

    /**
     * Robolectric gives each test new app and storage folders, but FileProvider keeps the roots it
     * read first in a static cache (on a device they never change): the test's are read again.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The channel a test chose is read again by the next one. */
    @After
    public void forgetChannel() {
        useChannel(null);
    }

    /** Ends the started activity, so its event subscriptions don't reach the next test. */
    @After
    public void finishActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
            settle(100);
        }
    }

    /** Starts MainActivity as the launcher does and lets the first screen settle. */
    @SuppressWarnings("unchecked")
    protected GKActivity launch() {
        pointAppAtBackend();
        Class<? extends GKActivity> mainActivity;
        try {
            mainActivity = (Class<? extends GKActivity>) Class.forName(MAIN_ACTIVITY);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("MainActivity is not in the build yet (build-excludes.txt)", e);
        }
        controller = Robolectric.buildActivity(mainActivity).setup();
        activity = controller.get();
        settle(1500);
        return activity;
    }

    /**
     * Runs the main thread's queue while background work (network on io threads) finishes: the
     * fake clock moves in 50 ms steps, real time passes alongside, for up to millis.
     */
    protected static void settle(long millis) {
        long steps = Math.max(1, millis / 50);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawFrame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View root() {
        return activity.getWindow().getDecorView();
    }

    /**
     * The shown windows' root views, bottom first: the activity's, then the dialogs and popups
     * over it.
     */
    @SuppressWarnings("unchecked")
    protected static List<View> windows() {
        List<View> shown = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View view : new ArrayList<>((List<View>) views.get(instance))) {
                if (view.isShown()) {
                    shown.add(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("cannot list the windows", e);
        }
        return shown;
    }

    private static Bitmap frame;

    /**
     * Draws the windows as the screen would each frame: scrolls and some animations (a pager
     * moving to a tab) only advance while drawn.
     */
    private static void drawFrame() {
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                if (frame == null || frame.getWidth() < window.getWidth() || frame.getHeight() < window.getHeight()) {
                    frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
                }
                window.draw(new Canvas(frame));
            }
        }
    }

    /** Every shown TextView with text, in drawing order, as "text" or "[id] text". */
    protected List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            collectTexts(window, texts);
        }
        return texts;
    }

    private void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !onScreen(view) || covered(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                String id = idName(view);
                texts.add((id == null ? "" : "[" + id + "] ") + text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Taps the shown view with this id name, else the shown text view whose text is (or contains)
     * target; a view that is not clickable passes the tap to its nearest clickable parent. A view
     * with no width or height is refused: a user can't tap it.
     */
    protected void tap(String target) {
        settle(50); // a user taps what the screen shows, laid out after the last change
        View view = findShown(target);
        if (view == null) {
            throw new AssertionError("nothing shown named or reading \"" + target + "\"; shown: " + visibleTexts());
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("\"" + target + "\" is " + view.getWidth() + "x" + view.getHeight() + " px: a user can't see or tap it");
        }
        touchOutsidePopups(view);
        refuseUnderDialog(view, target);
        View clickable = view;
        while (clickable != null && !clickable.isClickable()) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        (clickable != null ? clickable : view).performClick();
        settle(1500);
    }

    /** The device's back key, to the topmost window taking keys: a dialog or popup before the page. */
    protected void pressBack() {
        View top = null;
        for (View window : windows()) {
            if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                top = window;
            }
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1000);
    }

    /**
     * A focusable popup above the tapped view's window takes the touch outside it, as on a device,
     * and closes (PopupWindow dismisses on a touch outside); the tap then reaches the view.
     */
    protected static void touchOutsidePopups(View target) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && windows.get(i) != target.getRootView(); i--) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                    && (params.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, -1, 0);
                windows.get(i).dispatchTouchEvent(outside);
                outside.recycle();
                settle(100);
            }
        }
    }

    /** A dialog (modal window) shown above the view's window takes every touch, so a user can't reach the view. */
    private void refuseUnderDialog(View target, String name) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && windows.get(i) != target.getRootView(); i--) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows.get(i).getLayoutParams();
            if (params.type == WindowManager.LayoutParams.TYPE_APPLICATION
                    && (params.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
                throw new AssertionError("\"" + name + "\" lies under a dialog: a user can't tap it; shown: " + visibleTexts());
            }
        }
    }

    protected View findShown(String target) {
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = id == 0 ? null : findShownById(windows.get(i), id);
            found = found != null ? found : findShownByText(windows.get(i), target, true);
            found = found != null ? found : findShownByText(windows.get(i), target, false);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findShownById(View view, int id) {
        if (!view.isShown() || !onScreen(view) || covered(view)) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findShownById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True for a view under a later sibling that paints over all of it (e.g. the guide over the tags). */
    protected static boolean covered(View view) {
        if (!(view.getParent() instanceof ViewGroup)) {
            return false;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        Rect bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        for (int i = parent.indexOfChild(view) + 1; i < parent.getChildCount(); i++) {
            if (paintsOver(parent.getChildAt(i), bounds)) {
                return true;
            }
        }
        return false;
    }

    /** Whether view, or a child filling it, has an opaque background over bounds (parent coordinates). */
    private static boolean paintsOver(View view, Rect bounds) {
        if (!view.isShown() || view.getAlpha() < 1 || bounds.isEmpty()
                || !new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()).contains(bounds)) {
            return false;
        }
        if (view.getBackground() != null && view.getBackground().getOpacity() == PixelFormat.OPAQUE) {
            return true;
        }
        if (view instanceof ViewGroup) {
            Rect inside = new Rect(bounds);
            inside.offset(-view.getLeft(), -view.getTop());
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (paintsOver(((ViewGroup) view).getChildAt(i), inside)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** False for a view left or right of the window, e.g. a pager's pages beside the shown one. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int width = view.getRootView().getWidth();
        return view.getWidth() == 0 || width == 0 || (at[0] < width && at[0] + view.getWidth() > 0);
    }

    /** Searches the last drawn (topmost) children first. */
    private static View findShownByText(View view, String text, boolean exact) {
        if (!view.isShown() || !onScreen(view) || covered(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findShownByText(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        if (view instanceof TextView) {
            String shown = String.valueOf(((TextView) view).getText()).trim();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** Selects the main pager's tab whose text is label (首页, 精选, 发现, 我的). */
    protected void openTab(String label) {
        TabLayout tabLayout = findTabLayout(root());
        if (tabLayout == null) {
            throw new AssertionError("no main tabs shown; shown: " + visibleTexts());
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View custom = tab == null ? null : tab.getCustomView();
            if (tab != null && (label.contentEquals(String.valueOf(tab.getText()))
                    || (custom != null && findShownByText(custom, label, true) != null))) {
                tab.select();
                settle(1500);
                return;
            }
        }
        throw new AssertionError("no tab \"" + label + "\"");
    }

    private static TabLayout findTabLayout(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TabLayout) {
            return (TabLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TabLayout found = findTabLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragments now in the activity (both containers and dialogs), by class name. */
    protected List<String> fragmentNames() {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                names.add(fragment.getClass().getSimpleName());
            }
        }
        return names;
    }

    /**
     * Draws what the screen shows into target/screenshots/name.png (Robolectric native graphics):
     * the activity's window, then each dialog or popup window where its gravity puts it, dimmed
     * behind where it asks for that.
     */
    protected File screenshot(String name) throws IOException {
        return screenshot(activity, name);
    }

    protected static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 540;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 960;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View window : windows()) {
            if (window == decor || !(window.getLayoutParams() instanceof WindowManager.LayoutParams)) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, width, height), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
