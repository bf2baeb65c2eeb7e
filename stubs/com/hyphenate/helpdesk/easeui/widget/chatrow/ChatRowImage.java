// Stand-in for the Easemob helpdesk EaseUI ChatRowImage, not served by any registry: an image
// message in a bubble (image). A local file is decoded scaled down; a remote URL goes through
// Universal Image Loader when the app has set it up.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.ViewIds;
import com.hyphenate.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChatRowImage extends ChatRow {
    protected ImageView imageView;

    public ChatRowImage(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        RelativeLayout bubble = buildBaseRow();
        ImageView image = new ImageView(context);
        image.setId(ViewIds.get(context, "image"));
        image.setAdjustViewBounds(true);
        int max = DensityUtil.dip2px(context, 150);
        image.setMaxWidth(max);
        image.setMaxHeight(max);
        bubble.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        imageView = findViewById(ViewIds.get(context, "image"));
    }

    @Override
    protected void onSetUpView() {
        if (imageView == null || !(message.getBody() instanceof EMImageMessageBody)) {
            return;
        }
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        String local = body.getLocalUrl();
        if (local != null && new File(local).exists()) {
            imageView.setImageBitmap(decodeScaled(local, DensityUtil.dip2px(context, 150)));
        } else if (body.getRemoteUrl() != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(body.getRemoteUrl(), imageView);
        }
    }

    private static Bitmap decodeScaled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onUpdateView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty in this stub, so tapping the image opens nothing, unlike EaseUI's image row, which
     * opens the picture full size.
     */
    @Override
    protected void onBubbleClick() {
    }
}
