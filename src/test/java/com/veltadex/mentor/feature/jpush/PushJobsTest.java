/*
 * Sends JPush's notification broadcasts to the app and checks the screen each message_type leads
 * to. open sends the opened broadcast, takes the activity the receiver started, and hands that
 * intent to the running MainActivity. A type the app does not know only toasts a hint. A received
 * broadcast starts nothing. No user logs in, so the wallet type leads to the WeChat login page.
 */
package com.veltadex.mentor.feature.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.veltadex.mentor.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Push handling: JPush broadcasts NOTIFICATION_OPENED / NOTIFICATION_RECEIVED to the app's
 * JPushReceiver (manifest), which hands an opened one to MainActivity (routing by message_type).
 */
public class PushJobsTest extends AppTestBase {

    /** The broadcast JPush sends, with the app server's extra: {"message_type", "data": "<json>"}. */
    private void push(String action, String type, String data) {
        // The package is set so the broadcast reaches only this app's receivers.
        Intent intent = new Intent("cn.jpush.android.intent." + action).setPackage(activity.getPackageName());
        // data is sent as a JSON string inside the JSON extra: {"meet_id":"1"} becomes
        // "data":"{\"meet_id\":\"1\"}", and null becomes an empty string.
        intent.putExtra("cn.jpush.android.EXTRA", "{\"message_type\":\"" + type + "\",\"data\":" + (data == null ? "\"\"" : "\"" + data.replace("\"", "\\\"") + "\"") + "}");
        intent.putExtra("cn.jpush.android.MSG_ID", "push-1");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle(300);
    }

    /** The user taps the notification: the receiver starts MainActivity, which gets it as a new intent. */
    private void open(String type, String data) {
        push("NOTIFICATION_OPENED", type, data);
        // Robolectric records the activity the receiver started; getNextStartedActivity takes it,
        // and null fails the assertion below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the receiver started no activity", started);
        assertEquals(MAIN_ACTIVITY, started.getComponent().getClassName());
        // The started intent is delivered to the existing activity as a new intent.
        controller.newIntent(started);
        settle(2500);
    }

    private void start() {
        markEarlierStart();
        launch();
    }

    @Test
    public void mentorDetailOpensThatMentor() {
        start();
        open("mentor_detail", "{\"mentor_uid\":\"m1\"}");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorInfoFragment"));
    }

    @Test
    public void followOpensTheWishList() {
        start();
        open("follow", null);
        assertTrue(fragmentNames().toString(), fragmentNames().contains("CollectListFragment"));
    }

    @Test
    public void albumOpensTheAlbum() {
        start();
        open("album", "{\"album_id\":\"a1\"}");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MentorAlbumFragment"));
    }

    @Test
    public void urlOpensTheInAppBrowser() {
        start();
        open("url", "{\"url\":\"https://www.mentor.example/event\"}");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("BrowserFragment"));
    }

    @Test
    public void meetDetailOpensTheMeet() {
        start();
        open("meet_detail", "{\"meet_id\":\"1\"}");
        assertTrue(fragmentNames().toString(), fragmentNames().contains("MeetDetailFragment"));
    }

    @Test
    public void theWalletAsksANewcomerToLogInFirst() {
        start();
        open("wallet", null);
        // start does not log in, so the wallet first asks for a WeChat login.
        assertTrue(fragmentNames().toString(), fragmentNames().contains("WeixinLoginFragment"));
    }

    @Test
    public void anUnknownTypeShowsTheAppsHint() {
        start();
        open("lottery", null);
        assertEquals("当前版本不能处理该通知，请检查新版本！", ShadowToast.getTextOfLatestToast());
        // Nothing beyond the main pager may open for the unknown type.
        assertEquals(Arrays.asList("MainPagerFragment"), fragmentNames());
    }

    @Test
    public void aReceivedNotificationOpensNothing() {
        start();
        push("NOTIFICATION_RECEIVED", "meet_detail", "{\"meet_id\":\"1\"}");
        // Null means the receiver started no activity for a received notification.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Arrays.asList("MainPagerFragment"), fragmentNames());
    }
}
