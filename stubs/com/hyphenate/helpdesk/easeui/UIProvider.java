// Stand-in for the Easemob helpdesk EaseUI UIProvider, not served by any registry. Holds the
// settings and user-profile providers the chat rows use; after init it posts a notification for a
// new message while the app is in the background, when the settings provider allows it.
package com.hyphenate.helpdesk.easeui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.util.EasyUtils;

import java.util.List;

public class UIProvider {
    public interface SettingsProvider {
        boolean isMsgNotifyAllowed(Message message);

        boolean isMsgSoundAllowed(Message message);

        boolean isMsgVibrateAllowed(Message message);

        boolean isSpeakerOpened();
    }

    public interface UserProfileProvider {
        void setNickAndAvatar(Context context, Message message, ImageView userAvatarView,
                              TextView usernickView);
    }

    private static final String CHANNEL_ID = "hd_messages";
    private static final int NOTIFICATION_ID = 0x4844;
    private static final UIProvider INSTANCE = new UIProvider();

    private Context appContext;
    private SettingsProvider settingsProvider;
    private UserProfileProvider userProfileProvider;
    private final ChatManager.MessageListener notifyingListener = new ChatManager.MessageListener() {
        @Override
        public void onMessage(List<Message> msgs) {
            for (Message message : msgs) {
                notifyNewMessage(message);
            }
        }

        @Override
        public void onCmdMessage(List<Message> msgs) {
        }

        @Override
        public void onMessageStatusUpdate() {
        }

        @Override
        public void onMessageSent() {
        }
    };

    private UIProvider() {
    }

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        ChatClient.getInstance().chatManager().addMessageListener(notifyingListener);
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public void setSettingsProvider(SettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public UserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }

    public void setUserProfileProvider(UserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    /**
     * Only isMsgNotifyAllowed is asked here; isMsgSoundAllowed and isMsgVibrateAllowed are never
     * called by this stub, and it neither plays a sound nor vibrates, whereas EaseUI's notifier
     * uses those two settings for sound and vibration.
     */
    private void notifyNewMessage(Message message) {
        Context context = appContext;
        SettingsProvider settings = settingsProvider;
        if (context == null || (settings != null && !settings.isMsgNotifyAllowed(message))
                || EasyUtils.isAppRunningForeground(context)) {
            return;
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]";
        builder.setSmallIcon(context.getApplicationInfo().icon != 0
                        ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
