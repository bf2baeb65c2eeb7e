/*
 * Gives ListAdapter2 a GoodReviewHolder, built on the parent, whenever a TopicReview row has no
 * view to reuse; counting, recycling and binding are all left to ListAdapter2.
 */
package com.veltadex.mentor.ui.a;

import android.view.ViewGroup;

import com.veltadex.mentor.model.TopicReview;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.f.GoodReviewHolder;

import java.util.List;

/** The good-review list: one row per review. */
public class GoodReviewListAdapter extends ListAdapter2<TopicReview, GoodReviewHolder> {

    public GoodReviewListAdapter(List<TopicReview> items) {
        super(items);
    }

    @Override
    protected GoodReviewHolder createViewHolder(ViewGroup parent, int position) {
        return new GoodReviewHolder(parent);
    }
}
