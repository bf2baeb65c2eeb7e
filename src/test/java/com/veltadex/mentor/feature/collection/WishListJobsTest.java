/*
 * Stars a mentor with MentorFlowTest's steps, goes back, and checks that the me tab's wish list
 * (CollectListFragment) shows that mentor.
 */
package com.veltadex.mentor.feature.collection;

import com.veltadex.mentor.feature.mentor.MentorFlowTest;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The wish list holds the starred mentors. */
public class WishListJobsTest extends MentorFlowTest {

    @Test
    public void aStarredMentorIsInTheWishList() {
        startLoggedIn("u1");
        openMentor("m3");
        tapOn("linear_layout_like");
        activity.onBackPressed();
        // Lets the like call finish before the wish list is opened and loaded.
        settle(800);
        openTab("我的");
        tapOn("我的心愿单");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("CollectListFragment"));
        assertTrue(shownTexts(), shownTexts().contains("李航"));
    }
}
