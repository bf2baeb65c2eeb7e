package com.veltadex.mentor.ui.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.model.Notification;
import com.veltadex.mentor.ui.holder.ViewHolder;

/** One row of the old notification lists: title, text and date. */
public class SystemNoticeItem extends ViewHolder<Notification> {

    private final TextView titleTextView;
    private final TextView contentTextView;
    private final TextView timeTextView;

    public SystemNoticeItem(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_notice, parent, false));
        titleTextView = (TextView) itemView.findViewById(R.id.notice_title);
        contentTextView = (TextView) itemView.findViewById(R.id.notice_content);
        timeTextView = (TextView) itemView.findViewById(R.id.notice_time);
    }

    @Override
    public void bind(Notification notification, int position) {
        titleTextView.setText(notification.getTitle());
        contentTextView.setText(notification.getContent());
        timeTextView.setText(notification.getDate_created());
    }
}
