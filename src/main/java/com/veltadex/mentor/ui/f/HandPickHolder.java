/*
 * Binds a SpecialHandPick.Item to a list row showing its title and its tutor's real name. A tap
 * posts GO_TUTOR_DETAIL to the main activity with the tutor id and a "source" built from the list
 * title given to the constructor.
 */
package com.veltadex.mentor.ui.f;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.SpecialHandPick;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.ui.holder.ViewHolder;

/** One row of a hand-pick list: the picked topic and its tutor; a tap opens the tutor's page. */
public class HandPickHolder extends ViewHolder<SpecialHandPick.Item> {

    private final TextView titleTextView;
    private final TextView tutorTextView;
    /**
     * Carried into each click's "source" value, so all rows of one list report the same list
     * title.
     */
    private final String listTitle;

    public HandPickHolder(ViewGroup parent, String listTitle) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_list_old, parent, false));
        this.listTitle = listTitle;
        titleTextView = (TextView) itemView.findViewById(R.id.text_view_topic_title);
        tutorTextView = (TextView) itemView.findViewById(R.id.text_view_topic_tutor_name);
    }

    @Override
    public void bind(SpecialHandPick.Item item, int position) {
        final Tutor tutor = item.getTutor();
        titleTextView.setText(item.getTitle());
        tutorTextView.setText(tutor == null ? "" : tutor.getRealname());
        // With no tutor the listener is cleared to null, so a recycled row that once had a tutor
        // stops opening a page; the name is blanked for the same reason.
        itemView.setOnClickListener(tutor == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("tutor_id", tutor.getId());
                bundle.putString("source", "精选-" + listTitle);
                bundle.putString("filtered", "");
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.GO_TUTOR_DETAIL, bundle);
            }
        });
    }
}
