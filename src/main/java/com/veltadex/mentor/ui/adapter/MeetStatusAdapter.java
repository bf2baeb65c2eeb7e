package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.CountableAdapter;
import com.veltadex.mentor.common.RefreshableAdapter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.Topic;

import java.util.List;

/**
 * Rows of the old meet-status lists (MeetStatusFragment): the topic, the other side of the meet
 * (the student for the tutor, "seller"; the tutor for the student, "bull"), the status and the
 * time; plus a closing "no more" row once setLoadMoreEnabled(true) says every page has been
 * loaded (a refresh from the first page takes it away again).
 */
public class MeetStatusAdapter extends NoMoreListAdapter<Meet> implements RefreshableAdapter, CountableAdapter {

    private final Context context;
    private final List<Meet> meets;
    private final boolean asTutor;

    public MeetStatusAdapter(Context context, List<Meet> meets, String role) {
        super(meets);
        this.context = context;
        this.meets = meets;
        this.asTutor = "seller".equals(role);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            setNoMoreData(false);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean noMoreData) {
        setNoMoreData(noMoreData);
    }

    @Override
    public int getDataSize() {
        return meets.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_old_meet, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.meet_topic_title);
        TextView name = (TextView) convertView.findViewById(R.id.meet_other_name);
        TextView status = (TextView) convertView.findViewById(R.id.meet_status);
        TextView time = (TextView) convertView.findViewById(R.id.meet_time);
        if (position >= meets.size()) {
            title.setText(R.string.old_meet_no_more);
            name.setText(null);
            status.setText(null);
            time.setText(null);
            return convertView;
        }
        Meet meet = meets.get(position);
        Topic topic = meet.getTopic();
        title.setText(topic == null ? null : topic.getTitle());
        if (asTutor) {
            UserInfo2 owner = meet.getOwner();
            name.setText(owner == null ? null : owner.getName());
        } else {
            name.setText(topic == null || topic.getTutor() == null ? null : topic.getTutor().getName());
        }
        status.setText(meet.getStatus());
        time.setText(meet.getMeet_time() != null ? meet.getMeet_time() : meet.getDate_created());
        return convertView;
    }
}
