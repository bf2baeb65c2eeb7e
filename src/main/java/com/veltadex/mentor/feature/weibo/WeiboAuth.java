package com.veltadex.mentor.feature.weibo;

import android.app.Activity;
import android.widget.Toast;

/**
 * Weibo login for the old login screen. The current app carries no Weibo SDK, so there is no
 * authorization to run: the user is told, and the listener is never called.
 */
public final class WeiboAuth {

    /** Gets the Weibo user's profile once the user has authorized the app. */
    public interface WeiboUserInfoListener {
        void requestUserInfo(String uid, String accessToken, String screenName, String profileImageUrl,
                             String description);
    }

    private WeiboAuth() {
    }

    public static void authorize(Activity activity, WeiboUserInfoListener listener) {
        if (activity != null) {
            Toast.makeText(activity, "暂不支持微博登录", Toast.LENGTH_SHORT).show();
        }
    }
}
