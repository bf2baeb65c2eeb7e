/*
 * Turns each incoming IM message into one updatable system notification plus a tone and vibration.
 * onNewMsg drops null messages and those the settings provider refuses, then sendNotification
 * posts or replaces the single notification, and viberateAndPlayTone alerts the user. Distinct
 * senders and the message count carry over between calls and start over once the previous
 * notification is gone. The info provider supplies texts, icon and target, with app-level
 * fallbacks for what it leaves out.
 */
package com.veltadex.mentor.feature.maskedball.controller.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.veltadex.mentor.R;
import com.hyphenate.chat.Message;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows a system notification for a new IM message and plays the tone / vibrates, as the
 * settings provider allows; the texts come from the notification info provider.
 */
public final class CustomNotifier {

    /**
     * Texts, icon and tap target of a message's notification.
     */
    public interface NotificationInfoProvider {

        String getDisplayedText(Message message);

        /**
         * fromUsersNum is the number of distinct senders and messageNum the number of messages
         * since the counters last restarted, both including this message.
         */
        String getLatestText(Message message, int fromUsersNum, int messageNum);

        String getTitle(Message message);

        int getSmallIcon(Message message);

        Intent getLaunchIntent(Message message);
    }

    private static final String CHANNEL_ID = "im_message";
    private static final String CHANNEL_NAME = "消息通知";
    /**
     * One fixed id, so each new message replaces the previous notification instead of stacking
     * another; it is also the request code of the tap intent.
     */
    private static final int NOTIFY_ID = 0x0365;
    /** Tones closer together than this are skipped, so a burst of messages rings once. */
    private static final long TONE_INTERVAL_MILLIS = 1000L;
    /**
     * In milliseconds: no delay, buzz 180, pause 80, buzz 120; played once, since the repeat index
     * is -1.
     */
    private static final long[] VIBRATION_PATTERN = new long[]{0, 180, 80, 120};

    private final Context appContext;
    private final CustomUIProvider uiProvider;
    private final NotificationManager notificationManager;

    private NotificationInfoProvider notificationInfoProvider;

    private final Set<String> fromUsers = new HashSet<>();
    private int notificationNum = 0;
    private long lastNotifyTime = 0L;

    CustomNotifier(Context appContext, CustomUIProvider uiProvider) {
        this.appContext = appContext;
        this.uiProvider = uiProvider;
        this.notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on; high importance lets the notification pop up on
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public void setNotificationInfoProvider(NotificationInfoProvider provider) {
        this.notificationInfoProvider = provider;
    }

    /**
     * A message arrived: notify when allowed, then ring / vibrate.
     */
    public synchronized void onNewMsg(Message message) {
        if (message == null) return;
        CustomUIProvider.SettingsProvider settings = uiProvider.getSettingsProvider();
        // With no settings provider every message is notified; a refusal suppresses both the
        // notification and the alert.
        if (settings != null && !settings.isMsgNotifyAllowed(message)) return;
        sendNotification(message);
        viberateAndPlayTone(message);
    }

    private void sendNotification(Message message) {
        if (notificationManager == null) return;
        // Two messages from A and one from B give 2 senders and 3 messages; after the notification
        // is dismissed, the next message from C counts as 1 and 1.
        if (!isNotificationShown()) {
            fromUsers.clear();
            notificationNum = 0;
        }
        String from = message.from();
        // A null sender still raises the message count but not the sender count.
        if (from != null) fromUsers.add(from);
        notificationNum++;

        String title = null;
        String text = null;
        String ticker = null;
        int smallIcon = 0;
        Intent launchIntent = null;
        if (notificationInfoProvider != null) {
            title = notificationInfoProvider.getTitle(message);
            text = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
            ticker = notificationInfoProvider.getDisplayedText(message);
            smallIcon = notificationInfoProvider.getSmallIcon(message);
            launchIntent = notificationInfoProvider.getLaunchIntent(message);
        }
        // Fallbacks when the provider is missing or leaves a value out: the app label as title,
        // the launcher icon and the app's launch intent; text and ticker may stay null.
        if (title == null) {
            title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
        }
        if (smallIcon == 0) {
            smallIcon = R.mipmap.ic_launcher;
        }
        if (launchIntent == null) {
            launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }
        // FLAG_UPDATE_CURRENT writes this message's intent extras into the pending intent shared
        // under NOTIFY_ID; with no launch intent, a tap opens nothing.
        PendingIntent pendingIntent = launchIntent == null ? null : PendingIntent.getActivity(appContext, NOTIFY_ID,
                launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Auto-cancel removes the notification when tapped, so isNotificationShown turns false and
        // the next message restarts the counters.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    private boolean isNotificationShown() {
        // getActiveNotifications needs API 23, so older devices treat the notification as still
        // shown and the counters keep growing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
            if (sbn.getId() == NOTIFY_ID) return true;
        }
        return false;
    }

    /**
     * Rings the default notification tone and vibrates, each when the settings allow it; at most
     * once a second and never while the ringer is silent.
     */
    public void viberateAndPlayTone(Message message) {
        long now = System.currentTimeMillis();
        // The gate is updated before the ringer and settings checks, so even a silent pass delays
        // the next tone: messages at 0, 400 and 1200 ms alert at 0 and 1200.
        if (now - lastNotifyTime < TONE_INTERVAL_MILLIS) return;
        lastNotifyTime = now;

        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) return;

        CustomUIProvider.SettingsProvider settings = uiProvider.getSettingsProvider();
        if (settings == null || settings.isMsgVibrateAllowed(message)) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(VIBRATION_PATTERN, -1);
            }
        }
        if (settings == null || settings.isMsgSoundAllowed(message)) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) ringtone.play();
        }
    }
}
