/*
 * Hands the list of wished-for tutors to ListAdapter2, which binds each one through a WishPager
 * holder built on the parent.
 */
package com.veltadex.mentor.ui.adapter;

import android.view.ViewGroup;

import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.ui.holder.WishPager;

import java.util.List;

/** The old wish list: one row per wished-for tutor. */
public class WishListAdapter extends ListAdapter2<Tutor, WishPager> {

    public WishListAdapter(List<Tutor> items) {
        super(items);
    }

    @Override
    protected WishPager createViewHolder(ViewGroup parent, int position) {
        // The position is not used, so every row gets the same holder type.
        return new WishPager(parent);
    }
}
