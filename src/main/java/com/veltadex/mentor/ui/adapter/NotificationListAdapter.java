/*
 * Binds each NotificationItem's title, content and creation date into an item_old_notice row,
 * reusing the recycled view when there is one. The noMoreData flag is only stored here and read
 * back through isNoMoreData for the caller; it does not change which rows getView draws.
 */
package com.veltadex.mentor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.model.NotificationItem;

import java.util.List;

/** The activity notices of the old message center: title, text and date, one row each. */
public class NotificationListAdapter extends ItemListAdapter<NotificationItem> {

    private final List<NotificationItem> items;
    private boolean noMoreData;

    public NotificationListAdapter(List<NotificationItem> items) {
        super(items);
        this.items = items;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent is passed only for its layout params; attachToRoot is false, so the list
            // attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_notice, parent, false);
        }
        // The position indexes the same list handed to the superclass, so it must be below that
        // list's size.
        NotificationItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.notice_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.notice_content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.notice_time)).setText(item.getDate_created());
        return convertView;
    }
}
