/*
 * Binds one settings row of a title and a value, and turns a tap anywhere on the row into a
 * SettingsItemClickedEvent on GKEventBus. The event carries the page id given at construction plus
 * the title and value last passed to updateView. The listener reads those fields at tap time, so a
 * tap before the first updateView reports null for both.
 */
package com.veltadex.mentor.feature.login.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.login.model.event.SettingsItemClickedEvent;

/**
 * Settings row "title ... value >": a tap reports the row's title and shown value to the page.
 */
public final class SettingsEntranceViewHolder extends GKViewHolder {

    /**
     * Copied into every posted event, so receivers can match the click to the page that built this
     * row.
     */
    private final int pageId;

    private final TextView textViewTitle;

    private final TextView textViewValue;

    private String title;

    private String value;

    public SettingsEntranceViewHolder(View itemView, int pageId) {
        super(itemView);
        this.pageId = pageId;
        textViewTitle = findViewById(R.id.text_view_title);
        textViewValue = findViewById(R.id.text_view_value);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                GKEventBus.post(new SettingsItemClickedEvent(SettingsEntranceViewHolder.this.pageId, title, value));
            }
        });
    }

    public void updateView(String title, String value) {
        // Kept beside the views so the click reports exactly what is displayed, even after the
        // holder is rebound to another row.
        this.title = title;
        this.value = value;
        textViewTitle.setText(title);
        textViewValue.setText(value);
    }
}
