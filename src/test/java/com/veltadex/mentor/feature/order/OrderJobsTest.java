/*
 * Walks through ordering a meet with the inherited flow helpers: choose a topic and meet type,
 * write the question, submit, then check the server or the screen. The gallery test writes a small
 * PNG, serves it through the meet-picture test's gallery provider, grants the storage permission
 * by hand, and compares the uploaded picture's size with the file's. Other tests cover an
 * interrupted permission request, an empty question refused by the app, editing the meet card from
 * the order page, and the enterprise request that ends in a service QR dialog.
 */
package com.veltadex.mentor.feature.order;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.veltadex.mentor.feature.homepage.AppSteps;
import com.veltadex.mentor.feature.meet.MeetPictureJobsTest;
import com.veltadex.mentor.feature.mentor.MentorFlowTest;
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager;
import com.veltadex.mentor.mentormeetv1.api.MEETApi;
import com.veltadex.mentor.mentormeetv1.model.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import backend.MentorBackend;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Choose topic and meet type, write the question and order, the meet card, enterprise. */
public class OrderJobsTest extends MentorFlowTest {

    @Test
    public void voiceMeetOnATopicIsOrderedAndItsDetailOpens() {
        startLoggedIn("u1");
        // Opens m1's order page for this topic with the voice meet type; the page must show ¥299
        // before the question is typed.
        chooseAndOpenOrderPage("m1", "技术人如何转型管理", "ll_voice_type");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("OrderTopicFragment"));
        assertTrue(shownTexts(), shownTexts().contains("¥299"));
        type("edit_text_question_content", QUESTION);
        String meetId = submitOrder();
        // The submitted meet must exist on the server with status "pending".
        assertEquals("pending", MentorBackend.meetStatus(meetId));
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedWithTheOrder() throws Exception {
        startLoggedIn("u1");
        // A 16 by 16 PNG in the cache; its byte length is later compared with what the server
        // stores.
        File photo = new File(activity.getCacheDir(), "order-photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MeetPictureJobsTest.Gallery.photo = photo.getPath();
        // Registering the gallery under the "media" authority, which is MediaStore's, lets the
        // app's image queries reach it.
        Robolectric.setupContentProvider(MeetPictureJobsTest.Gallery.class, "media");
        chooseAndOpenOrderPage("m1", "技术人如何转型管理", "ll_voice_type");
        type("edit_text_question_content", QUESTION);
        RecyclerView pictures = (RecyclerView) find(root(), "recycler_view_picture");
        // The last cell of the picture list is clicked to add a picture; confirming the prompt
        // that follows leads to a permission request.
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        AppSteps.tapInTopWindow("确定");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is reported as granted; the grantPermissions call before it makes later
        // permission checks agree.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        settle(1500);
        tapOn("image_view_checkout_box");
        tapOn("text_view_ok");
        // The one chosen picture plus the cell used to add pictures makes two items.
        assertEquals(2, pictures.getAdapter().getItemCount());
        String meetId = submitOrder();
        // Fetches up to 20 of the meet's messages, newest first by date_created, and takes the
        // first as the message carrying the question and picture.
        Message initial = Mentormeetv1NetManager.getInstance().create(MEETApi.class)
                .getMeetsMessages(null, meetId, null, null, 1, 20, "date_created", "desc", null, null).toBlocking().first().get(0);
        // Equal byte counts are taken to mean the chosen file reached the server.
        try (InputStream in = new URL(initial.getPicture().get(0)).openStream()) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void anInterruptedPermissionRequestOpensNoGallery() throws Exception {
        startLoggedIn("u1");
        chooseAndOpenOrderPage("m1", "技术人如何转型管理", "ll_voice_type");
        RecyclerView pictures = (RecyclerView) find(root(), "recycler_view_picture");
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        AppSteps.tapInTopWindow("确定");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // the system interrupted the request: empty results, which mean cancelled
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        settle(1500);
        // Empty result arrays must count as a failure: the permission-failed toast is shown and
        // the image picker must not open.
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentNames().toString(), !fragmentNames().contains("SelectImageFragment"));
    }

    @Test
    public void anEmptyQuestionIsRefusedBeforeReachingTheServer() {
        startLoggedIn("u1");
        // A null topic with the question type orders a plain question; tapping the action with no
        // content must keep the order page open and show the toast that content may not be empty.
        chooseAndOpenOrderPage("m1", null, "ll_question_type");
        tapOn("text_view_action");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentNames().toString(), fragmentNames().contains("OrderTopicFragment"));
    }

    @Test
    public void meetCardEditedFromTheOrderPage() {
        startLoggedIn("u2");
        chooseAndOpenOrderPage("m2", "模拟面试与简历修改", "ll_voice_type");
        // The meet intro row opens the card editor. After submitting, the order page must show job
        // and company joined by "  |  ", and it must still read so after the order is placed.
        tap("constrain_layout_meet_intro");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MeetCardEditorFragment"));
        type("edit_text_company", "某车企");
        type("edit_text_job", "后端工程师");
        tapOn("text_view_submit");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("OrderTopicFragment"));
        assertTrue(shownTexts(), shownTexts().contains("后端工程师  |  某车企"));
        type("edit_text_question_content", QUESTION);
        submitOrder();
        assertTrue(shownTexts(), shownTexts().contains("后端工程师  |  某车企"));
    }

    @Test
    public void enterpriseMeetRequestThenTheServiceWeChat() {
        startLoggedIn("u2");
        openMentor("m2");
        // Picking the enterprise topic in the chooser leads to the enterprise request dialog. A
        // full mobile number and a question let it submit, and then the success toast and the
        // service QR dialog appear.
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
