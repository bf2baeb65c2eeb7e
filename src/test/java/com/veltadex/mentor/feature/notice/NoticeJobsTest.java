/*
 * Checks the notice centre against the server's unread count. A logged-in mentor with one unread
 * notice sees it by its text; tapping it opens the mentor page and the count drops to zero. A
 * guest who taps the notice bell gets only the WeChat login page.
 */
package com.veltadex.mentor.feature.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.mentorhornv1.Mentorhornv1NetManager;
import com.veltadex.mentor.mentorhornv1.api.NOTICEApi;

import org.junit.Test;

/** The notice centre lists notices by title; tapping one opens its target and marks it read. */
public class NoticeJobsTest extends AppTestBase {

    private static int unread() {
        // Asks the notice API for the unread count, blocking for the first answer, so the server's
        // state is checked rather than a badge on screen.
        return Mentorhornv1NetManager.getInstance().create(NOTICEApi.class).getNoticesUnreadCount(null).toBlocking().first().getUnreadCount();
    }

    @Test
    public void aNoticeOpensItsTargetAndIsMarkedRead() {
        markEarlierStart();
        logInAs("m1");
        assertEquals(1, unread());
        launch();
        tap("constraint_layout_notices");
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_content] 你的导师资料已通过审核。"));

        tap("你的导师资料已通过审核。");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorInfoFragment"));
        assertEquals(0, unread());
    }

    @Test
    public void theNoticeBellAsksAGuestToLogIn() {
        markEarlierStart();
        AccountHelper.getInstance().clearAccount();
        launch();
        tap("constraint_layout_notices");
        // The whole fragment list is compared as a string, so no fragment other than the login
        // page may be on screen.
        assertEquals("[WeixinLoginFragment]", fragmentNames().toString());
    }
}
