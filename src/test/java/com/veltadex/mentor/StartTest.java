package com.veltadex.mentor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import backend.MentorBackend;

/** The start as MainActivity (the launcher) runs it against the stand-in backend. */
public class StartTest extends AppTestBase {

    /**
     * A first start asks for the privacy policy; declining leaves it unanswered, accepting
     * it shows the intro guide.
     */
    @Test
    public void firstStartAsksForThePrivacyPolicyThenShowsTheGuide() {
        launch();
        assertEquals(Arrays.asList("PrivacyPolicyFragment"), fragmentNames());
        assertTrue(visibleTexts().toString().contains("《在行用户隐私协议》"));
        tap("拒绝");
        assertFalse(SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed"));
        assertEquals(Arrays.asList("PrivacyPolicyFragment"), fragmentNames());

        tap("同意");
        assertTrue(SharedPreferencesHelper.getBoolean("is_privacy_policy_confirmed"));
        List<String> screens = fragmentNames();
        assertTrue(screens.toString(), screens.contains("NewGuideFragment"));
        assertFalse(screens.toString(), screens.contains("PrivacyPolicyFragment"));
    }

    /** The guide's last page, tapped, ends the guide for good; the interest tags are next. */
    @Test
    public void lastGuidePageEndsTheGuide() {
        launch();
        tap("同意");
        ViewPager pager = (ViewPager) findShown("view_pager");
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        settle(1000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.isClickable()) {
                page.performClick();
            }
        }
        settle(1500);
        assertTrue(SharedPreferencesHelper.getBoolean("isfirststart"));
        assertEquals(Arrays.asList("GuideTagFragment"), fragmentNames());
    }

    /**
     * Skipping the interest tags leads to the four main tabs, with mentors from the
     * backend, and the open ad, which leads to its mentor.
     */
    @Test
    public void skippingTheTagsShowsTheMainTabsThenTheOpenAdLeadsToItsMentor() {
        launch();
        tap("同意");
        tap("text_view_skip");
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_commit] 至少选择一项"));
        tap("tv_btn_goto_home");

        assertEquals(Arrays.asList("MainPagerFragment", "OpenAdDialogFragment"), fragmentNames());
        String texts = visibleTexts().toString();
        for (String tab : new String[] {"首页", "精选", "发现", "我的"}) {
            assertTrue(texts, texts.contains(tab));
        }
        assertTrue(texts, texts.contains("[text_view_mentor_name] "));
        assertFalse(SharedPreferencesHelper.getBoolean("IS_FIRST_LOGIN", true));

        tap("image_view_ad_image");
        assertEquals(Arrays.asList("MentorInfoFragment"), fragmentNames());
    }

    private String topCard() {
        return ((TextView) findShown("text_view_name")).getText().toString();
    }

    /**
     * Tags picked and sent; each like or unlike acts on the mentor card shown on
     * top (likes sent as guest actions), then the next card shows; the home page then shows the
     * guidance ad of a picked tag, which leads to its album.
     */
    @Test
    public void pickedTagsAndLikedMentorsReachTheBackendThenTheGuidanceAdLeadsToItsAlbum() {
        launch();
        tap("同意");
        tap("text_view_skip");
        for (String tag : new String[] {"职业规划", "求职面试", "融资", "技术开发"}) {
            tap(tag);
        }
        assertTrue(visibleTexts().contains("[text_view_commit] 提交"));
        tap("text_view_commit");
        assertEquals(Arrays.asList("PickInterestedMentorFragment"), fragmentNames());
        assertTrue(MentorBackend.received("guest_actions"), MentorBackend.received("guest_actions").contains("技术开发"));

        assertEquals("陈思远", topCard());
        tap("iv_btn_like");
        assertEquals("王若兰", topCard());
        tap("iv_btn_unlike");
        assertEquals("李航", topCard());
        tap("iv_btn_like");
        assertEquals("赵清", topCard());
        tap("iv_btn_unlike");
        String liked = MentorBackend.received("guest_actions");
        assertTrue(liked, liked.contains("m1") && liked.contains("m3") && !liked.contains("m2") && !liked.contains("m4"));
        settle(1500);
        assertEquals(Arrays.asList("MainPagerFragment", "GuideAdDialogFragment"), fragmentNames());

        tap("image_view_ad_image");
        assertEquals(Arrays.asList("MentorAlbumFragment"), fragmentNames());
    }

    /** The interest tags left unanswered are asked again on a later start, of a guest only. */
    @Test
    public void unansweredTagsAreAskedAgainOfAGuestOnly() {
        markEarlierStart();
        SharedPreferencesHelper.putBoolean("IS_FIRST_LOGIN", true);
        launch();
        assertEquals(Arrays.asList("GuideTagFragment"), fragmentNames());
        finishActivity();

        logInAs("u1");
        launch();
        assertEquals(Arrays.asList("MainPagerFragment"), fragmentNames());
    }

    /** A later start goes straight to the main tabs; the 我的 tab shows its items. */
    @Test
    public void laterStartGoesStraightToTheFourMainTabs() {
        markEarlierStart();
        launch();
        assertEquals(Arrays.asList("MainPagerFragment"), fragmentNames());
        openTab("我的");
        String texts = visibleTexts().toString();
        assertTrue(texts, texts.contains("设置"));
        assertFalse(texts, texts.contains("[text_view_mentor_name]"));
    }
}
