package com.veltadex.mentor.feature.order;

import com.veltadex.mentor.feature.mentor.MentorFlowTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 37-40: choose topic and meet type, write the question and order, the meet card, enterprise. */
public class OrderJobsTest extends MentorFlowTest {

    @Test
    public void job37_38_voiceMeetOnATopicIsOrderedAndItsDetailOpens() {
        startLoggedIn("u1");
        chooseAndOpenOrderPage("m1", "技术人如何转型管理", "ll_voice_type");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("OrderTopicFragment"));
        assertTrue(shownTexts(), shownTexts().contains("¥299"));
        type("edit_text_question_content", QUESTION);
        String meetId = submitOrder();
        assertEquals("pending", MentorBackend.meetStatus(meetId));
    }

    @Test
    public void job38_anEmptyQuestionIsRefusedBeforeReachingTheServer() {
        startLoggedIn("u1");
        chooseAndOpenOrderPage("m1", null, "ll_question_type");
        tapOn("text_view_action");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentNames().toString(), fragmentNames().contains("OrderTopicFragment"));
    }

    @Test
    public void job39_meetCardEditedFromTheOrderPage() {
        startLoggedIn("u2");
        chooseAndOpenOrderPage("m2", "模拟面试与简历修改", "ll_voice_type");
        tapOn("constrain_layout_meet_intro");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MeetCardEditorFragment"));
        type("edit_text_company", "某车企");
        type("edit_text_job", "后端工程师");
        tapOn("text_view_submit");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("OrderTopicFragment"));
        assertTrue(shownTexts(), shownTexts().contains("后端工程师"));
    }

    @Test
    public void job40_enterpriseMeetRequestThenTheServiceWeChat() {
        startLoggedIn("u2");
        openMentor("m2");
        tapOn("text_view_create_appointment");
        tapOn("企业招聘面试官培训");
        tapOn("tv_btn_submit");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("CreateEnterpriseMeetDialog"));
        type("et_mobile", "13800000002");
        type("et_question", "想为二十位面试官做一次结构化面试培训。");
        tapOn("btn_positive");
        assertEquals(activity.getString(com.veltadex.mentor.R.string.enterprise_service_appointment_success), ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentNames().toString(), fragmentNames().contains("EnterpriseServiceQrDialog"));
    }
}
