/*
 * Passes SpecialHandPick.Item rows through ListAdapter2, which calls createViewHolder only when a
 * row has no view to reuse and then binds each item; every HandPickHolder gets the same title,
 * fixed at construction.
 */
package com.veltadex.mentor.ui.a;

import android.view.ViewGroup;

import com.veltadex.mentor.model.SpecialHandPick;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.f.HandPickHolder;

import java.util.List;

/** A hand-pick list (titled title): one row per hand pick. */
public class HandPickListAdapter extends ListAdapter2<SpecialHandPick.Item, HandPickHolder> {

    private final String title;

    public HandPickListAdapter(String title, List<SpecialHandPick.Item> items) {
        super(items);
        this.title = title;
    }

    @Override
    protected HandPickHolder createViewHolder(ViewGroup parent, int position) {
        return new HandPickHolder(parent, title);
    }
}
