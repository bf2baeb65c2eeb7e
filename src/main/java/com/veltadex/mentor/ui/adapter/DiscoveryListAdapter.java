/*
 * Builds the discovery list on HeaderTopicListAdapter: the topic rows and their no-more row come
 * from an inner TopicListAdapter, and an optional header row holds the hot tags. The header exists
 * only while hot tags are enabled and the list is non-empty. It is rebuilt on each getView as a
 * horizontal strip of tag labels, each of which posts an event opening TopicFilterFragment for its
 * tag name. notifyDataSetChanged is passed to the inner adapter before this adapter's own
 * observers.
 */
package com.veltadex.mentor.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.mentor.common.model.event.ShowFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.model.Tag;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.ui.fragment.discovery.TopicFilterFragment;

import java.util.List;

/**
 * The old discovery page's list: a row of hot tags on top (when hotTagsEnabled and there are
 * some; a tag opens its topics), the topics (TopicListAdapter's rows), and a "no more" row at the
 * end once topicsEnabled says the topics are complete.
 */
public class DiscoveryListAdapter extends HeaderTopicListAdapter {

    private final Activity activity;
    private final List<Tag> hotTags;
    private boolean hotTagsEnabled;
    private boolean topicsEnabled;

    public DiscoveryListAdapter(Activity activity, List<Tag> hotTags, List<Topic> topics) {
        this.activity = activity;
        this.hotTags = hotTags;
        // Sets the protected field that the base class reads in every count, item and view call,
        // so it must be assigned before the list asks for rows.
        this.topicRows = new TopicListAdapter(activity, topics);
        topicRows.setSource("发现");
        // Rows here get the fixed discovery source and an empty tag, whereas the subject page
        // passes its subject's name.
        topicRows.setTag("");
    }

    public void setHotTagsEnabled(boolean hotTagsEnabled) {
        this.hotTagsEnabled = hotTagsEnabled;
        notifyDataSetChanged();
    }

    /** True once all topics are shown: the list ends with "no more". */
    public void setTopicsEnabled(boolean topicsEnabled) {
        this.topicsEnabled = topicsEnabled;
        // Unlike setHotTagsEnabled, this does not call notifyDataSetChanged itself.
        topicRows.setShowNoMore(topicsEnabled);
    }

    @Override
    protected int headerCount() {
        // Both conditions are needed: an enabled but empty tag list gives no header, so position 0
        // is then the first topic.
        return hotTagsEnabled && !hotTags.isEmpty() ? 1 : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // The inner adapter is notified first, then this adapter's observers, which read the
        // counts through it.
        topicRows.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }

    @Override
    protected Object getHeaderItem() {
        return hotTags;
    }

    @Override
    protected View getHeaderView(View convertView) {
        HorizontalScrollView scroll = convertView instanceof HorizontalScrollView
                ? (HorizontalScrollView) convertView : new HorizontalScrollView(activity);
        // A recycled scroll view still holds the previous strip; clearing it is required because a
        // HorizontalScrollView accepts only one direct child.
        scroll.removeAllViews();
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (final Tag tag : hotTags) {
            TextView tagView = new TextView(activity);
            tagView.setGravity(Gravity.CENTER);
            tagView.setPadding(24, 16, 24, 16);
            tagView.setText(tag.getName());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures the final loop variable of its own iteration, so
                    // every label opens its own tag.
                    GKEventBus.post(new ShowFragmentEvent(TopicFilterFragment.newInstance(tag.getName())));
                }
            });
            row.addView(tagView);
        }
        scroll.addView(row);
        return scroll;
    }
}
