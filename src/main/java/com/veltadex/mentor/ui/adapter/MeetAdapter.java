package com.veltadex.mentor.ui.adapter;

import android.view.ViewGroup;

import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.ui.holder.MeetViewHolder;

import java.util.List;

/** The tutor's meet list: each row names the student who ordered. */
public class MeetAdapter extends ListAdapter2<Meet, MeetViewHolder> {

    public MeetAdapter(List<Meet> items) {
        super(items);
    }

    @Override
    protected MeetViewHolder createViewHolder(ViewGroup parent, int position) {
        return new MeetViewHolder(parent, true);
    }
}
