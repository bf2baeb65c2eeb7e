/*
 * Builds the pages of a swipeable guide, one page per drawable id, each showing its image through
 * the image loader with no memory or disk caching and a white placeholder. Every page before the
 * last shows a skip label. The last page hides that label, gets an analytics tag and becomes
 * tappable as a whole. Both paths run the same finish step. That step reads the guide fragment
 * through a weak reference, stores a preference flag, and posts two bus events: one naming the
 * fragment to remove from the top, then a notice that the guide is gone.
 */
package com.veltadex.mentor.feature.start.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.event.RemoveTopFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils;
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils;
import com.veltadex.mentor.feature.start.event.GuideFragmentRemovedEvent;
import com.veltadex.mentor.feature.start.view.fragment.NewGuideFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class NewGuidePagerAdapter extends PagerAdapter {

    /**
     * Held weakly so the adapter does not keep the fragment alive; once it is collected, the
     * finish step does nothing.
     */
    private final WeakReference<NewGuideFragment> fragmentWeakReference;
    private final int [] guideDrawableIds;
    private final DisplayImageOptions displayImageOptions;

    public NewGuidePagerAdapter(final NewGuideFragment fragment,
                                final int [] guideDrawableIds) {
        fragmentWeakReference = new WeakReference<>(fragment);
        this.guideDrawableIds = guideDrawableIds;
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.color_white)
                .showImageForEmptyUri(R.color.color_white)
                .showImageOnFail(R.color.color_white)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
    }

    @Override
    public int getCount() {
        return guideDrawableIds.length;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final View view = LayoutInflaterUtils.inflate(R.layout.item_guide_new, container, false);
        container.addView(view);
        TextView skipTextView = view.findViewById(R.id.text_view_skip);
        // With two ids, position 0 gets the skip label and position 1, the last page, hides it.
        if (position < guideDrawableIds.length - 1) {
            skipTextView.setVisibility(View.VISIBLE);
            skipTextView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View v) {
                    toNextStep();
                }
            });
        } else {
            skipTextView.setVisibility(View.GONE);
            skipTextView.setOnClickListener(null);
        }
        // Only the last page is tappable anywhere on its surface, and its analytics element
        // content is bound to the page view.
        if (position == guideDrawableIds.length - 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("element_content", "开启在行");
            AppClickUtils.bindSaAppViewScreenHelper(view, "引导页", map);
            view.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View v) {
                    toNextStep();
                }
            });
        }
        ImageView guideImageView = view.findViewById(R.id.image_view_guide);
        ImageLoader.getInstance().displayImage("drawable://" + guideDrawableIds[position],
                guideImageView, displayImageOptions);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, which is also why isViewFromObject
        // can compare by identity.
        container.removeView((View) object);
    }

    private void toNextStep() {
        NewGuideFragment fragment = fragmentWeakReference.get();
        if (fragment == null) {
            return;
        }
        // The flag is written before the events are posted, so it is stored even if handlers tear
        // down the fragment.
        SharedPreferencesHelper.INSTANCE.putBoolean("isfirststart", true);
        GKEventBus.post(new RemoveTopFragmentEvent(fragment));
        GKEventBus.post(new GuideFragmentRemovedEvent());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
