/*
 * Image loading listener. Once a bitmap finishes loading and the default completion handling has
 * run, it starts the fragment's BlurImageTask with that bitmap, targeting the
 * image_view_tutor_background view.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.f.SimpleImageLoadingListener;
import com.veltadex.mentor.R;

class TutorDetailFragment$19 extends SimpleImageLoadingListener
{

    final TutorDetailFragment this$0;

    TutorDetailFragment$19(TutorDetailFragment fragment)
    {
        this.this$0 = fragment;
    }

    public void onLoadingComplete(String s, View view, Bitmap bitmap)
    {
        super.onLoadingComplete(s, view, bitmap);
        (this$0.new BlurImageTask((ImageView)this$0.findViewById(R.id.image_view_tutor_background))).execute(new Bitmap[] {
            bitmap
        });
    }
}
