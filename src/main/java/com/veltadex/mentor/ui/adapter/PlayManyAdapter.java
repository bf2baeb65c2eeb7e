/*
 * Shows each PlayManyItem as a padded TextView holding its title. A tap sends the item's title and
 * url to the main activity as SHOW_BROWSER_FRAGMENT through MessageCenter, then records a tracking
 * event with the category name given earlier through setCategoryName.
 */
package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.api.model.PlayManyItem;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.util.EventTracker2;

import java.util.HashMap;
import java.util.List;

/** A category page's "play many" entries: each opens its web page in the in-app browser. */
public class PlayManyAdapter extends ItemListAdapter<PlayManyItem> {

    private final Context context;
    private final List<PlayManyItem> items;
    private String categoryName;

    public PlayManyAdapter(Context context, List<PlayManyItem> items) {
        super(items);
        this.context = context;
        this.items = items;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise a fresh TextView is built
        // on the stored context.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The padding is given in raw pixels, not density-independent units.
        row.setPadding(24, 24, 24, 24);
        final PlayManyItem item = items.get(position);
        row.setText(item.getTitle());
        // The listener is replaced on every bind, so a recycled row opens the item it now shows,
        // captured through the final item.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", item.getTitle());
                bundle.putString("url", item.getUrl());
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.SHOW_BROWSER_FRAGMENT, bundle);
                HashMap<String, Object> tracker = new HashMap<>();
                // categoryName is read at tap time, so it is null in the event unless
                // setCategoryName ran first.
                tracker.put("cate", categoryName);
                tracker.put("name", item.getTitle());
                EventTracker2.track(context, "分类首页-玩法", tracker);
            }
        });
        return row;
    }
}
