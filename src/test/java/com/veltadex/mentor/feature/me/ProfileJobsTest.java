/*
 * Edits a mentor's profile and prices through the 我的 tab and checks the results on the server,
 * calling the app's own APIs with toBlocking().first(). Helpers find views by id or text among the
 * activity's shown views or in the latest dialog's window. shown walks the view tree, collect
 * gathers NumberPicker wheels, tapBeside climbs from a text to the row holding an id, and pickDate
 * drives a date dialog. Prices are read back through getSelfPricing. The draft profile is read
 * through getMentors with true, the published one with false.
 */
package com.veltadex.mentor.feature.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.feature.homepage.AppSteps;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.MENTORApi;
import com.veltadex.mentor.mentorv1.model.Mentor;
import com.veltadex.mentor.mentorv2.Mentorv2NetManager;
import com.veltadex.mentor.mentorv2.api.SELFApi;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A mentor edits the profile and its prices from the 我的 tab. */
public class ProfileJobsTest extends AppTestBase {

    private void openMe(String uid) {
        markEarlierStart();
        // Here the login comes before launch, so the app starts already logged in as uid.
        logInAs(uid);
        launch();
        openTab("我的");
    }

    /** Types into the index-th shown view with this id (in drawing order) and lets the screen take it. */
    private void type(String id, int index, String text) {
        ((EditText) shown(root(), activity.getResources().getIdentifier(id, "id", activity.getPackageName()), new java.util.ArrayList<>()).get(index)).setText(text);
        // Gives the screen time to take the text; an index beyond the count of shown matches
        // throws IndexOutOfBoundsException.
        settle(300);
    }

