/*
 * Shows a settings row with a title and a radio button that never toggles itself. A tap on the row
 * posts a SettingChangedEvent with the page id and the opposite of the last bound state. The
 * button changes only when the page calls updateView again with the new state. The row is also
 * bound to the analytics screen helper for click tracking.
 */
package com.veltadex.mentor.feature.login.view.viewholder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.login.model.event.SettingChangedEvent;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils;

/**
 * Settings row with an on/off button (e.g. "开启通知"): a tap asks the page to change the setting;
 * the button shows the state the page passes in, not the tap.
 */
public final class SettingsOptionAndDescriptionViewHolder extends GKViewHolder {

    private final int pageId;

    private final TextView textViewTitle;

    private final RadioButton radioButton;

    private boolean isChoose;

    public SettingsOptionAndDescriptionViewHolder(View itemView, int pageId, SaAppViewScreenHelper saAppViewScreenHelper) {
        super(itemView);
        this.pageId = pageId;
        textViewTitle = findViewById(R.id.text_view_title);
        radioButton = findViewById(R.id.radio_button);
        // Stops the button from taking taps and flipping its own check mark, so the row's listener
        // gets the click and the shown state stays what updateView set.
        radioButton.setClickable(false);
        AppClickUtils.bindSaAppViewScreenHelper(itemView, saAppViewScreenHelper);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                GKEventBus.post(new SettingChangedEvent(SettingsOptionAndDescriptionViewHolder.this.pageId, !isChoose));
            }
        });
    }

    public void updateView(String title, Boolean isChoose) {
        // A null Boolean counts as off, so a tap on such a row requests true.
        this.isChoose = isChoose != null && isChoose;
        textViewTitle.setText(title);
        radioButton.setChecked(this.isChoose);
    }
}
