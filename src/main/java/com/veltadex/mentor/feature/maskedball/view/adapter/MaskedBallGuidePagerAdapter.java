/*
 * Shows a guide as swipeable pages, one per drawable resource id in the given array, each inflated
 * from one layout and filled by Universal Image Loader. Each page view is added to the pager's
 * container and also returned as the page's key object, which the remove and match methods rely
 * on. Clicking the final page posts a MaskedBallGuideEvent on the event bus.
 */
package com.veltadex.mentor.feature.maskedball.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils;
import com.veltadex.mentor.feature.maskedball.model.event.MaskedBallGuideEvent;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class MaskedBallGuidePagerAdapter extends PagerAdapter {

    private final int[] guideDrawableIds;
    private final DisplayImageOptions displayImageOptions;

    public MaskedBallGuidePagerAdapter(int[] guideDrawableIds) {
        this.guideDrawableIds = guideDrawableIds;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The same color resource stands in while loading, for an empty URI and on failure.
        builder.showImageOnLoading(R.color.default_end_logo_background);
        builder.showImageForEmptyUri(R.color.default_end_logo_background);
        builder.showImageOnFail(R.color.default_end_logo_background);
        // With both caches off, a page decodes its drawable again each time it is instantiated.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        displayImageOptions = builder.build();
    }

    @Override
    public int getCount() {
        return guideDrawableIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the inflated view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = LayoutInflaterUtils.inflate(R.layout.adapter_item_masked_ball_guide_page, container, false);
        // PagerAdapter expects instantiateItem to add its page to the container before returning.
        container.addView(view);
        // Only the last guide page reacts to clicks
        if (position == guideDrawableIds.length - 1) {
            // With three ids, only position 2 gets this listener.
            view.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int id, View view) {
                    GKEventBus.post(new MaskedBallGuideEvent());
                }
            });
        }
        ImageView imageViewGuide = (ImageView) view.findViewById(R.id.image_view_guide);
        ImageLoader.getInstance().displayImage("drawable://" + guideDrawableIds[position], imageViewGuide, displayImageOptions);
        return view;
    }

}
