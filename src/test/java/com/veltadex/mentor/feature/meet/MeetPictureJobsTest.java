/*
 * Sends picture messages from the meet page under Robolectric, from the gallery and from the
 * camera, and checks that a refused camera permission asks again. A content provider registered
 * under the media authority answers every gallery query with the single path held in
 * Gallery.photo, so each test sets that static field before registering it. newPhoto writes real
 * PNG files into the cache directory, so sendsPicture can check the upload by downloading the
 * newest message's picture URL and comparing byte counts. The camera test also registers an
 * activity for the capture intent, writes the shot to the file the capture intent names, and
 * answers RESULT_OK.
 */
package com.veltadex.mentor.feature.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.veltadex.mentor.R;
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager;
import com.veltadex.mentor.mentormeetv1.api.MEETApi;
import com.veltadex.mentor.mentormeetv1.model.Message;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;

/** A picture message and picking a picture from the gallery, with Qiniu's upload. */
public class MeetPictureJobsTest extends MeetTestBase {

    /** The device's gallery (the system media store): one photo. */
    public static class Gallery extends ContentProvider {
        /**
         * Static and shared by every query; each test overwrites it before setupContentProvider,
         * so the picker lists that test's file.
         */
        public static String photo;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order, and always answers one row holding
         * only the DATA column, so the picker sees exactly one image.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[] {photo});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Writes a blank size-by-size ARGB PNG at quality 100. The 16- and 24-pixel files differ in
     * length, so the length check in sendsPicture can tell the shot from the older gallery photo.
     */
    private static File newPhoto(String name, int size) throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /**
     * Requests page 1 of 20 for meet-s44, sorted by date_created descending, so index 0 is the
     * newest message. It blocks on the first emission and fails if the thread is empty.
     */
    private static Message latestMessage() {
        return Mentormeetv1NetManager.getInstance().create(MEETApi.class)
                .getMeetsMessages(null, "meet-s44", null, null, 1, 20, "date_created", "desc", null, null).toBlocking().first().get(0);
    }

    @Test
    public void shootAPictureAndSendIt() throws IOException {
        Gallery.photo = newPhoto("old.png", 16).getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Gives the package manager a camera activity for ACTION_IMAGE_CAPTURE, so the capture
        // intent resolves under Robolectric.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // As on a device, the public folders lie inside the external storage (the FileProvider's root).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("photo").getParentFile().toPath());

        openMeet("u1", "meet-s44");
        tap("image_view_create_picture_message");
        allowRequestedPermissions();
        ((RecyclerView) findShown("recycler_view")).findViewHolderForAdapterPosition(0).itemView.performClick();
        // This lets the camera item's prompt appear before it is confirmed.
        settle(500);
        // Confirms the camera prompt, and the permission request that follows is then granted.
        tap("确定");
        allowRequestedPermissions();
        // The camera app writes the shot where it was asked to, and answers OK.
        Intent shoot;
        // Permission requests are recorded as started-for-result intents too, so they are skipped
        // until the capture intent appears.
        do {
            shoot = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(shoot.getAction()));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        File shot = newPhoto("shot.png", 24);
        // The file that the Uri names under the FileProvider's root "external".
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path has the form /external/<relative path>. Dropping that prefix and
        // resolving the rest under external storage gives the target file, and the 24-pixel shot
        // is copied there, replacing any file already present.
        Files.copy(shot.toPath(), new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Answers OK with no data intent, because the picture is already at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(shoot, Activity.RESULT_OK, null);
        settle(1000);
        // The shot is listed first, after the camera item.
        ((RecyclerView) findShown("recycler_view")).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view_checkout_box).performClick();
        // The settle lets the check register before the send in sendsPicture.
        settle(500);
        sendsPicture(shot);
    }

    @Test
    public void pickAPictureAndSendIt() throws IOException {
        File photo = newPhoto("photo.png", 16);
        Gallery.photo = photo.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        openMeet("u1", "meet-s44");
        tap("image_view_create_picture_message");
        allowRequestedPermissions();
        // The picker fragment must be on the stack once the storage permission is granted.
        assertTrue(fragmentNames().toString(), fragmentNames().contains("SelectImageFragment"));
        // The gallery lists one photo, so this checks that photo.
        tap("image_view_checkout_box");
        sendsPicture(photo);
        // Tapping the sent picture in the thread must open ImageViewerFragment.
        tap("image_view_message_picture");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("ImageViewerFragment"));
    }

    @Test
    public void theCameraIsOfferedAgainAfterARefusal() throws IOException {
        Gallery.photo = newPhoto("photo.png", 16).getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");

        openMeet("u1", "meet-s44");
        tap("image_view_create_picture_message");
        allowRequestedPermissions();
        ((RecyclerView) findShown("recycler_view")).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(500);
        // Declines the camera prompt, so the second tap on the camera item must show the
        // camera-permission rationale again.
        tap("取消"); // the camera refused this time
        ((RecyclerView) findShown("recycler_view")).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(500);
        assertTrue(texts(), texts().contains("需要获取相机权限以拍摄照片"));
    }

    /** 确定 in the picker sends the checked picture: the meet's latest message holds the uploaded file. */
    private void sendsPicture(File picture) throws IOException {
        // Pressing OK sends whichever picture is checked.
        tap("text_view_ok");
        // Three seconds covers the upload and the message post before the server is read.
        settle(3000);
        Message sent = latestMessage();
        assertEquals("picture", sent.getType());
        // Downloads the stored picture and compares its length with the local file, so the upload
        // must match the picked file exactly in size.
        try (InputStream in = new URL(sent.getPicture().get(0)).openStream()) {
            assertEquals(picture.length(), in.readAllBytes().length);
        }
    }
}
