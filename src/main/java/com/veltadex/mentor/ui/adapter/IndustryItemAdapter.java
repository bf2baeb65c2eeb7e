/*
 * Shows IndustryItem names in rows built by newRow, which IndustryAdapter also uses, so both
 * columns of the chooser look alike. Items are read from the given list by position, but the id
 * reported for a row is the item's own id rather than its position.
 */
package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltadex.mentor.data.entity.IndustryItem;

import java.util.List;

/** The industries of the chosen group (right column of the industry chooser); the id is the industry's. */
public class IndustryItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<IndustryItem> items;

    public IndustryItemAdapter(Context context, List<IndustryItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IndustryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the industry's id, so the id argument of an item-click callback identifies the
        // industry directly.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only TextView views are reused; any other recycled view is replaced by a new row.
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(context);
        row.setText(items.get(position).getName());
        return row;
    }

    /** A plain one-line row of the chooser. */
    static TextView newRow(Context context) {
        TextView row = new TextView(context);
        // Converts 12dp to pixels: a density of 2.0 gives 24 and 1.5 gives 18, and the cast
        // truncates any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(Color.parseColor("#333333"));
        // AbsListView.LayoutParams are used because the row is a direct child of a list view.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
