/*
 * Binds one FreeTime into item_old_free_time. The constructor inflates the row, looks up its four
 * text views once, and turns the cancel view into a publish action whose click posts
 * GO_PUBLISH_FREE_TIME with from=discovery to the main activity. bind fills in the time, place and
 * discount, and shows the action only if setCanPublish(true) was called before that bind.
 */
package com.veltadex.mentor.ui.f;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.ui.holder.ViewHolder;

/**
 * One row of the discovery free-time list: when, where and the discount. A tutor who may publish
 * gets a "publish mine too" action (GO_PUBLISH_FREE_TIME to the main activity).
 */
public class FreeTimeHolder extends ViewHolder<FreeTime> {

    private final TextView timeTextView;
    private final TextView placeTextView;
    private final TextView discountTextView;
    private final TextView actionTextView;
    private boolean canPublish;

    public FreeTimeHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_free_time, parent, false));
        timeTextView = (TextView) itemView.findViewById(R.id.text_view_free_time);
        placeTextView = (TextView) itemView.findViewById(R.id.text_view_free_time_place);
        discountTextView = (TextView) itemView.findViewById(R.id.text_view_free_time_discount);
        // The view with the cancel id is relabelled as the publish action. Its listener does not
        // depend on the bound item, so it is set once here.
        actionTextView = (TextView) itemView.findViewById(R.id.text_view_cancel_free_time);
        actionTextView.setText("我也发布");
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "discovery");
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.GO_PUBLISH_FREE_TIME, bundle);
            }
        });
    }

    public void setCanPublish(boolean canPublish) {
        this.canPublish = canPublish;
    }

    @Override
    public void bind(FreeTime freeTime, int position) {
        timeTextView.setText(freeTime.getBeautify_time());
        placeTextView.setText(freeTime.getPlace());
        // A discount from 1 to 9 is shown with the 折 suffix, so 8 gives "8折"; 0, 10 or any value
        // outside that range leaves the field blank.
        int discount = freeTime.getDiscount();
        discountTextView.setText(discount >= 1 && discount <= 9 ? discount + "折" : "");
        // Visibility is set on each bind, so a recycled holder shows the current flag; changing
        // the flag later takes effect only after another bind.
        actionTextView.setVisibility(canPublish ? View.VISIBLE : View.GONE);
    }
}
