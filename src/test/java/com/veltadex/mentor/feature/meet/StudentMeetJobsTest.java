/*
 * Drives the student u1 through the meet page, using one seeded meet per test. It covers status
 * and thread, text messages, follow-up questions, cancelling, reminding, a masked-number call,
 * refunds, completion and scoring, menu items, recommendations after a decline, and the
 * subscription prompt. Checks combine shown texts, fragment class names, toasts, started intents,
 * and the status or requests MentorBackend records. Every test opens through openMeet except the
 * two subscription tests. Those repeat openMeet's steps without its dismissal of a shown 暂不开启
 * prompt.
 */
package com.veltadex.mentor.feature.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.WeChatApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

/** The student u1 on a meet's page. */
public class StudentMeetJobsTest extends MeetTestBase {

    @Test
    public void followAMeetSeesStatusCountdownAndThread() {
        openMeet("u1", "meet-s42");
        String t = texts();
        // The deep link must land on MeetDetailFragment.
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MeetDetailFragment"));
        // The countdown must show 47 hours alongside the mentor's name.
        assertTrue(t, t.contains("陈思远") && t.contains("47小时"));
        assertTrue(t, t.contains("想请教技术人转管理要补哪些能力。") && t.contains("你好，我们约周三晚上通话。"));
        // Copies the question text, which must then be the clipboard's first item exactly.
        tap("复制"); // the user copies the question
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("想请教技术人转管理要补哪些能力。", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void sendATextMessage() {
        openMeet("u1", "meet-s43");
        // A blank send comes first, and the real message typed after it must still post and show.
        type("edit_text_message_content", "  ");
        tap("image_view_create_text_message");
        type("edit_text_message_content", "我整理了三个问题，稍后发您。");
        tap("image_view_create_text_message");
        assertTrue(texts(), texts().contains("我整理了三个问题，稍后发您。"));
    }

    @Test
    public void askAFollowUpQuestion() {
        openMeet("u1", "meet-s45");
        // The continue button's text carries the asks left: 2 before this submit, 1 after.
        tap("还可再问2次");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("StudentQuestionCreatorFragment"));
        type("edit_text_question_content", "那管理岗的技术深度怎么保持？");
        tap("提交");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast("提交成功"));
        assertTrue(texts(), texts().contains("那管理岗的技术深度怎么保持？") && texts().contains("还可再问1次"));
        // The new question is labelled as the second ask.
        assertTrue(texts(), texts().contains("第二次提问"));
    }

    @Test
    public void cancelAnUnpaidOrder() {
        openMeet("u1", "meet-s47");
        tap("image_view_menu");
        tap("取消订单");
        // Confirms the cancel dialog, which must move the meet to canceled.
        tap("btn_positive");
        assertEquals("canceled", MentorBackend.meetStatus("meet-s47"));
    }

    @Test
    public void remindTheMentor() {
        openMeet("u1", "meet-s48");
        tap("催催行家");
        // After reminding, the button area must read as already reminded.
        assertTrue(texts(), texts().contains("已催促"));
    }

    @Test
    public void callThroughTheMaskedNumber() {
        openMeet("u1", "meet-s49");
        tap("image_view_call");
        tap("text_view_call");
        // The call permission is granted before the call intent is started.
        allowRequestedPermissions();
        // The call intent must start after the grant.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number must be 170 followed by eight digits, eleven digits in all.
        assertTrue(call.getDataString(), call.getDataString().matches("tel:170\\d{8}"));
        // Placing the call must also record the meet as called on the server.
        assertEquals("called", MentorBackend.meetStatus("meet-s49"));
    }

    @Test
    public void applyForARefund() {
        openMeet("u1", "meet-s50a");
        tap("image_view_menu");
        tap("申请退款");
        assertTrue(texts(), texts().contains("确定要申请退款吗？"));
        // Confirms the refund question, which must move the meet to apply_refund.
        tap("btn_positive");
        assertEquals("apply_refund", MentorBackend.meetStatus("meet-s50a"));
    }

