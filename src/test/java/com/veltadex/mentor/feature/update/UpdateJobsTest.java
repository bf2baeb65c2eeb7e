/*
 * Checks the update features and developer tools, which depend on the install channel that
 * useChannel sets. A QDHome start with a manual check from the help page reports the app as
 * current, and without a channel the help page has no check entry. A QDBeta start with storage
 * granted shows the update dialog. Tapping upgrade either downloads the file and starts the
 * installer's view intent, or, with the backend stopped, shows the failure toast and leaves no
 * notification. The QDDEV_TEST channel shows the developer entrance, which the default start
 * lacks; its test environment switch logs out and stores a new v1 base URL.
 */
package com.veltadex.mentor.feature.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltadex.mentor.AppTestBase;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MentorBackend;

/** The update check at start and from the help page, download and install; developer tools (QDDEV_TEST channel only). */
public class UpdateJobsTest extends AppTestBase {

    @Test
    public void manualCheckSaysTheAppIsUpToDate() throws Exception {
        // The QDHome channel offers the check on the help page; the expected toast says the app is
        // already the latest version.
        useChannel("QDHome");
        markEarlierStart();
        launch();
        openTab("我的");
        tap("帮助");
        tap("检查更新");
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAChannelTheHelpPageOffersNoUpdateCheck() {
        // No channel is set here, so the help page must lack the update check text entirely.
        markEarlierStart();
        launch();
        openTab("我的");
        tap("帮助");
        assertTrue(visibleTexts().toString(), !visibleTexts().toString().contains("检查更新"));
    }

    @Test
    public void developerPageSwitchesTheApiEnvironmentAndLogsOut() throws Exception {
        useChannel("QDDEV_TEST");
        markEarlierStart();
        logInAs("m1");
        launch();
        tap("text_view_develop_helper_entrance");
        assertTrue(visibleTexts().toString(), visibleTexts().contains("[text_view_title] 开发助手"));
        // Choosing the test environment must invalidate the account and store the v1 base URL
        // under current_mentor_v1_base_url.
        tap("radio_button_test");
        assertTrue(!AccountHelper.getInstance().isAccountValid());
        assertEquals("http://mentor-test.backend.example/v1/", SharedPreferencesHelper.getString("current_mentor_v1_base_url", null));
    }

    @Test
    public void otherChannelsHaveNoDeveloperEntrance() {
        markEarlierStart();
        launch();
        // With no channel set, findShown must return null for the developer entrance.
        assertTrue(findShown("text_view_develop_helper_entrance") == null);
    }

    @Test
    public void aNewerReleaseIsOfferedAtStartDownloadedAndHandedToTheInstaller() throws Exception {
        launchOfferedTheUpdate();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The description is read from the latest dialog's own decor view, since the dialog lives
        // in its own window.
        assertEquals("修复了已知问题。", String.valueOf(((TextView) dialog.findViewById(R.id.text_view_update_desc)).getText()));

        // The simulated device keeps its public folders under its external storage, as devices do.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        tap("升级");
        settle(3000);
        // After the download, the app must start a view intent with the APK MIME type, for a file
        // whose name ends with the release's file name.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("mentor-4.9.8.apk"));
    }

    /** A QDBeta start with storage allowed: the update dialog is shown. */
    private void launchOfferedTheUpdate() {
        useChannel("QDBeta");
        markEarlierStart();
        // Both storage permissions are granted before launch, so the update dialog is expected on
        // screen as soon as the app starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        assertTrue(fragmentNames().toString(), fragmentNames().contains("UpdateAppDialogFragment"));
    }

    @Test
    public void aDownloadThatFailsIsReportedAndLeavesNoDownloadingNotice() throws Exception {
        launchOfferedTheUpdate();
        MentorBackend.stop(); // the connection drops before the download
        // The finally block restarts the backend so that following tests find it running, even
        // when an assertion fails.
        try {
            tap("升级");
            settle(3000);
            assertEquals("下载更新失败", ShadowToast.getTextOfLatestToast());
            NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // No notification may remain, so a failed download leaves no downloading notice
            // behind.
            assertEquals(0, shadowOf(notices).getAllNotifications().size());
        } finally {
            MentorBackend.start();
        }
    }
}
