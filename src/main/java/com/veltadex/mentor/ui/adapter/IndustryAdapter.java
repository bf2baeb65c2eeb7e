/*
 * Lists group names in plain rows made by IndustryItemAdapter.newRow, painting the selected
 * position white and the others grey. setSelectedPosition stores the index and redraws; position 0
 * is selected until it is first called.
 */
package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The industry groups (left column of the industry chooser); the chosen one is highlighted. */
public class IndustryAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;
    private int selectedPosition;

    public IndustryAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : IndustryItemAdapter.newRow(context);
        row.setText(names.get(position));
        // The background is set on every bind, so a recycled row loses an earlier highlight; an
        // index outside the list highlights no row.
        row.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.parseColor("#f2f2f2"));
        return row;
    }
}
