/*
 * Reuses the item_old_meet layout for recommendations: the topic-title field shows the
 * recommendation's title, the other-name field shows its creator, the status field shows its
 * content, and the time field is hidden. Row count and the extra closing row come from
 * NoMoreListAdapter, so positions at or past items.size() get the no-more string.
 */
package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.Recommendation;

import java.util.List;

/**
 * The recommendations written for the tutor: who wrote it, its title and text; a closing
 * "no more" row once setNoMoreData(true) says every page has been loaded.
 */
public class RecommendationAdapter extends NoMoreListAdapter<Recommendation> {

    private final Context context;

    public RecommendationAdapter(Context context, List<Recommendation> items) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_old_meet, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.meet_topic_title);
        TextView creator = (TextView) convertView.findViewById(R.id.meet_other_name);
        TextView content = (TextView) convertView.findViewById(R.id.meet_status);
        TextView time = (TextView) convertView.findViewById(R.id.meet_time);
        // The time field is hidden on every call, for both new and recycled views.
        time.setVisibility(View.GONE);
        if (position < items.size()) {
            Recommendation recommendation = items.get(position);
            title.setText(recommendation.getTitle());
            // A recommendation with no creator leaves the name blank.
            creator.setText(recommendation.getCreator() == null ? null : recommendation.getCreator().getName());
            content.setText(recommendation.getContent());
        } else {
            title.setText(R.string.old_recommendation_no_more);
            creator.setText(null);
            content.setText(null);
        }
        return convertView;
    }
}