    @Test
    public void confirmTheMeetIsCompleteThenScore() {
        openMeet("u1", "meet-s51");
        tap("完成通话");
        tap("text_view_call_complete");
        // Confirming completion moves the meet to no_score and opens the anonymous score page.
        assertEquals("no_score", MentorBackend.meetStatus("meet-s51"));
        assertTrue(fragmentNames().toString(), fragmentNames().contains("ScoreAnonymityFragment"));
        tap("知道了");
        // Going back returns to the meet page, whose score bar must reopen the same score page.
        activity.onBackPressed(); // later, from the meet page's score bar
        settle(1000);
        tap("include_score_no_name");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("ScoreAnonymityFragment"));
    }

    @Test
    public void appealAndAboutFromTheMenu() {
        openMeet("u1", "meet-s42");
        tap("image_view_menu");
        tap("关于电话");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("AboutMeetFragment"));
        // The about page must explain that calls use a privacy number.
        assertTrue(texts(), texts().contains("通话使用隐私号码。"));
        activity.onBackPressed();
        settle(1000);
        tap("image_view_menu");
        // Appeal from the menu opens the customer-service chat.
        tap("申诉");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("CustomerServiceChatFragment"));
    }

    @Test
    public void similarMentorsWhenTheMentorDeclined() {
        openMeet("u1", "meet-s54");
        tap("text_view_student_search");
        // The failure message includes any activity started instead, in case recommendations
        // opened outside a fragment.
        assertTrue(fragmentNames() + " " + shadowOf(activity).getNextStartedActivity(), fragmentNames().contains("RecommendMentorListFragment"));
        assertTrue(texts(), texts().contains("王若兰") || texts().contains("陈思远"));
    }

    @Test
    public void weChatSubscribePromptWithoutWeChat() {
        markEarlierStart();
        logInAs("u1");
        launch();
        // These are openMeet's steps without dismissing the prompt, which this test needs to see.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zaihapp://jump2page?type=meetdetail&id=meet-s42")));
        settle(2500);
        assertTrue(texts(), texts().contains("启用微信消息推送"));
        tap("立即启用");
        // WeChatApp is not installed here, so enabling must end in a toast that mentions WeChat.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().contains("微信"));
    }

    @Test
    public void weChatSubscribeConfirmedInWeChatReachesTheServer() {
        // Installs WeChatApp before launch, unlike the other subscription test.
        WeChatApp.install();
        markEarlierStart();
        logInAs("u1");
        launch();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("zaihapp://jump2page?type=meetdetail&id=meet-s42")));
        settle(2500);
        tap("立即启用");
        // WeChatApp answers as u1, and the server must then have received an app_subscribe request
        // carrying wx-openid-u1.
        WeChatApp.answer("u1");
        settle(1500);
        assertTrue(MentorBackend.received("app_subscribe"), MentorBackend.received("app_subscribe").contains("wx-openid-u1"));
    }

    @Test
    public void scoreThenReview() {
        openMeet("u1", "meet-s56");
        tap("去评价");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("ScoreAnonymityFragment"));
        // No shown text may read "null", such as the wheel's blank first item.
        assertFalse(texts(), texts().contains("null")); // the wheel's blank start item
        assertTrue(texts(), texts().contains("你的评星为匿名评分"));
        tap("知道了");
        // Picks the first choice offered.
        tap("radio_button_1");
        for (String score : new String[] {"score_view_skill", "score_view_attitude"}) {
            // the user swipes the score wheel to its end
            ((RecyclerView) ((ViewGroup) findShown(score)).findViewById(R.id.recycler_view)).smoothScrollToPosition(10);
            settle(1500);
        }
        tap("text_view_submit");
        // Scores alone move the meet to no_comment, and the latest toast serves as the failure
        // message.
        assertEquals(ShadowToast.getTextOfLatestToast(), "no_comment", MentorBackend.meetStatus("meet-s56"));
        assertTrue(fragmentNames().toString(), fragmentNames().contains("ScoreAutonymFragment"));
        activity.onBackPressed(); // later, from the bar with the given scores
        settle(1000);
        // The meet page's bar must show the submitted 10-point score.
        assertTrue(texts(), texts().contains("10分"));
        tap("constraint_layout_to_score");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("ScoreAutonymFragment"));
        type("edit_text", "创业股权讲得很透彻，谢谢李老师。");
        tap("text_view_submit");
        // Submitting the written review completes the meet.
        assertEquals("complete", MentorBackend.meetStatus("meet-s56"));
    }
}
