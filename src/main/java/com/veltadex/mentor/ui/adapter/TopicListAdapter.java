/*
 * Lists the elements of a List<?>, with NoMoreRowListAdapter supplying the second view type and
 * the closing row; setShowNoMore only forwards to setNoMoreData. getItemView fills in and wires
 * only elements that are Topic; any other element gets back the inflated or recycled view as it
 * stands. Tapping a topic posts GO_TUTOR_DETAIL with the tutor id and the source and tag given
 * through setSource and setTag.
 */
package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.Tutor;

import java.util.List;

/**
 * The old topic lists: one row per topic (title, tutor, price), and a "no more" row at the end
 * once the list is complete. Tapping a topic asks the main activity for its tutor's page, with
 * the list's source and tag for tracking.
 */
public class TopicListAdapter extends NoMoreRowListAdapter<Object> {

    private final Context context;
    private final List<?> topics;
    private String source;
    private String tag;

    public TopicListAdapter(Context context, List<?> topics) {
        super(topics);
        this.context = context;
        // topics is the same list handed to the superclass, so the positions counted there index
        // it here.
        this.topics = topics;
    }

    public void setShowNoMore(boolean showNoMore) {
        setNoMoreData(showNoMore);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_topic_list_old, parent, false);
        Object item = topics.get(position);
        // Elements of other types are neither filled in nor given a click handler.
        if (item instanceof Topic) {
            final Topic topic = (Topic) item;
            // tutor_info is preferred, with tutor as the fallback; if both are null the name is
            // blank. A null reward gives a blank price, and a reward of 150 shows "150元/次".
            Tutor tutor = topic.getTutor_info() != null ? topic.getTutor_info() : topic.getTutor();
            ((TextView) view.findViewById(R.id.text_view_topic_title)).setText(topic.getTitle());
            ((TextView) view.findViewById(R.id.text_view_topic_tutor_name)).setText(tutor == null ? "" : tutor.getRealname());
            ((TextView) view.findViewById(R.id.text_view_topic_price)).setText(topic.getReward() == null ? "" : topic.getReward() + "元/次");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tutor_id", topic.getTutor_id());
                    // source and tag are read at tap time; source can be null if setSource was not
                    // called.
                    bundle.putString("source", source);
                    // A null tag is sent as an empty string.
                    bundle.putString("filtered", tag == null ? "" : tag);
                    MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.GO_TUTOR_DETAIL, bundle);
                }
            });
        }
        return view;
    }
}
