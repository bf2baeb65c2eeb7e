package com.veltadex.mentor.ui.a;

import android.view.ViewGroup;

import com.veltadex.mentor.model.SpecialHandPick;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.f.s;

import java.util.List;

/** A hand-pick list (titled title): one row per hand pick. */
public class ae extends ListAdapter2<SpecialHandPick.Item, s> {

    private final String title;

    public ae(String title, List<SpecialHandPick.Item> items) {
        super(items);
        this.title = title;
    }

    @Override
    protected s createViewHolder(ViewGroup parent, int position) {
        return new s(parent, title);
    }
}
