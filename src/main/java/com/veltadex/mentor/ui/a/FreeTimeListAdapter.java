/*
 * List adapter for free-time items that passes a shared canPublish flag to each row's holder on
 * every bind; changing the flag redraws all rows.
 */
package com.veltadex.mentor.ui.a;

import android.view.View;
import android.view.ViewGroup;

import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.f.FreeTimeHolder;

import java.util.List;

/** The discovery free-time list; canPublish says whether the viewer may publish his own. */
public class FreeTimeListAdapter extends ListAdapter2<FreeTime, FreeTimeHolder> {

    private boolean canPublish;

    public FreeTimeListAdapter(List<FreeTime> items, boolean canPublish) {
        super(items);
        this.canPublish = canPublish;
    }

    public void setCanPublish(Boolean canPublish) {
        // A null Boolean counts as false.
        this.canPublish = Boolean.TRUE.equals(canPublish);
        // Refreshes the list so rows already on screen pick up the new flag.
        notifyDataSetChanged();
    }

    @Override
    protected FreeTimeHolder createViewHolder(ViewGroup parent, int position) {
        return new FreeTimeHolder(parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter's view carries its FreeTimeHolder as the view tag, which the cast on
        // the next line relies on.
        View view = super.getView(position, convertView, parent);
        FreeTimeHolder holder = (FreeTimeHolder) view.getTag();
        // The flag is set before bind, so it is already in place when the row is bound.
        holder.setCanPublish(canPublish);
        holder.bind(getItem(position), position);
        return view;
    }
}
