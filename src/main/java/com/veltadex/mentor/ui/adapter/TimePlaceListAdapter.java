/*
 * Backs a list with the proposed ConfirmTimeAndPlace entries. getView inflates item_old_time_place
 * only when there is no recycled view, then fills in the time, location name and address from
 * getItem. The context and list are protected so that subclasses such as TimePlaceAdapter2 can add
 * rows of their own layout.
 */
package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;

import java.util.List;

/** The times and places a tutor proposed for a meet, one card each: the time, the place and its address. */
public class TimePlaceListAdapter extends BaseAdapter {

    protected final Context context;
    protected final List<ConfirmTimeAndPlace> timePlaces;

    public TimePlaceListAdapter(Context context, List<ConfirmTimeAndPlace> timePlaces) {
        this.context = context;
        this.timePlaces = timePlaces;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem and getView index the list directly, so they
        // are reached only while the count is positive.
        return timePlaces == null ? 0 : timePlaces.size();
    }

    @Override
    public ConfirmTimeAndPlace getItem(int position) {
        return timePlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's own id rather than its position, so it follows the entry if the
        // list changes order.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_old_time_place, parent, false);
        }
        ConfirmTimeAndPlace timePlace = getItem(position);
        ((TextView) convertView.findViewById(R.id.time)).setText(timePlace.getTime());
        ((TextView) convertView.findViewById(R.id.place_name)).setText(timePlace.getLocation());
        ((TextView) convertView.findViewById(R.id.place_address)).setText(timePlace.getAddress());
        return convertView;
    }
}
