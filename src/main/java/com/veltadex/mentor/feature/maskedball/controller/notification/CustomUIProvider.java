package com.veltadex.mentor.feature.maskedball.controller.notification;

import android.content.Context;

import com.hyphenate.chat.Message;

/**
 * The app's own IM notification set-up, beside the chat SDK's (whose notifications are turned
 * off): decides per message whether to notify, ring or vibrate, and owns the notifier.
 */
public final class CustomUIProvider {

    /**
     * Per-message notification settings.
     */
    public interface SettingsProvider {

        boolean isMsgNotifyAllowed(Message message);

        boolean isMsgSoundAllowed(Message message);

        boolean isMsgVibrateAllowed(Message message);

        boolean isSpeakerOpened();
    }

    private static final class InstanceHolder {
        private static final CustomUIProvider INSTANCE = new CustomUIProvider();
    }

    private SettingsProvider settingsProvider;

    private CustomNotifier notifier;

    private CustomUIProvider() {
    }

    public static CustomUIProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Creates the notifier once; later calls keep the first one.
     */
    public synchronized void init(Context context) {
        if (notifier == null) {
            notifier = new CustomNotifier(context.getApplicationContext(), this);
        }
    }

    public void setSettingsProvider(SettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }

    public SettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    /**
     * Null before {@link #init(Context)}.
     */
    public CustomNotifier getNotifier() {
        return notifier;
    }
}
