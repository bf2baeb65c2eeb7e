/*
 * Checks the 我的 tab's order lists, mentor application page and help pages while logged in as fixed
 * users. The order tests first point the app at the backend and create a question order from u1 to
 * m1 through the meet API. The call blocks until the server answers, and then openMe logs in and
 * launches the app. Results are read from the visible texts, the fragments shown and the URL the
 * web view last loaded.
 */
package com.veltadex.mentor.feature.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager;
import com.veltadex.mentor.mentormeetv1.api.MEETApi;
import com.veltadex.mentor.mentormeetv1.model.CreateMeet;

import org.junit.Test;

/** Orders, becoming a mentor and help, from the 我的 tab. */
public class MeJobsTest extends AppTestBase {

    /** u1 asks m1 a question, as the order screen sends it. */
    private static void askM1(String question) {
        // Logging in as u1 here makes the order go out with u1's account; openMe then logs in
        // again as the test's own user.
        logInAs("u1");
        CreateMeet meet = new CreateMeet();
        meet.setMentorUid("m1");
        meet.setMeetType("question");
        meet.setContent(question);
        // toBlocking().first() waits for the server's answer, so the order exists before the app
        // is launched.
        Mentormeetv1NetManager.getInstance().create(MEETApi.class).postMeets(null, meet).toBlocking().first();
    }

    private void openMe(String uid) {
        markEarlierStart();
        logInAs(uid);
        launch();
        openTab("我的");
    }

    private String texts() {
        return visibleTexts().toString();
    }

    @Test
    public void studentSeesTheOrderTheyStarted() {
        pointAppAtBackend();
        askM1("怎样带好第一个技术团队？");
        openMe("u1");
        tap("发起的约聊");
        assertTrue(texts(), texts().contains("怎样带好第一个技术团队？"));
        // The student's row names the mentor the order went to.
        assertTrue(texts(), texts().contains("[text_view_mentor_name] 陈思远"));
        assertTrue(texts(), texts().matches("(?s).*\\[text_view_date\\] \\d\\d-\\d\\d \\d\\d:\\d\\d[,\\]].*")); // the row's date text, not a raw stamp
    }

    @Test
    public void mentorSeesTheOrderTheyReceived() {
        pointAppAtBackend();
        askM1("面试架构师要准备什么？");
        openMe("m1");
        tap("收到的约聊");
        assertTrue(texts(), texts().contains("面试架构师要准备什么？"));
        // In the mentor's received list, the same name view shows the asking student.
        assertTrue(texts(), texts().contains("[text_view_mentor_name] 林小雨"));
    }

    @Test
    public void receivedOrdersAreOnlyForMentorsAboveBronze() {
        openMe("u1");
        // u1 sees the started-orders entry but neither received orders nor the wallet.
        assertTrue(texts(), texts().contains("发起的约聊"));
        assertTrue(texts(), !texts().contains("收到的约聊"));
        assertTrue(texts(), !texts().contains("钱包"));
    }

    @Test
    public void becomeAMentorOpensTheApplicationPage() {
        openMe("u1");
        tap("成为行家");
        // The application page opens in the browser fragment with its title, and the web view's
        // last loaded URL is compared exactly.
        assertTrue(fragmentNames().toString(), fragmentNames().contains("BrowserFragment"));
        assertTrue(texts(), texts().contains("[text_view_title] 成为行家"));
        WebView web = (WebView) findShown("web_view_browser");
        assertEquals("https://www.app-vendor.example/falcon/mobile/apply_mentor", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpShowsAboutUsFaqAgreementAndFeedback() {
        openMe("u1");
        tap("帮助");
        tap("关于我们");
        // The about page shows the app's version name.
        assertTrue(texts(), texts().contains("[text_view_version_name] 版本 4.9.7"));
        // Each back press returns to the help page before the next entry is tapped, and the settle
        // lets the pop finish.
        activity.onBackPressed();
        settle(500);
        tap("使用帮助");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("UseHelpFragment"));
        assertTrue(texts(), texts().contains("如何退款？"));
        activity.onBackPressed();
        settle(500);
        tap("用户协议");
        // The agreement page is checked only by the end of its URL's path.
        assertTrue(shadowOf((WebView) findShown("web_view_browser")).getLastLoadedUrl().endsWith("/help/agreement"));
        activity.onBackPressed();
        settle(500);
        tap("向产品经理反馈");
        assertEquals("https://jinshuju.net/f/MZPXjz", shadowOf((WebView) findShown("web_view_browser")).getLastLoadedUrl());
    }
}
