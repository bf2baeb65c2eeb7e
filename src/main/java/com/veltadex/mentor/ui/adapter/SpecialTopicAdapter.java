/*
 * A plain BaseAdapter over a list of SpecialTopic with no closing row. getView inflates or reuses
 * item_topic_list_old and fills in the title, tutor name and price. Each row gets a click handler
 * that posts GO_TUTOR_DETAIL with the topic's tutor id and a fixed source to the main activity
 * through MessageCenter.
 */
package com.veltadex.mentor.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.model.SpecialTopic;
import com.veltadex.mentor.core.message.MessageCenter;

import java.util.List;

/** A category page's topics: title, tutor and price; a topic opens its tutor's page. */
public class SpecialTopicAdapter extends BaseAdapter {

    private final List<SpecialTopic> topics;

    public SpecialTopicAdapter(List<SpecialTopic> topics) {
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a topic if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_list_old, parent, false);
        // A null reward leaves the price blank; otherwise the reward gets the per-session yuan
        // suffix, so a reward of 200 shows as "200元/次".
        final SpecialTopic topic = topics.get(position);
        ((TextView) view.findViewById(R.id.text_view_topic_title)).setText(topic.getTitle());
        ((TextView) view.findViewById(R.id.text_view_topic_tutor_name)).setText(topic.getTutor_name());
        ((TextView) view.findViewById(R.id.text_view_topic_price)).setText(topic.getReward() == null ? "" : topic.getReward() + "元/次");
        // The listener is set again on every bind, so a recycled row opens the tutor of the topic
        // it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("tutor_id", topic.getTutor_id());
                bundle.putString("source", "分类首页-话题");
                // "filtered" is sent empty because this page applies no tag filter.
                bundle.putString("filtered", "");
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.GO_TUTOR_DETAIL, bundle);
            }
        });
        return view;
    }
}
