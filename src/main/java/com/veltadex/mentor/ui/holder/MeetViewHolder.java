package com.veltadex.mentor.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.Topic;

/**
 * One row of the old meet lists: the topic's title, the other side of the meet (the student for
 * the tutor's list, the tutor for the student's list), the status and the meet's time.
 */
public class MeetViewHolder extends ViewHolder<Meet> {

    private final boolean asTutor;
    private final TextView titleTextView;
    private final TextView nameTextView;
    private final TextView statusTextView;
    private final TextView timeTextView;

    public MeetViewHolder(ViewGroup parent, boolean asTutor) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_meet, parent, false));
        this.asTutor = asTutor;
        titleTextView = (TextView) itemView.findViewById(R.id.meet_topic_title);
        nameTextView = (TextView) itemView.findViewById(R.id.meet_other_name);
        statusTextView = (TextView) itemView.findViewById(R.id.meet_status);
        timeTextView = (TextView) itemView.findViewById(R.id.meet_time);
    }

    @Override
    public void bind(Meet meet, int position) {
        Topic topic = meet.getTopic();
        titleTextView.setText(topic == null ? null : topic.getTitle());
        String name = null;
        if (asTutor) {
            UserInfo2 owner = meet.getOwner();
            name = owner == null ? null : owner.getName();
        } else if (topic != null && topic.getTutor() != null) {
            name = topic.getTutor().getName();
        }
        nameTextView.setText(name);
        statusTextView.setText(meet.getStatus());
        timeTextView.setText(meet.getMeet_time() != null ? meet.getMeet_time() : meet.getDate_created());
    }
}
