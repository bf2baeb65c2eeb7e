// Stand-in for Umeng's self-update SDK (com.umeng.update.UmengUpdateAgent), not served by any
// registry. There is no Umeng update server, so a check always answers "no update" (status 1) to
// the listener, on the main thread as the SDK does.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {
    public static final int STATUS_YES = 0;
    public static final int STATUS_NO = 1;

    private static UmengUpdateListener updateListener;
    private static boolean updateAutoPopup = true;
    private static String channel;

    private UmengUpdateAgent() {
    }

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO, null);
            }
        });
    }

    /** Only reached with an update found, which this stand-in never reports. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
