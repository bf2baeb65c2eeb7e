package com.veltadex.mentor.feature.discovery;

import static org.junit.Assert.assertTrue;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.homepage.HomeJobsTest;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;

import org.junit.Test;

import backend.MentorBackend;

/** Jobs 22-24: the 精选 and 发现 tabs, against the stand-in backend. */
public class DiscoveryJobsTest extends AppTestBase {

    private void waitFor(String text) {
        for (int i = 0; i < 40 && !visibleTexts().toString().contains(text); i++) settle(250);
    }

    @Test
    public void chosenTabShowsTheCuratedWebPage() {
        markEarlierStart();
        launch();
        openTab("精选");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("在行精选"));
    }

    @Test
    public void discoveryListsReviewsAndOpensTheMentor() {
        markEarlierStart();
        launch();
        openTab("发现");
        waitFor("思路很清晰");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("思路很清晰，收获很大。"));
        tap("text_view_mentor_name");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorInfoFragment"));
    }

    @Test
    public void likingAReviewCountsItOnTheBackend() throws Exception {
        markEarlierStart();
        pointAppAtBackend();
        JWTDetail token = new JWTDetail();
        token.setAccessToken(MentorBackend.tokenFor("u1"));
        AccountHelper.getInstance().writeTokenDetail(token);
        AccountHelper.getInstance().writeAccountDetail(
                Mentorv1NetManager.getInstance().create(SELFApi.class).getSelf(null).toBlocking().first());
        launch();
        openTab("发现");
        waitFor("思路很清晰");
        tap("text_view_mentor_name");
        waitFor("0 有用");
        tap("0 有用");
        waitFor("text_view_like_num");
        assertTrue(visibleTexts().toString(), visibleTexts().toString().contains("[text_view_like_num] 1"));
        assertTrue(HomeJobsTest.get("meet/v1/comments/discovery", "u1").contains("\"has_liked\":true"));
    }
}
