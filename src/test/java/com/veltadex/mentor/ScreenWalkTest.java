package com.veltadex.mentor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens within three touches of the start, on a phone of 360 by 740 dp, walked by touch:
 * each touch goes to the window at the control's centre as a finger's does, and every control a
 * screen shows must have a size, lie on the screen (or in a part that scrolls) and be the one a
 * touch at its centre reaches. Each screen's controls are printed with their place and size in dp.
 */
@Config(qualifiers = "w360dp-h740dp-hdpi")
public class ScreenWalkTest extends AppTestBase {

    @Test
    public void screensWithinThreeTouchesOfTheStartAreUsable() throws IOException {
        launch();
        check("privacy policy");
        touch("同意");
        check("guide");
        touch("跳过");
        check("interest tags");
        touch("职业规划");
        touch("text_view_commit");
        check("pick mentors");
        finishActivity();

        markEarlierStart();
        launch();
        check("首页");
        for (String entry : new String[] {"搜索行家/话题", "选择城市", "消息中心", "陈思远"}) {
            touch(entry);
            check(entry);
            pressBack();
        }
        touch("发现");
        check("发现");
        touch("精选");
        check("精选");
        touch("我的");
        check("我的");
        touch("立即登录");
        check("立即登录");
        finishActivity();

        logInAs("u1");
        launch();
        touch("我的");
        check("我的 (logged in)");
        for (String entry : new String[] {"资料编辑", "设置", "帮助"}) {
            touch(entry);
            check(entry);
            pressBack();
        }
        assertEquals(List.of("MainPagerFragment"), fragmentNames());
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private final List<String> faults = new ArrayList<>();

    /** A finger's tap at the centre of the shown view with this id name or text. */
    private void touch(String target) {
        settle(50);
        View view = findShown(target);
        assertTrue("nothing shown named or reading \"" + target + "\"; shown: " + visibleTexts(), view != null);
        String fault = fault(view);
        assertTrue("\"" + target + "\" " + fault, fault == null);
        touchOutsidePopups(view); // a focusable popup over the page takes this touch and closes
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(300);
        View window = view.getRootView();
        Rect at = new Rect();
        view.getGlobalVisibleRect(at);
        int[] origin = new int[2];
        window.getLocationOnScreen(origin);
        at.offset(-origin[0], -origin[1]);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        settle(1500);
    }

    /**
     * Prints the controls of the windows a user can touch now, notes any that can't be used and
     * saves the screen's picture (target/screenshots/walk-screen.png).
     */
    private void check(String screen) throws IOException {
        List<View> windows = windows();
        int first = 0;
        for (int i = 0; i < windows.size(); i++) {
            int type = ((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).type;
            if (type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION || type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                first = i; // a dialog takes every touch from the windows under it
            }
        }
        System.out.println("== " + screen + " " + fragmentNames() + " " + screenshot("walk-" + screen.replace('/', '_')));
        for (View window : windows.subList(first, windows.size())) {
            collect(window, screen);
        }
    }

    private void collect(View view, String screen) {
        if (!view.isShown() || beside(view) || covered(view)) {
            return;
        }
        boolean emptyList = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0
                && (view instanceof AbsListView || view instanceof RecyclerView);
        if (view.isClickable() && view != view.getRootView() && !emptyList) {
            Rect at = placeInWindow(view);
            float density = view.getResources().getDisplayMetrics().density;
            String fault = fault(view);
            System.out.printf("  %s at %d,%d %dx%d dp%s%n", describe(view), Math.round(at.left / density), Math.round(at.top / density),
                    Math.round(at.width() / density), Math.round(at.height() / density), fault == null ? "" : ": " + fault);
            if (fault != null) {
                faults.add(screen + ": " + describe(view) + " " + fault);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }

    /** Why a user can't use this shown control, or null. */
    private static String fault(View view) {
        float density = view.getResources().getDisplayMetrics().density;
        if (view.getWidth() < 8 * density || view.getHeight() < 8 * density) {
            return "is " + view.getWidth() + "x" + view.getHeight() + " px: too small to see or touch";
        }
        if (view.getBackground() == null && (view instanceof TextView
                ? ((TextView) view).getText().length() == 0 && ((TextView) view).getCompoundDrawables()[0] == null
                        && ((TextView) view).getCompoundDrawables()[1] == null && ((TextView) view).getCompoundDrawables()[2] == null
                : view instanceof ImageView && ((ImageView) view).getDrawable() == null)) {
            return "shows no word or picture";
        }
        Rect at = placeInWindow(view);
        View window = view.getRootView();
        boolean across = false;
        boolean down = false;
        for (View parent = parentOf(view); parent != null; parent = parentOf(parent)) {
            across |= parent instanceof HorizontalScrollView || parent instanceof ViewPager || parent instanceof RecyclerView;
            down |= parent instanceof ScrollView || parent instanceof NestedScrollView || parent instanceof AbsListView || parent instanceof RecyclerView;
        }
        if ((!across && (at.left < 0 || at.right > window.getWidth())) || (!down && (at.top < 0 || at.bottom > window.getHeight()))) {
            return "lies off the screen at " + at.toShortString();
        }
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            return null; // scrolled out of its list or page: the user scrolls to it first
        }
        int[] origin = new int[2];
        window.getLocationOnScreen(origin);
        shown.offset(-origin[0], -origin[1]);
        View reached = reachedAt(window, shown.centerX(), shown.centerY());
        View list = view;
        while (list != null && !(list instanceof ScrollView || list instanceof NestedScrollView || list instanceof AbsListView || list instanceof RecyclerView)) {
            list = parentOf(list);
        }
        if (reached != null && !isWithin(reached, view) && !isWithin(view, reached)
                && (list == null || isWithin(reached, list))) { // a button floating over a list: the user scrolls the row from under it
            return "is covered: a touch at its centre reaches " + describe(reached);
        }
        return null;
    }

    /** The view a touch at x,y (window coordinates) goes to: the topmost clickable one there. */
    private static View reachedAt(View view, int x, int y) {
        if (!view.isShown()) {
            return null;
        }
        Rect at = placeInWindow(view);
        if (!at.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View reached = reachedAt(group.getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean isWithin(View view, View ancestor) {
        for (View at = view; at != null; at = parentOf(at)) {
            if (at == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** A page of a pager, or a view in it, beside the shown page. */
    private static boolean beside(View view) {
        Rect at = placeInWindow(view);
        return at.width() > 0 && (at.right <= 0 || at.left >= view.getRootView().getWidth());
    }

    private static Rect placeInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static View parentOf(View view) {
        return view.getParent() instanceof View ? (View) view.getParent() : null;
    }

    private static String describe(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                name += "#" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        return name;
    }
}
