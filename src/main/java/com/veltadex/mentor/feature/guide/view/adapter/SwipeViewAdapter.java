/*
 * Presents the mentor cards held by a PickInterestedMentorDataHelper as a BaseAdapter. Count and
 * items come straight from the helper. remove asks the helper to drop an entry and refreshes views
 * only when that succeeds.
 */
package com.veltadex.mentor.feature.guide.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils;
import com.veltadex.mentor.feature.guide.model.datahelper.PickInterestedMentorDataHelper;
import com.veltadex.mentor.feature.guide.view.viewholder.RecommendedMentorViewHolder;

public class SwipeViewAdapter extends BaseAdapter {

    private PickInterestedMentorDataHelper dataHelper;

    public SwipeViewAdapter(PickInterestedMentorDataHelper dataHelper) {
        this.dataHelper = dataHelper;
        notifyDataSetChanged();
    }

    public void remove(int index) {
        // Observers are notified only when removeData reports true, so a failed removal leaves the
        // views untouched.
        if (dataHelper.removeData(index)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataHelper.getDataCount();
    }

    @Override
    public PickInterestedMentorDataHelper.SwipeViewItem getItem(int position) {
        return dataHelper.getData(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a removal every later item's id shifts down by one.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup root) {
        RecommendedMentorViewHolder viewHolder;
        // A new row is inflated and its holder stored in the tag once; recycled rows reuse that
        // holder and only rebind the mentor.
        if (view == null) {
            view = LayoutInflaterUtils.inflate(R.layout.item_recomended_mentor, root);
            viewHolder = new RecommendedMentorViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RecommendedMentorViewHolder) view.getTag();
        }
        viewHolder.updateView(getItem(position).getGuidanceMentor());
        return view;
    }
}
