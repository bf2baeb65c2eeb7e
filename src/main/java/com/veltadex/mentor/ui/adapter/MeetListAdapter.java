package com.veltadex.mentor.ui.adapter;

import android.view.ViewGroup;

import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.ui.holder.MeetViewHolder;

import java.util.List;

/** The student's meet list: each row names the tutor of the topic. */
public class MeetListAdapter extends ListAdapter2<Meet, MeetViewHolder> {

    public MeetListAdapter(List<Meet> items) {
        super(items);
    }

    @Override
    protected MeetViewHolder createViewHolder(ViewGroup parent, int position) {
        return new MeetViewHolder(parent, false);
    }
}
