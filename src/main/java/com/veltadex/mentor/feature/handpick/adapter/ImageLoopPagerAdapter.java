package com.veltadex.mentor.feature.handpick.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.mentor.util.ImageUrlHelper;

import java.util.List;

/**
 * A carousel's pages, one picture per item (a tap calls onPageClick). When looping, the pages
 * repeat many times over so the pager can run on in both directions from the middle;
 * getRealPosition maps a page back to its item.
 */
public abstract class ImageLoopPagerAdapter<T> extends PagerAdapter {

    private static final int LOOPS = 1000;

    private final List<T> items;
    private boolean looping;

    protected ImageLoopPagerAdapter(List<T> items) {
        this.items = items;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getCount() {
        return looping && items.size() > 1 ? items.size() * LOOPS : items.size();
    }

    public int getRealPosition(int position) {
        return items.isEmpty() ? 0 : position % items.size();
    }

    /** The first page of the repeat in the middle (page 0 when not looping). */
    public int getMiddlePosition() {
        if (getCount() == items.size()) {
            return 0;
        }
        return (LOOPS / 2) * items.size();
    }

    protected abstract String getImage(T item);

    protected abstract void onPageClick(T item);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final T item = items.get(getRealPosition(position));
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(getImage(item)), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageClick(item);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
