/*
 * Tests the home tab after a later start: the feed, sorting, hiding a mentor, choosing a city, a
 * tag page with its city filter, all categories, an album banner, the enterprise page, the
 * commission-policy dialog, and an unreachable server. startHome waits for the sort label, so each
 * test begins with the feed shown. Popup options are tapped through AppSteps.tapInTopWindow.
 * Backend effects are checked with get as the same user.
 */
package com.veltadex.mentor.feature.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

/** The home tab as a later start shows it, against the stand-in backend. */
public class HomeJobsTest extends AppSteps {

    /**
     * markEarlierStart before launch gives the later-start home; waiting for 综合排序 means the feed
     * has loaded.
     */
    private void startHome(String uid) {
        markEarlierStart();
        logInAs(uid);
        launch();
        waitFor("综合排序");
    }

    /** Lets the app work until text is shown (answers come back from the io threads). */
    void waitFor(String text) {
        // At most 40 × 250 ms = 10 s, with no failure of its own.
        for (int i = 0; i < 40 && !visibleTexts().toString().contains(text); i++) settle(250);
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
        // The screenshot is taken after the assertions, so it shows the loaded cards.
        screenshot("home-feed");
    }

    @Test
    public void sortingTheFeedChangesTheChosenOrder() throws Exception {
        startHome(null);
        tap("text_view_filter");
        // The sort options appear in a popup window, outside the activity's views.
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
        // The backend, asked as u1, must no longer return m3 after the hide.
        assertFalse(get("mentor/v1/mentors/banner", "u1").contains("\"m3\""));
    }

    @Test
    public void choosingACityShowsIt() throws Exception {
        startHome(null);
        tap("text_view_location");
        tapInTopWindow("上海");
        assertEquals("上海", ((TextView) findShown("text_view_location")).getText().toString());
        // The chosen city is also stored under current_city.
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
        // The city is picked in the filter popup and only applied by its confirm button.
        tapInTopWindow("text_view_confirm");
        settle(1500);
        texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("王若兰") && !texts.contains("陈思远"));
        tap("tv_filter"); // the user clears the filter
        tap("重置");
        tapInTopWindow("text_view_confirm");
        // After the reset and confirm, the mentor the city filter had hidden must come back.
        waitFor("陈思远");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("陈思远"));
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
        // The banner image's grandparent is taken as the banner list; the first banner shown is
        // clicked.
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
        markEarlierStart();
        logInAs("m1");
        // An empty agreement list is set before launch, so m1 counts as not having agreed.
        SharedPreferencesHelper.putString("commission_protocol_agreement_user_id_list", "[]");
        launch();
        settle(3000);
        // one dialog, though home and 我的 both ask; confirm only once the box is ticked
        assertEquals(fragmentNames().toString(), 1, Collections.frequency(fragmentNames(), "CommissionPolicyDialogFragment"));
        // Confirm stays disabled until check_box is ticked.
        assertFalse(findShown("text_view_confirm").isEnabled());
        tap("check_box");
        tap("text_view_confirm");
        assertFalse(fragmentNames().toString(), fragmentNames().contains("CommissionPolicyDialogFragment"));
    }

    @Test
    public void tagPageTellsTheUserWhenTheServerCannotBeReached() {
        startHome(null);
        // With the backend stopped, opening a tag must toast the network message; the finally
        // restarts it for later tests.
        MentorBackend.stop();
        try {
            tap("职业发展");
            assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        } finally {
            MentorBackend.start();
        }
    }
}
