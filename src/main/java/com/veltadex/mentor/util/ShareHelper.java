package com.veltadex.mentor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper;

/**
 * The old screens' sharing. Weixin (a chat or Moments) goes through the current app's
 * WeixinHelper as a web page with a thumbnail: the bitmap given, else the drawable given (a res
 * id above 0), else the image at imageUrl. Weibo has no SDK in the current app: its text is
 * handed to the app the user picks from the system's share sheet.
 */
public class ShareHelper {

    /** Weibo: the text (with its link); an image may come as imageUrl or bitmap. */
    public void share(Activity activity, String text, String imageUrl, Bitmap bitmap, int drawableId) {
        if (activity == null || TextUtils.isEmpty(text)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException ignored) {
            // nothing on the device can share text
        }
    }

    /** Weixin Moments: the title is also the page's description there. */
    public void share(Activity activity, String title, String url, String imageUrl, Bitmap bitmap, int drawableId) {
        shareWebPage(activity, title, title, url, imageUrl, bitmap, drawableId, true);
    }

    /** A Weixin chat. */
    public void share(Activity activity, String title, String description, String url, String imageUrl,
                      Bitmap bitmap, int drawableId) {
        shareWebPage(activity, title, description, url, imageUrl, bitmap, drawableId, false);
    }

    public void shareToWeibo(Activity activity, String text, String imageUrl, Bitmap bitmap, int drawableId) {
        share(activity, text, imageUrl, bitmap, drawableId);
    }

    public void shareToWeixin(Activity activity, String title, String description, String url, String imageUrl,
                              Bitmap bitmap, int drawableId) {
        share(activity, title, description, url, imageUrl, bitmap, drawableId);
    }

    public void shareToTimeline(Activity activity, String title, String url, String imageUrl, Bitmap bitmap,
                                int drawableId) {
        share(activity, title, url, imageUrl, bitmap, drawableId);
    }

    public void shareToMoments(Activity activity, String title, String url, String imageUrl, Bitmap bitmap,
                               int drawableId) {
        share(activity, title, url, imageUrl, bitmap, drawableId);
    }

    private void shareWebPage(Activity activity, String title, String description, String url, String imageUrl,
                              Bitmap bitmap, int drawableId, boolean toMoment) {
        if (activity == null) {
            return;
        }
        String text = TextUtils.isEmpty(description) ? title : description;
        Bitmap thumb = bitmap;
        if (thumb == null && drawableId > 0) {
            thumb = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        }
        if (thumb != null) {
            WeixinHelper.getInstance().shareWebPage(url, title, text, thumb, toMoment, 0);
        } else {
            WeixinHelper.getInstance().shareWebPage(url, title, text, imageUrl, toMoment, 0);
        }
    }
}
