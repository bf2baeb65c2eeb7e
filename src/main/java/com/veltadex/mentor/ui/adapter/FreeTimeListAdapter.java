/*
 * Fills item_old_free_time rows for the list also given to NoMoreRowListAdapter, which calls
 * getItemView for the item positions. Each row shows the formatted time, the place and a discount
 * label, and wires its cancel link to a confirmation dialog. Confirming posts CANCEL_FREE_TIME
 * through MessageCenter to the tutor free-time list target, with the free time's id in a Bundle.
 */
package com.veltadex.mentor.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.FreeTime;

import java.util.List;

/**
 * The tutor's published free times: when, where and the discount, with a cancel action that
 * (once confirmed) asks the free-time list to cancel it (CANCEL_FREE_TIME with its id). A "no
 * more" row ends a complete list.
 */
public class FreeTimeListAdapter extends NoMoreRowListAdapter<FreeTime> {

    private final List<FreeTime> freeTimes;
    private final Activity activity;

    public FreeTimeListAdapter(List<FreeTime> freeTimes, Activity activity) {
        super(freeTimes);
        this.freeTimes = freeTimes;
        this.activity = activity;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_old_free_time, parent, false);
        final FreeTime freeTime = freeTimes.get(position);
        ((TextView) view.findViewById(R.id.text_view_free_time)).setText(freeTime.getBeautify_time());
        ((TextView) view.findViewById(R.id.text_view_free_time_place)).setText(freeTime.getPlace());
        // Only discounts 1 to 9 get a label (8 gives "8折"); any other value sets an empty string,
        // so a recycled row never keeps an old label.
        int discount = freeTime.getDiscount();
        ((TextView) view.findViewById(R.id.text_view_free_time_discount))
                .setText(discount >= 1 && discount <= 9 ? discount + "折" : "");
        // The listener is replaced on every bind, so a recycled row cancels the free time it now
        // shows, not the one it was first made for.
        view.findViewById(R.id.text_view_cancel_free_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button has a null listener and just closes the dialog; only the
                // positive button posts the message.
                new AlertDialog.Builder(activity)
                        .setMessage("确定取消这次“有空”吗？")
                        .setNegativeButton("再想想", null)
                        .setPositiveButton("取消有空", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bundle data = new Bundle();
                                // The message carries only the id, under the key "id".
                                data.putInt("id", freeTime.getId());
                                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAFMENT_TUTOR_FREE_TIME_LIST,
                                        MessageCenter.MessageCode.CANCEL_FREE_TIME, data);
                            }
                        })
                        .show();
            }
        });
        return view;
    }
}
