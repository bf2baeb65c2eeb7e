/*
 * Drives a mentor's profile through the inherited flow helpers, then checks what the screen shows
 * and what the server records. Each test logs in as a given user, opens a mentor, and taps views
 * by id or by visible text. It then asserts on the shown texts, the fragment names on screen or
 * the latest toast. The star test reads the server's star list directly. The experience test
 * writes m1's job list through the v2 API and restores it in a finally block, so other tests see
 * the original list.
 */
package com.veltadex.mentor.feature.mentor;

import backend.MentorBackend;

import com.veltadex.mentor.feature.mentor.view.fragment.MentorPrestigeDetailFragment;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.MENTORApi;
import com.veltadex.mentor.mentorv1.api.SELFApi;
import com.veltadex.mentor.mentorv1.model.MentorLite;
import com.veltadex.mentor.mentorv2.Mentorv2NetManager;
import com.veltadex.mentor.mentorv2.model.Job;
import com.veltadex.mentor.mentorv2.model.UpdateMentor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A mentor's page, star, share, reviews, prestige, own review status, topics. */
public class MentorJobsTest extends MentorFlowTest {

    /**
     * Fetches page 1 of the logged-in user's stars, up to 50 entries, blocking for the first
     * answer, and reports whether any entry has the uid. A star beyond the first 50 would count as
     * absent.
     */
    private static boolean starred(String uid) {
        for (MentorLite mentor : Mentorv1NetManager.getInstance().create(SELFApi.class).getSelfStars(null, 1, 50).toBlocking().first()) {
            if (uid.equals(mentor.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the like counter's text, so a non-numeric text throws and fails the test.
     */
    private int likes() {
        return Integer.parseInt(((android.widget.TextView) find(root(), "text_view_like")).getText().toString());
    }

    /**
     * Reads the shown texts once and checks each expected text as a substring, so a failure
     * message prints everything that was shown.
     */
    private void assertShown(String... texts) {
        String shown = shownTexts();
        for (String text : texts) {
            assertTrue(text + " not in " + shown, shown.contains(text));
        }
    }

    @Test
    public void profileShowsNameTopicsExperienceAndConsultButton() {
        startLoggedIn("u1");
        openMentor("m1");
        assertTrue(fragmentNames().contains("MentorInfoFragment"));
        assertShown("陈思远", "某互联网公司 CTO", "技术人如何转型管理", "¥299起", "大厂面试技术岗的准备方法", "咨询");
        scrollUntilShown("recycler_view", "清华大学"); // the experience lies further down the page
        assertShown("清华大学");
    }

    /**
     * Copies the five fields into a v2 Job, so jobs read through the v1 API can be sent back
     * through the v2 API.
     */
    private static Job job(Integer id, String company, String occupation, String start, String end) {
        Job job = new Job();
        job.setId(id);
        job.setCompany(company);
        job.setOccupation(occupation);
        job.setDateStart(start);
        job.setDateEnd(end);
        return job;
    }

    /** m1 sends this job list for review (it passes at once). */
    private static void putM1Jobs(List<Job> jobs) {
        // Only the jobs are set on the update, which is sent for m1 with m1's own token; blocking
        // until it answers puts the change in place before the app opens the profile.
        UpdateMentor update = new UpdateMentor();
        update.setJobs(jobs);
        Mentorv2NetManager.getInstance().create(com.veltadex.mentor.mentorv2.api.MENTORApi.class)
                .putMentors("JWT " + MentorBackend.tokenFor("m1"), "m1", update).toBlocking().first();
    }

    @Test
    public void experienceWithAPercentSignShows() {
        pointAppAtBackend();
        List<Job> jobs = new ArrayList<>();
        // Reads m1's current jobs through the v1 API and converts each one, keeping its id, so the
        // original list can be put back afterwards.
        for (com.veltadex.mentor.mentorv1.model.Job had : Mentorv1NetManager.getInstance().create(MENTORApi.class)
                .getMentors("JWT " + MentorBackend.tokenFor("m1"), "m1", false).toBlocking().first().getJobs()) {
            jobs.add(job(had.getId(), had.getCompany(), had.getOccupation(), had.getDateStart(), had.getDateEnd()));
        }
        // A copy, so that jobs stays the original list for the restore in the finally block.
        List<Job> withPercent = new ArrayList<>(jobs);
        // The occupation ends with a percent sign inside full-width parentheses; the assertion
        // below expects it shown unchanged, followed by the years joined as "2010 至 2012".
        withPercent.add(job(null, "某咨询公司", "增长顾问（复购率提升 30%）", "2010", "2012"));
        putM1Jobs(withPercent);
        try {
            startLoggedIn("u1");
            openMentor("m1");
            scrollUntilShown("recycler_view", "某咨询公司");
            assertShown("增长顾问（复购率提升 30%），2010 至 2012");
        } finally {
            // Runs even when an assertion fails, so m1's profile is the same for other tests.
            putM1Jobs(jobs);
        }
    }

    @Test
    public void starThenUnstarReachesTheServer() {
        startLoggedIn("u2");
        openMentor("m3");
        // The count before tapping is the baseline; each tap must move it by one and the server's
        // star list must agree, so a change on screen alone fails the test.
        int stars = likes();
        tapOn("linear_layout_like");
        assertEquals(stars + 1, likes());
        assertTrue(starred("m3"));
        tapOn("linear_layout_like");
        assertEquals(stars, likes());
        assertTrue(!starred("m3"));
    }

    @Test
    public void shareToWeChatSaysWeChatIsNotInstalled() {
        startLoggedIn("u1");
        openMentor("m1");
        // Opens the share panel and picks the message channel; with WeChat not installed, the
        // expected result is the toast asking to install it first.
        tapOn("iv_btn_share");
        tapOn("tv_share_channel_message");
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allReviewsOpenFromTheProfile() {
        startLoggedIn("u1");
        openMentor("m2");
        // The link to all reviews lies below the first screen, so the list is scrolled until it
        // shows, then tapped by its text.
        scrollUntilShown("recycler_view", "查看全部点评");
        tapOn("查看全部点评");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorCommentPagerFragment"));
        assertShown("模拟面试很真实，问题很犀利。");
        // The second review is further down the review list and must be scrolled into view before
        // it can be checked.
        scrollUntilShown("recycler_view", "跳槽前聊了一次，谈薪心里有底了。");
        assertShown("跳槽前聊了一次，谈薪心里有底了。");
    }

    @Test
    public void prestigeDetailAndItsExplanation() {
        startLoggedIn("u1");
        openMentor("m2");
        // The toolbar's prestige entry is always hidden in this version; it would open this page.
        MentorPrestigeDetailFragment.Companion.newInstance(540, null, null).show();
        // Lets the page load before the value 540 is looked for; its prestige row must then open
        // the explanation page.
        settle(1500);
        assertShown("540");
        tapOn("ll_prestige");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("PrestigeDescriptionFragment"));
    }

    @Test
    public void ownRejectedProfileShowsTheReason() {
        // The test expects m4's own profile to have failed review: the edit page shows a link to
        // the reason, and that link opens a page with the reviewer's text.
        startLoggedIn("m4");
        openTab("我的");
        tapOn("资料编辑");
        assertShown("资料审核未通过，查看原因");
        tapOn("资料审核未通过，查看原因");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorInfoRejectedReasonFragment"));
        assertShown("工作经历不够具体，请补充负责过的产品。");
    }

    @Test
    public void topicDetailAndShareIt() {
        startLoggedIn("u1");
        openMentor("m1");
        tapOn("从一线工程师到技术负责人");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("TopicDetailFragment"));
        assertShown("技术人如何转型管理", "陈思远");
        // The share icon must be enabled before it is tapped, and the message says this happens
        // once the topic has loaded.
        assertTrue("share icon enabled once the topic loaded", findShown("image_view_action").isEnabled());
        assertShown("从一线工程师到技术负责人，需要补齐哪些能力？");
        tapOn("image_view_action");
        assertEquals("要先安装微信哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterpriseTopicOpensItsWebPage() {
        startLoggedIn("u1");
        openMentor("m2");
        // The enterprise topic lies below the first screen; tapping it opens a BrowserFragment
        // titled 话题详情 rather than the topic detail page.
        scrollUntilShown("recycler_view", "企业招聘面试官培训");
        tapOn("企业招聘面试官培训");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("BrowserFragment"));
        assertShown("话题详情");
    }
}
