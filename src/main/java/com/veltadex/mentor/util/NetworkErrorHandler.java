package com.veltadex.mentor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.feature.common.model.event.LoginEvent;

/**
 * What the old screens do when a request fails or needs a login: a network failure is told as a
 * toast (or leads to the system's network settings), a missing login asks the current app's login
 * (LoginEvent, which MainActivity answers).
 */
public final class NetworkErrorHandler {

    private static final String NETWORK_ERROR_TEXT = "网络连接失败，请稍后重试";

    private NetworkErrorHandler() {
    }

    /** A request failed for want of a network: tells the user. */
    public static void handle(Context context) {
        showNetworkError(context);
    }

    public static void showNetworkError(Context context) {
        if (context != null) {
            Toast.makeText(context, NETWORK_ERROR_TEXT, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showNetError(Context context) {
        showNetworkError(context);
    }

    /** Tells the network failure and opens the system's network settings. */
    public static void guideToNetworkSetting(Context context) {
        if (context == null) {
            return;
        }
        showNetworkError(context);
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no settings screen: the toast has told it
        }
    }

    /**
     * Asks for a login.
     *
     * @param from where the login was asked for (handed back with the login's success)
     */
    public static void requireLogin(Context context, byte type, String from) {
        GKEventBus.post(new LoginEvent(from));
    }

    public static void handleNotLoggedIn(Context context, byte type, String from) {
        requireLogin(context, type, from);
    }

    public static void show(Context context, byte type, String from) {
        requireLogin(context, type, from);
    }
}
