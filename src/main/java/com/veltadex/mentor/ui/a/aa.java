package com.veltadex.mentor.ui.a;

import android.view.ViewGroup;

import com.veltadex.mentor.model.TopicReview;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.f.i;

import java.util.List;

/** The good-review list: one row per review. */
public class aa extends ListAdapter2<TopicReview, i> {

    public aa(List<TopicReview> items) {
        super(items);
    }

    @Override
    protected i createViewHolder(ViewGroup parent, int position) {
        return new i(parent);
    }
}
