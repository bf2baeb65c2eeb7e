package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.ConfirmTimeAndPlace;

import java.util.List;

/**
 * The proposals of a meet waiting for payment. The tutor ("seller") sees the ones they proposed;
 * the buyer ("bull") chooses one of them or, in a last row, to settle time and place by talking
 * with the tutor.
 */
public class TimePlaceAdapter2 extends TimePlaceListAdapter {

    private final boolean withNegotiationRow;

    public TimePlaceAdapter2(Context context, List<ConfirmTimeAndPlace> timePlaces, String role) {
        super(context, timePlaces);
        withNegotiationRow = "bull".equals(role);
    }

    @Override
    public int getCount() {
        return super.getCount() + (withNegotiationRow ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < super.getCount() ? 0 : 1;
    }

    @Override
    public long getItemId(int position) {
        return position < super.getCount() ? super.getItemId(position) : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < super.getCount()) {
            return super.getView(position, convertView, parent);
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_old_time_place_negotiate, parent, false);
        }
        return convertView;
    }
}
