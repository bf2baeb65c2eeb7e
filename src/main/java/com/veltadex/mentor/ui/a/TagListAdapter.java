/*
 * Backs a grid of tag cells built in code as TextViews, with the caller's followedTags list as
 * shared state that clicks in following mode edit in place. getView reuses a TextView cell, sizes
 * it to columnWidth, and colours it by whether the tag's id is found in followedTags. A click
 * either toggles that membership and redraws, or posts an event that shows TopicFilterFragment for
 * the tag's name. Any mode value other than 1 behaves as the category mode.
 */
package com.veltadex.mentor.ui.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltadex.mentor.common.model.event.ShowFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.model.Tag;
import com.veltadex.mentor.ui.fragment.discovery.TopicFilterFragment;

import java.util.List;

/**
 * The tag grid, one cell (columnWidth wide) per tag. Mode 0 (categories): a tag opens its topics.
 * Mode 1 (preferences): a tag is added to or taken out of the followed list, and followed tags are
 * shown selected.
 */
public class TagListAdapter extends BaseAdapter {

    /**
     * Only this value is tested, so any other mode passed in, 0 or not, opens topics and never
     * shows a selection.
     */
    private static final int MODE_FOLLOWING = 1;

    private final Context context;
    private final int columnWidth;
    private final int mode;
    private final List<Tag> tags;
    /**
     * Kept by reference: clicks in following mode add to and remove from this list, so the caller
     * reads the chosen tags from it, and it must accept add and remove.
     */
    private final List<Tag> followedTags;

    public TagListAdapter(Context context, int columnWidth, int mode, List<Tag> tags, List<Tag> followedTags) {
        this.context = context;
        this.columnWidth = columnWidth;
        this.mode = mode;
        this.tags = tags;
        this.followedTags = followedTags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches by id rather than by object, so a different Tag instance with the same id still
     * counts as followed; for ids [3, 7] and a tag with id 7 it returns 1, and it returns -1 when
     * the id is absent.
     */
    private int followedIndex(Tag tag) {
        for (int i = 0; i < followedTags.size(); i++) {
            if (followedTags.get(i).getId() == tag.getId()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; text, colours and the click listener
        // are all set again below, so nothing from the tag it showed before remains.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(columnWidth, AbsListView.LayoutParams.WRAP_CONTENT));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 24, 0, 24);
        final Tag tag = tags.get(position);
        cell.setText(tag.getName());
        // Selection is drawn only in following mode; in category mode a followed tag still looks
        // unselected.
        boolean selected = mode == MODE_FOLLOWING && followedIndex(tag) >= 0;
        cell.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        cell.setBackgroundColor(selected ? Color.parseColor("#ff946e") : Color.TRANSPARENT);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_FOLLOWING) {
                    int index = followedIndex(tag);
                    if (index >= 0) {
                        // Removal is by the index found by id, so the entry goes even if it is not
                        // the same object as the clicked tag.
                        followedTags.remove(index);
                    } else {
                        followedTags.add(tag);
                    }
                    // Redraws the grid so the clicked cell switches colours straight away.
                    notifyDataSetChanged();
                } else {
                    GKEventBus.post(new ShowFragmentEvent(TopicFilterFragment.newInstance(tag.getName())));
                }
            }
        });
        return cell;
    }
}
