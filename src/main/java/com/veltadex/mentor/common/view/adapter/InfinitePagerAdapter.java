/*
 * Serves a ViewPager from dataList, optionally as an endless loop: in infinite mode with more than
 * one item the page count is far larger than the data and each page maps back to an item by
 * modulo. Each page keeps its view holder as the default tag and its pager position under
 * R.id.position. Destroyed pages are pooled and rebound when instantiateItem reuses them.
 */
package com.veltadex.mentor.common.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.viewholder.DataViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class InfinitePagerAdapter<T, VH extends DataViewHolder<T>> extends PagerAdapter {

    private static final int INFINITE_MODE_ITEM_COUNT_MULTIPLE = 1800;

    protected final List<T> dataList;
    private final List<View> convertedItemViews;

    private boolean infiniteMode = true;

    protected InfinitePagerAdapter(List<T> dataList) {
        this.dataList = dataList;
        this.convertedItemViews = new ArrayList<>();
    }

    public final void setInfiniteMode(boolean infiniteMode) {
        this.infiniteMode = infiniteMode;
    }

    // PagerAdapter Override Method BEGIN

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final int getCount() {
        if (infiniteMode && dataList.size() > 1) {
            // Example: 3 items give 1800 * 3 * 2 = 10800 pages.
            return INFINITE_MODE_ITEM_COUNT_MULTIPLE * dataList.size() * 2;
        } else {
            return dataList.size();
        }
    }

    public final int getStartPosition() {
        if (infiniteMode && dataList.size() > 1) {
            // This is the middle of the range, so the user can swipe both ways; with 3 items it is
            // 5400, and 5400 % 3 = 0, so the first item shows.
            return INFINITE_MODE_ITEM_COUNT_MULTIPLE * dataList.size();
        } else {
            return 0;
        }
    }

    public int getDataPosition(int position) {
        // Maps a pager position to a dataList index, e.g. page 5402 with 3 items gives index 2.
        return position % dataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        int viewPosition = (int) view.getTag(R.id.position);
        //非最后一个位置时直接更新view数据并保留，否则返回POSITION_NONE使viewpager重新创建
        if (viewPosition < (getCount() - 1)) {
            int dataPosition = getDataPosition(viewPosition);
            // The default tag holds the view holder set when the page was first inflated.
            VH viewHolder = (VH) view.getTag();
            viewHolder.updateView(dataPosition, dataList.get(dataPosition));
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;

        // Reuse a page released by destroyItem before inflating a new one.
        if (convertedItemViews.size() > 0) {
            itemView = convertedItemViews.remove(0);
        }

        if (itemView == null) {
            itemView = LayoutInflater.from(container.getContext()).inflate(getItemViewLayoutId(), container, false);
            VH viewHolder = createViewHolder(itemView);
            itemView.setTag(viewHolder);
        }

        int dataPosition = getDataPosition(position);
        DataViewHolder<T> viewHolder = (DataViewHolder) itemView.getTag();
        viewHolder.updateView(dataPosition, dataList.get(dataPosition));

        container.addView(itemView);

        // Set after every bind because a pooled view still carries the position it had before.
        itemView.setTag(R.id.position, position);

        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
        // Kept for the next instantiateItem instead of being dropped.
        convertedItemViews.add(itemView);
    }

    // PagerAdapter Override Method END

    protected abstract int getItemViewLayoutId();

    protected abstract VH createViewHolder(View itemView);
}
