package com.veltadex.mentor.feature.mentor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.AppTestBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the mentor, order, pay and wish-list job tests share: the app started later with an account
 * logged in as the login job leaves it, a mentor opened from its card on the home feed, and taps that reach the
 * topmost dialog window too.
 */
public abstract class MentorFlowTest extends AppTestBase {

    /** A later start with uid logged in (its token and account kept), then the main tabs. */
    protected void startLoggedIn(String uid) {
        markEarlierStart();
        logInAs(uid);
        launch();
    }

    private static final Map<String, String> NAMES = Map.of("m1", "陈思远", "m2", "王若兰", "m3", "李航");

    /** Opens a mentor's page as a user does: swipes down the 首页 feed to the mentor's card and taps it. */
    protected void openMentor(String uid) {
        RecyclerView feed = (RecyclerView) findShown("recycler_view");
        for (int i = 0; i < 40 && findShown(NAMES.get(uid)) == null; i++) {
            feed.scrollBy(0, feed.getHeight() / 3);
            settle(250);
        }
        tap(NAMES.get(uid));
        settle(1000);
    }

    protected View topDialog() {
        View top = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                top = ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return top;
    }

    /** Taps a view (id name or text) in the topmost dialog, else on the page. */
    protected void tapOn(String target) {
        View view = find(topDialog() != null ? topDialog() : root(), target);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap named or reading \"" + target + "\"; shown: " + shownTexts());
        }
        view.performClick();
        settle(1500);
    }

    protected View find(View view, String target) {
        if (view == null || !view.isShown()) {
            return null;
        }
        int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
        if ((id != 0 && view.getId() == id) || (view instanceof TextView && ((TextView) view).getText().toString().contains(target))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void type(String editTextId, String text) {
        ((EditText) find(topDialog() != null ? topDialog() : root(), editTextId)).setText(text);
        settle(300);
    }

    /** The page's texts and the topmost dialog's. */
    protected String shownTexts() {
        List<String> texts = new ArrayList<>(visibleTexts());
        View dialog = topDialog();
        if (dialog != null) {
            collect(dialog, texts);
        }
        return texts.toString();
    }

    private static void collect(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Scrolls the shown list to its end, as a user swipes up. */
    /** Swipes the list up a third of its height at a time until text shows. */
    protected void scrollUntilShown(String listId, String text) {
        RecyclerView list = (RecyclerView) findShown(listId); // the list on screen, not a pager's page beside it
        for (int i = 0; i < 30 && findShown(text) == null; i++) {
            list.scrollBy(0, list.getHeight() / 3);
            settle(250);
        }
    }

    protected static final String QUESTION = "刚被提拔带一个十人团队，想请教如何分配时间、如何做绩效沟通。";

    /** From a mentor's page: 咨询, a topic and voice call (or no topic and the question option). */
    protected void chooseAndOpenOrderPage(String mentor, String topic, String meetType) {
        openMentor(mentor);
        tapOn("text_view_create_appointment");
        if (topic != null) {
            tapOn(topic);
        }
        find(find(topDialog(), meetType), "cl_meet_type").performClick();
        settle(800);
        tapOn("tv_btn_submit");
    }

    /** Submits the order page; the card prompt (incomplete card) is answered 继续提交. */
    protected String submitOrder() {
        tapOn("text_view_action");
        if (topDialog() != null) {
            tapOn("继续提交");
        }
        settle(1500);
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("MeetDetailFragment")) {
                return f.getArguments().getString("meet-id");
            }
        }
        throw new AssertionError("no meet detail; shown: " + fragmentNames() + " " + shownTexts());
    }

}
