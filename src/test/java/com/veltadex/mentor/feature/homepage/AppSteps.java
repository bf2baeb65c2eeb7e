/*
 * Holds the user steps the home and discovery job tests share, all static over a given root view.
 * drawFrames and scrollDown move pagers and lists as a user would. topWindow, find and
 * tapInTopWindow reach options in popups and dialogs, which live in their own windows outside the
 * activity's view tree. get reads the backend directly as a given user, so tests can check server
 * state after taps.
 */
package com.veltadex.mentor.feature.homepage;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.AppTestBase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.MentorBackend;

/** User steps the job tests of home, search and discovery share: scroll, popups and dialogs. */
public abstract class AppSteps extends AppTestBase {

    /** Draws frames, so a pager's page change (a smooth scroll run while drawing) completes. */
    public static void drawFrames(View root) {
        // Bitmap.createBitmap rejects a zero width or height, so root must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 draws with 50 ms between them, then 1 s more: about 2.5 s of settled time.
        for (int i = 0; i < 30; i++) {
            root.draw(canvas);
            settle(50);
        }
        settle(1000);
    }

    /** Scrolls the shown lists to their ends, as a user swipes down the feed. */
    public static void scrollDown(View view) {
        // Jumps each shown list with an adapter to its last item; the recursion only goes into
        // groups that are not such lists.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
        }
        // Runs at every visited view, so a deep tree adds many settles.
        settle(500);
    }

    /** The topmost window (a dialog or popup above the activity), else the activity's. */
    @SuppressWarnings("unchecked")
    public static View topWindow() throws Exception {
        // WindowManagerGlobal is a hidden platform class; its mViews lists the root of each added
        // window in the order they were added, so the last one is the newest popup or dialog.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        return roots.get(roots.size() - 1);
    }

    /**
     * Finds the first shown view, depth-first, whose id name or trimmed text equals text.
     */
    public static View find(View view, String text) {
        // text is tried as an id name first; getIdentifier gives 0 when no such id exists, and
        // then only the exact text match can succeed.
        int id = view.getResources().getIdentifier(text, "id", view.getContext().getPackageName());
        if (id != 0 && view.getId() == id && view.isShown()) return view;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the option reading text in the topmost window (a popup or dialog). */
    public static void tapInTopWindow(String text) throws Exception {
        View view = find(topWindow(), text);
        // Retries for up to 20 × 250 ms, since a popup may not be added yet.
        for (int i = 0; i < 20 && view == null; i++) {
            settle(250);
            view = find(topWindow(), text);
        }
        assertTrue("no \"" + text + "\" in the top window", view != null);
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle(1500);
    }

    public static String get(String path, String uid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MentorBackend.baseUrl() + path).openConnection();
        // The request carries the JWT the backend issues for uid, so the answer is what that user
        // would see.
        c.setRequestProperty("Authorization", "JWT " + MentorBackend.tokenFor(uid));
        try (InputStream in = c.getInputStream()) {
            // getInputStream throws for an error status, so a failed request fails the test.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
