/*
 * Tests the 精选 and 发现 tabs: the curated page's text, the review list opening its mentor, and
 * liking a review then taking the like back. Answers arrive from other threads, so steps poll with
 * waitFor. Scrolling goes through AppSteps' scrollDown and this file's swipeUp. The like is
 * checked on screen and again on the backend with AppSteps.get as u1.
 */
package com.veltadex.mentor.feature.discovery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.feature.homepage.AppSteps;

import org.junit.Test;

/** The 精选 and 发现 tabs, against the stand-in backend. */
public class DiscoveryJobsTest extends AppSteps {

    private void waitFor(String text) {
        // Waits at most 40 × 250 ms = 10 s of settled time and does not fail by itself; the
        // assertion after it reports a missing text.
        for (int i = 0; i < 40 && !visibleTexts().toString().contains(text); i++) settle(250);
    }

    /** Moves the shown vertical lists a third of their height on, as a user's swipe up does. */
    private static void swipeUp(View view) {
        // Only lists that can still move down are scrolled; a 900 px list moves 300 px. The
        // recursion reaches every child, so several shown lists all move.
        if (view instanceof RecyclerView && view.isShown() && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 3);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) swipeUp(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void chosenTabShowsTheCuratedWebPage() {
        markEarlierStart();
        logInAs(null);
        launch();
        openTab("精选");
        // Frames are drawn so the pager's page change completes before texts are read.
        drawFrames(root());
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("在行精选"));
    }

    @Test
    public void discoveryListsReviewsAndOpensTheMentor() {
        markEarlierStart();
        logInAs(null);
        launch();
        openTab("发现");
        drawFrames(root());
        scrollDown(root());
        waitFor("思路很清晰");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("思路很清晰，收获很大。"));
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("[text_view_comment_person_name] 周明"));
        tap("text_view_mentor_name");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorInfoFragment"));
    }

    @Test
    public void likingAReviewCountsItOnTheBackend() throws Exception {
        markEarlierStart();
        logInAs("u1");
        launch();
        openTab("发现");
        drawFrames(root());
        scrollDown(root());
        waitFor("思路很清晰");
        tap("text_view_mentor_name");
        // Up to 30 swipes, settling 300 ms each, until the review's like button is on screen.
        for (int i = 0; i < 30 && !visibleTexts().toString().contains("0 有用"); i++) {
            swipeUp(root());
            settle(300);
        }
        tap("0 有用");
        // waitFor matches shown text, and entries carry their id in brackets, so an id works here
        // too.
        waitFor("text_view_like_num");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("[text_view_like_num] 1"));
        // The backend, asked as u1, must now mark the review as liked.
        assertTrue(get("meet/v1/mentors/m1/comments", "u1").contains("\"has_liked\":true"));
        tap("text_view_like_num"); // the like is taken back: the row shows the count again, once
        waitFor("0 有用");
        // Once the like is taken back the count field is gone, and the backend no longer reports
        // it as liked.
        assertFalse(visibleTexts().toString(), visibleTexts().toString().contains("[text_view_like_num]"));
        assertFalse(get("meet/v1/mentors/m1/comments", "u1").contains("\"has_liked\":true"));
    }
}