    private static java.util.List<android.view.View> shown(android.view.View view, int id, java.util.List<android.view.View> found) {
        // Walks depth-first in drawing order. A hidden group is not entered, so none of its
        // children are collected even when their id matches.
        if (view.isShown() && view.getId() == id) found.add(view);
        if (view.isShown() && view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) shown(((android.view.ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    /** Taps a view of a shown dialog (dialogs have their own window). */
    private void tapInDialog(String id, String text) {
        // An empty id gives 0 from getIdentifier, which skips the id lookup and goes straight to
        // the text search.
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        // Only the most recent dialog is searched.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View view = res != 0 ? dialog.getWindow().getDecorView().findViewById(res) : null;
        if (view == null) {
            java.util.List<android.view.View> found = new java.util.ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<android.view.View>) found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring
            // case; the first match is clicked, and no match throws.
            view = found.get(0);
        }
        view.performClick();
        // The 1.5 s settle lets the dialog's action and any request it starts finish.
        settle(1500);
    }

    private void openEditor(String uid) {
        openMe(uid);
        tap("资料编辑");
        tap("text_view_edit_info");
    }

    private String texts() {
        return visibleTexts().toString();
    }

    private static int questionPrice() {
        // The server keeps the price in hundredths of what is typed: 39 comes back as 3900 and
        // 39.55 as 3955.
        return Mentorv2NetManager.getInstance().create(SELFApi.class).getSelfPricing(null).toBlocking().first()
                .getSettings().getQuestionOriginalPrice();
    }

    @Test
    public void questionPriceIsSavedOnTheServer() {
        openMe("m2");
        tap("话题和价格设置");
        // Index 0 is the first shown price field, the one questionPrice reads back.
        type("et_price", 0, "39");
        tap("tv_btn_submit");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3900, questionPrice());
    }

    @Test
    public void aPriceDecimalIsTypedOver() {
        openMe("m2");
        tap("话题和价格设置");
        type("et_price", 0, "39.50");
        EditText price = (EditText) shown(root(), activity.getResources().getIdentifier("et_price", "id", activity.getPackageName()), new ArrayList<>()).get(0);
        // Index 4 of "39.50" is its last character, so replacing the range from 4 to 5 gives
        // 39.55; the check shows the field keeps both decimals.
        price.getText().replace(4, 5, "5"); // the 0 selected and 5 typed over it
        settle(300);
        assertEquals("39.55", price.getText().toString());
        tap("tv_btn_submit");
        assertEquals(3955, questionPrice());
    }

    @Test
    public void aPriceAboveTheLimitIsRefused() {
        openMe("m3");
        tap("话题和价格设置");
        // The earlier price is kept to show that a refused save leaves the server's value
        // unchanged.
        int before = questionPrice();
        type("et_price", 0, "999999");
        tap("tv_btn_submit");
        // Only the toast's ending is compared, so any prefix the app puts before the out-of-range
        // text passes.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("价格超出范围"));
        assertEquals(before, questionPrice());
    }

    @Test
    public void aPriceBelowTheFloorIsRefused() {
        openMe("m2");
        tap("话题和价格设置");
        int before = questionPrice();
        type("et_price", 0, "0.5"); // the floor is 1 yuan
        tap("tv_btn_submit");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("价格超出范围"));
        assertEquals(before, questionPrice());
    }

    @Test
    public void editingAJobHidingCareerAndSubmittingPublishesTheDraft() throws Exception {
        openEditor("m3");
        assertTrue(texts(), texts().contains("[text_view_title] 编辑资料"));
        // Finds the edit icon in the job row that shows this company.
        tapBeside("某创业公司", "image_view_edit");
        // In the job editor, et_content index 1 is the company field, as the published company
        // checked below shows.
        type("et_content", 1, "某上市公司");
        // Item 1 is the end date, set to the year wheel's entry after this year with month index
        // 0.
        pickDate(1, TODAY, 0);
        tap("text_view_bold_action");
        // Unticking the career section's public box sets isShowJobs to false on submit.
        tapBeside("职业经历", "check_box_public");
        tap("提交审核");
        // Submitting for review asks for confirmation in a dialog.
        tapInDialog("btn_positive", "确定");
        assertEquals("资料已提交成功", ShadowToast.getTextOfLatestToast());
        // getMentors with false reads the published profile, so the edit and the hidden flag are
        // live after submission.
        Mentor published = Mentorv1NetManager.getInstance().create(MENTORApi.class).getMentors(null, "m3", false).toBlocking().first();
        assertEquals("某上市公司", published.getJobs().get(0).getCompany());
        assertEquals(Boolean.FALSE, published.getSettings().getIsShowJobs());
        assertEquals(Boolean.TRUE, published.getSettings().getIsShowAchievement()); // only the unticked flag changes
        assertFalse(AppSteps.get("mentor/v1/mentors/m3", "u1").contains("某上市公司")); // others don't see the hidden section
    }

    /** Taps the view with this id in the row (or section) showing the text. */
    private void tapBeside(String text, String id) {
        int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        View row = (View) findShown(text).getParent();
        // findViewById checks a view and its descendants, so the climb stops at the nearest
        // ancestor that holds a view with the id.
        while (row.findViewById(viewId) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(viewId).performClick();
        settle(1500);
    }

    @Test
    public void unchangedProfileIsNotSubmitted() {
        openEditor("m3");
        tap("提交审核");
        // Submitting without any edit is refused with a toast.
        assertEquals("未做修改", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void basicInfoNicknameIsSaved() {
        openBasicInfo("m2");
        // In basic info, et_content index 0 is the nickname.
        type("et_content", 0, "兰姐");
        tap("text_view_bold_action");
        assertTrue(texts(), texts().contains("[text_view_nickname] 兰姐"));
    }

    @Test
    public void basicInfoCityIsPickedAndSaved() throws Exception {
        openBasicInfo("m3");
        tap("北京");
        // The picker dialog's confirm is found by its text, since no id is given.
        tapInDialog("", "确定");
        assertTrue(texts(), texts().contains("[tv_content] 北京市,北京"));
        tap("text_view_bold_action");
        assertTrue(texts(), texts().contains("[text_view_city] 北京·海淀区"));
        tap("提交审核");
        tapInDialog("btn_positive", "确定");
        // Lists tag 2's mentors filtered by the URL-encoded city, as u1, and expects m3 after
        // submission.
        assertTrue(AppSteps.get("mentor/v1/tags/2/mentors?city=" + URLEncoder.encode("北京", "UTF-8"), "u1").contains("\"m3\"")); // the 北京 filter lists m3
    }

    private static Mentor draft() {
        // getMentors with true returns m2's draft, which carries the edits saved in the editor
        // without submitting.
        return Mentorv1NetManager.getInstance().create(MENTORApi.class).getMentors(null, "m2", true).toBlocking().first();
    }

    /** The basic-info row's edit icon (the first shown) shows and opens its editor. */
    private void openBasicInfo(String uid) {
        openEditor(uid);
        View edit = shown(root(), activity.getResources().getIdentifier("image_view_edit", "id", activity.getPackageName()), new ArrayList<>()).get(0);
        // The size check makes sure the icon is laid out visibly, since performClick would succeed
        // either way.
        assertTrue("the edit icon shows no size", edit.getWidth() > 0 && edit.getHeight() > 0);
        edit.performClick();
        settle(1500);
        assertTrue(fragmentNames().toString(), fragmentNames().contains("EditBasicInfoFragment"));
    }

    /** Pick from the gallery, crop (UCrop stand-in), upload, save. */
    @Test
    public void basicInfoAvatarIsPickedCroppedUploadedAndSaved() throws IOException {
        // Writes a 600 × 800 PNG to the cache directory to serve as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permissions are granted up front, so the pick needs no runtime permission
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo(); // the device's gallery answers the pick
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "com.android.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        openBasicInfo("m2");
        tap("iv_avatar");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Answers the pick intent with RESULT_OK and the photo's file URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle(1000);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The crop intent is run in a real UCropActivity; tapping its done text sets a result that
        // is then handed back to the app as the crop's answer.
        Activity ucrop = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ArrayList<View> done = new ArrayList<>();
        ucrop.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(ucrop).getResultCode(), shadowOf(ucrop).getResultIntent());
        settle(1500);
        tap("text_view_bold_action");
        // Saving uploads the cropped image, and the 3 s settle lets the upload and the save
        // finish.
        settle(3000);
        String avatar = draft().getAvatar();
        // The saved avatar must be an http URL that does not contain "seed".
        assertTrue(avatar, avatar.startsWith("http") && !avatar.contains("seed"));
        // A width of 500 shows that the cropped output was uploaded, not the 600-wide original.
        assertEquals(500, BitmapFactory.decodeStream(new URL(avatar).openStream()).getWidth());
    }

    @Test
    public void basicInfoTagIsPickedAndSaved() {
        openBasicInfo("m2");
        tap("＋ 添加标签");
        ArrayList<View> wheels = new ArrayList<>();
        // The wheels are the latest dialog's NumberPickers in drawing order, so index 0 is the
        // first wheel and index 1 the second.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        ((NumberPicker) wheels.get(0)).setValue(2); // 互联网
        ((NumberPicker) wheels.get(1)).setValue(1); // 产品经理
        tapInDialog("", "确定");
        assertTrue(texts(), texts().contains("产品经理"));
        tap("text_view_bold_action");
        settle(1500);
        // After saving, the draft's last tag must have id 31.
        assertEquals(Integer.valueOf(31), draft().getTags().get(draft().getTags().size() - 1).getId());
    }

    private static void collect(View view, List<View> wheels) {
        // Collects NumberPickers depth-first without looking inside a picker's own children;
        // unlike shown, it also collects hidden views.
        if (view instanceof NumberPicker) wheels.add(view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
        }
    }

    /** The date pickers' 至今, after the years from 1970 to this one. */
    private static final int TODAY = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1970 + 1;

    /** Picks a date in the item's picker (wheel indexes: years from 1970, then 至今; months). */
    private void pickDate(int item, int year, int month) {
        // item counts the shown tv_content views in drawing order, so in the job and project
        // editors 0 is the first date and 1 the second.
        View date = shown(root(), activity.getResources().getIdentifier("tv_content", "id", activity.getPackageName()), new ArrayList<>()).get(item);
        assertTrue("the date shows no size", date.getWidth() > 0 && date.getHeight() > 0); // an empty date is tapped too
        date.performClick();
        settle(500);
        ArrayList<View> wheels = new ArrayList<>();
        // The year wheel counts years from 1970, so 2019 - 1970 = 49 picks 2019, and TODAY (this
        // year minus 1970, plus one) is the entry after this year. The month wheel counts from 0,
        // so 2 is stored as March, giving "2019.3".
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        ((NumberPicker) wheels.get(0)).setValue(year);
        ((NumberPicker) wheels.get(1)).setValue(month);
        // The confirm is found by its text, since no id is given.
        tapInDialog("", "确定");
    }

    @Test
    public void newJobExperienceIsAdded() {
        openEditor("m2");
        tap("添加新的职业经历");
        type("et_content", 0, "人力资源副总裁");
        type("et_content", 1, "某科技公司");
        pickDate(0, 2019 - 1970, 2);
        pickDate(1, TODAY, 0);
        tap("text_view_bold_action");
        assertTrue(texts(), texts().contains("[text_view_company] 某科技公司"));
        // The newest job is last in the draft's list and carries the dates picked above.
        assertEquals("2019.3", draft().getJobs().get(draft().getJobs().size() - 1).getDateStart());
        assertEquals("至今", draft().getJobs().get(draft().getJobs().size() - 1).getDateEnd());
    }

    @Test
    public void aNewJobLeftUnsavedIsOfferedForSaving() {
        openEditor("m2");
        tap("添加新的职业经历");
        type("et_content", 1, "某科技公司");
        activity.onBackPressed();
        settle(1000);
        // Backing out with an unsaved company brings up the save reminder dialog.
        assertTrue(fragmentNames().toString(), fragmentNames().contains("RemindSaveMentorInfoDialog"));
    }

    private void scrollEditorToEnd() {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) findShown("recycler_view");
        // Scrolling to the last adapter item lays out and shows the entries at the list's end,
        // such as the add-project entry.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(500);
    }

    @Test
    public void projectIsAddedAndAnEditedContentIsOfferedForSaving() {
        openEditor("m2");
        scrollEditorToEnd();
        tap("添加新的项目经历");
        type("et_content", 0, "校招体系");
        type("et_content", 1, "负责人");
        pickDate(0, 2020 - 1970, 0);
        pickDate(1, TODAY, 0);
        // In the project editor, et_content index 2 is the description.
        type("et_content", 2, "一年招满两百人。");
        tap("text_view_bold_action");
        scrollEditorToEnd();
        assertTrue(texts(), texts().contains("[text_view_content] 一年招满两百人。"));
        tapBeside("校招体系", "image_view_edit");
        type("et_content", 2, "一年招满三百人。");
        activity.onBackPressed();
        settle(1000);
        // Editing the saved description and backing out without saving brings up the reminder.
        assertTrue(fragmentNames().toString(), fragmentNames().contains("RemindSaveMentorInfoDialog"));
    }

    @Test
    public void newTopicIsAdded() {
        openEditor("m2");
        tap("添加新的话题");
        type("et_title", 0, "如何准备晋升答辩");
        type("et_content", 0, "梳理成绩、讲清价值，模拟答辩。");
        tap("text_view_bold_action");
        assertTrue(texts(), texts().contains("如何准备晋升答辩"));
    }

    @Test
    public void topicEditorShowsExamples() {
        openEditor("m1");
        tap("添加新的话题");
        // The examples open in a dialog, and the check looks for one example text in the latest
        // dialog's window.
        tap("tv_example");
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, "结合自己的经历写清楚能帮到对方什么。", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(fragmentNames().toString(), !found.isEmpty());
    }

    @Test
    public void deletedTopicStaysGoneAfterSubmit() {
        openEditor("m3");
        View row = findShown("早期团队怎么搭");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        tap("删除");
        // One dialog confirms the delete, and the next one confirms the submission.
        tapInDialog("btn_positive", "确定");
        tap("提交审核");
        tapInDialog("btn_positive", "确定");
        assertEquals("资料已提交成功", ShadowToast.getTextOfLatestToast());
        tap("text_view_edit_info");
        // Reopening the editor after submission shows the other topic but not the deleted one.
        assertTrue(texts(), texts().contains("天使轮融资怎么谈") && !texts().contains("早期团队怎么搭"));
    }

    @Test
    public void topicNeedsATitle() {
        openEditor("m2");
        tap("添加新的话题");
        tap("text_view_bold_action");
        // Saving a topic with no title is refused with a toast.
        assertEquals("请填写话题标题", ShadowToast.getTextOfLatestToast());
    }
}
