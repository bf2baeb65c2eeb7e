/*
 * Gives a ViewPager one page per image URL, each built from a layout that pairs a SketchImageView
 * with a loading progress view. instantiateItem inflates the page, sets it up through SketchUtils
 * with the from value, starts the display of its URL and adds it to the container; destroyItem
 * removes that same view. getItemPosition always returns POSITION_NONE, so every
 * notifyDataSetChanged makes the pager drop and rebuild all pages and pick up changes to the URL
 * list.
 */
package com.veltadex.mentor.feature.image.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.veltadex.mentor.R;
import com.veltadex.mentor.feature.image.controller.util.SketchUtils;
import com.veltadex.mentor.feature.image.view.customview.ImageLoadingProgressView;
import com.veltadex.third.sketch2x.SketchImageView;

import java.util.List;

public final class ImageViewerPagerAdapter extends PagerAdapter {

    /**
     * Passed unchanged to SketchUtils.initSketchImageView for every page.
     */
    private final int from;
    /**
     * Stored by reference, not copied, so a caller that changes this list must then call
     * notifyDataSetChanged.
     */
    private final List<String> selectedImages;

    public ImageViewerPagerAdapter(int from, List<String> selectedImages) {
        this.from = from;
        this.selectedImages = selectedImages;
    }

    @Override
    public int getCount() {
        return selectedImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final String imageUrl = selectedImages.get(position);
        final View viewItem = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_viewer, container, false);
        final SketchImageView sketchImageView = viewItem.findViewById(R.id.sketch_image_view);
        final ImageLoadingProgressView imageLoadProgressView = viewItem.findViewById(R.id.image_load_progress_view);
        // The progress view is tagged with its URL before SketchUtils wires it to the image view.
        imageLoadProgressView.setTag(imageUrl);
        SketchUtils.initSketchImageView(from, sketchImageView, imageLoadProgressView);
        SketchUtils.display(imageUrl, sketchImageView, false);
        // inflate was called with attachToRoot false, so the page has to be added here, as
        // PagerAdapter expects.
        container.addView(viewItem);
        return viewItem;
    }
}
