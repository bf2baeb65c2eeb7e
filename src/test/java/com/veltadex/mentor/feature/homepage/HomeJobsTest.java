package com.veltadex.mentor.feature.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.MentorBackend;

/** Jobs 13-21: the home tab as a later start shows it, against the stand-in backend. */
public class HomeJobsTest extends AppTestBase {

    private void startHome(String uid) {
        markEarlierStart();
        logInAs(uid);
        launch();
        waitFor("综合排序");
    }

    /** The account the login job leaves behind (token and detail in AccountHelper); null: nobody. */
    public static void logInAs(String uid) {
        AccountHelper.getInstance().clearAccount();
        if (uid != null) {
            pointAppAtBackend();
            JWTDetail token = new JWTDetail();
            token.setAccessToken(MentorBackend.tokenFor(uid));
            AccountHelper.getInstance().writeTokenDetail(token);
            AccountHelper.getInstance().writeAccountDetail(
                    Mentorv1NetManager.getInstance().create(SELFApi.class).getSelf(null).toBlocking().first());
        }
    }

    /** Draws frames, so a pager's page change (a smooth scroll run while drawing) completes. */
    public static void drawFrames(View root) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            root.draw(canvas);
            settle(50);
        }
        settle(1000);
    }

    /** Lets the app work until text is shown (answers come back from the io threads). */
    void waitFor(String text) {
        for (int i = 0; i < 40 && !visibleTexts().toString().contains(text); i++) settle(250);
    }

    /** Scrolls the shown lists to their ends, as a user swipes down the feed. */
    private void scrollDown(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            ((RecyclerView) view).scrollToPosition(((RecyclerView) view).getAdapter().getItemCount() - 1);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollDown(((ViewGroup) view).getChildAt(i));
        }
        settle(500);
    }

    /** The topmost window (a dialog or popup above the activity), else the activity's. */
    @SuppressWarnings("unchecked")
    public static View topWindow() throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(global);
        return roots.get(roots.size() - 1);
    }

    public static View find(View view, String text) {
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
        c.setRequestProperty("Authorization", "JWT " + MentorBackend.tokenFor(uid));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void homeFeedShowsCategoriesAlbumsAndMentorCards() throws Exception {
        startHome(null);
        String top = visibleTexts().toString();
        assertTrue(top, top.contains("职业发展") && top.contains("精选推荐") && top.contains("综合排序"));
        scrollDown(root());
        waitFor("李航");
        String texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("李航"));
        screenshot("home-feed");
    }

    @Test
    public void sortingTheFeedChangesTheChosenOrder() throws Exception {
        startHome(null);
        tap("text_view_filter");
        tapInTopWindow("帮助人数最多");
        assertEquals("帮助人数最多", ((TextView) findShown("text_view_filter")).getText().toString());
    }

    @Test
    public void hidingAMentorTellsTheBackendAndDropsTheCard() throws Exception {
        startHome("u1");
        scrollDown(root());
        waitFor("李航");
        View card = findShown("李航");
        assertTrue(visibleTexts().toString(), card != null);
        View row = card;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(com.veltadex.mentor.R.id.image_view_menu).performClick();
        settle(500);
        tapInTopWindow("不感兴趣");
        assertFalse(visibleTexts().toString(), visibleTexts().toString().contains("李航"));
        assertFalse(get("mentor/v1/mentors/banner", "u1").contains("\"m3\""));
    }

    @Test
    public void choosingACityShowsIt() throws Exception {
        startHome(null);
        tap("text_view_location");
        tapInTopWindow("上海");
        assertEquals("上海", ((TextView) findShown("text_view_location")).getText().toString());
        assertEquals("上海", SharedPreferencesHelper.getString("current_city"));
    }

    @Test
    public void tagMentorsNarrowByTheFilterCity() throws Exception {
        startHome(null);
        tap("职业发展");
        waitFor("王若兰");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("TagMentorFragment"));
        String texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("陈思远") && texts.contains("王若兰"));
        tap("tv_filter");
        tapInTopWindow("上海");
        tapInTopWindow("text_view_confirm");
        settle(1500);
        texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("王若兰") && !texts.contains("陈思远"));
    }

    @Test
    public void allCategoriesListsTheTagsWithChildren() {
        startHome(null);
        tap("全部分类");
        waitFor("求职面试");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("AllTagListFragment"));
        String texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("创业") && texts.contains("求职面试"));
    }

    @Test
    public void albumBannerOpensTheAlbumWithItsMentors() {
        startHome(null);
        RecyclerView banners = (RecyclerView) findShown("image_view_album_banner").getParent().getParent();
        banners.getChildAt(0).performClick();
        waitFor("王若兰");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorAlbumFragment"));
        String texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("求职季导师精选") && texts.contains("王若兰"));
    }

    @Test
    public void enterpriseServiceOpensItsWebPage() {
        startHome(null);
        tap("企业服务");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("BrowserFragment"));
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("企业服务计划"));
    }

    @Test
    public void mentorWithoutAgreementIsAskedToAcceptTheCommissionPolicy() {
        startHome("m1");
        settle(1500);
        assertTrue(fragmentNames().toString(), fragmentNames().contains("CommissionPolicyDialogFragment"));
    }
}
