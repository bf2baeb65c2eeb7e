package com.veltadex.mentor.feature.image;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.feature.browser.BrowserJobsTest;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.MENTORApi;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** Job 80 with job 72: a mentor picks a new avatar, crops it (UCrop) and saves it; it is uploaded to Qiniu as a JPEG. */
public class AvatarCropJobsTest extends AppTestBase {

    private static String avatar() {
        // The saved draft of m2's profile (the profile changes when the draft is sent for review).
        return Mentorv1NetManager.getInstance().create(MENTORApi.class).getMentors(null, "m2", true).toBlocking().first().getAvatar();
    }

    /** The next activity the app started for a result, past the system's permission requests. */
    private Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The first shown view with this id, in drawing order (the basic info's edit button comes first). */
    private static View first(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void job80_pickCropAndSaveAnAvatar() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "com.android.gallery3d.Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);

        markEarlierStart();
        BrowserJobsTest.logIn("m2");
        launch();
        String before = avatar();
        openTab("我的");
        tap("资料编辑");
        tap("text_view_edit_info");
        first(root(), activity.getResources().getIdentifier("image_view_edit", "id", activity.getPackageName())).performClick();
        settle(1500);
        tap("iv_avatar");
        tap("确定");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        settle(1000);

        // The gallery answers with the photo; then the crop screen runs and its result comes back.
        Intent pick = nextStarted();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle(500);
        Intent crop = nextStarted();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        ArrayList<View> done = new ArrayList<>();
        cropper.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        settle(500);
        tap("text_view_bold_action");
        settle(3000);

        String after = avatar();
        assertNotEquals(before, after);
        try (InputStream in = new URL(after).openStream()) {
            byte[] jpeg = in.readAllBytes();
            assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        }
    }
}
