package com.veltadex.mentor.ui.adapter;

import android.view.ViewGroup;

import com.veltadex.mentor.api.model.Notification;
import com.veltadex.mentor.ui.item.ZhiNoticeItem;

import java.util.List;

/** The zhi notifications of the old notification center, one row each. */
public class ZhiNoticeAdapter extends ListAdapter2<Notification, ZhiNoticeItem> {

    public ZhiNoticeAdapter(List<Notification> items) {
        super(items);
    }

    @Override
    protected ZhiNoticeItem createViewHolder(ViewGroup parent, int position) {
        return new ZhiNoticeItem(parent);
    }
}
