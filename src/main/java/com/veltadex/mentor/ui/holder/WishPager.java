package com.veltadex.mentor.ui.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.Tutor;

/** One row of the old wish list: the tutor's name, title and city. */
public class WishPager extends ViewHolder<Tutor> {

    private final TextView nameTextView;
    private final TextView titleTextView;
    private final TextView cityTextView;

    public WishPager(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_wish, parent, false));
        nameTextView = (TextView) itemView.findViewById(R.id.tutor_name);
        titleTextView = (TextView) itemView.findViewById(R.id.tutor_title);
        cityTextView = (TextView) itemView.findViewById(R.id.tutor_city);
    }

    @Override
    public void bind(Tutor tutor, int position) {
        nameTextView.setText(tutor.getName());
        titleTextView.setText(tutor.getTitle());
        cityTextView.setText(tutor.getCity());
    }
}
