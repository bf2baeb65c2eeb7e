/*
 * Pairs the given Notification list with SystemNoticeItem holders through ListAdapter2, which
 * drives creation and binding of each row.
 */
package com.veltadex.mentor.ui.adapter;

import android.view.ViewGroup;

import com.veltadex.mentor.api.model.Notification;
import com.veltadex.mentor.ui.item.SystemNoticeItem;

import java.util.List;

/** The tutor notifications of the old notification center, one row each. */
public class NotificationListAdapter3 extends ListAdapter2<Notification, SystemNoticeItem> {

    public NotificationListAdapter3(List<Notification> items) {
        super(items);
    }

    @Override
    protected SystemNoticeItem createViewHolder(ViewGroup parent, int position) {
        // The position argument is not used, so every row gets the same holder type.
        return new SystemNoticeItem(parent);
    }
}
