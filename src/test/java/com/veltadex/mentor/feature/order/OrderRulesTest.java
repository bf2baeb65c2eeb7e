/*
 * Checks refusals made by the app before any request is sent: the topic and meet type chooser with
 * no meet type picked, and the enterprise request dialog with a short mobile number. In each case
 * the toast is checked and the same dialog must stay open.
 */
package com.veltadex.mentor.feature.order;

import com.veltadex.mentor.R;
import com.veltadex.mentor.feature.mentor.MentorFlowTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chooser's and the enterprise request's own checks, before anything reaches the server. */
public class OrderRulesTest extends MentorFlowTest {

    @Test
    public void aTopicWithoutAMeetTypeIsNotOrdered() {
        startLoggedIn("u1");
        openMentor("m1");
        tapOn("text_view_create_appointment");
        // The topic is tapped but no voice or question type is picked, so submitting must leave
        // the chooser open with the empty meet type toast.
        tapOn("大厂面试技术岗的准备方法");
        tapOn("tv_btn_submit");
        assertEquals(activity.getString(R.string.meet_type_selector_empty_meet_type_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentNames().toString(), fragmentNames().contains("SelectTopicAndMeetTypeDialog"));
    }

    @Test
    public void anEnterpriseRequestNeedsAWholeMobileNumber() {
        startLoggedIn("u2");
        openMentor("m2");
        tapOn("text_view_create_appointment");
        tapOn("企业招聘面试官培训");
        tapOn("tv_btn_submit");
        // Seven digits are too few for a mobile number; the dialog must stay open with the
        // wrong-format toast.
        type("et_mobile", "1380000");
        type("et_question", "想为面试官做一次培训。");
        tapOn("btn_positive");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentNames().toString(), fragmentNames().contains("CreateEnterpriseMeetDialog"));
    }
}
