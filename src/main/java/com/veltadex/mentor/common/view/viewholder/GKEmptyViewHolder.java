/*
 * Minimal holder that binds nothing; the ViewGroup constructor inflates the item_gk_empty layout
 * through LayoutInflaterUtils for the given parent.
 */
package com.veltadex.mentor.common.view.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils;

/**
 * 最普通的 ViewHolder
 */

public final class GKEmptyViewHolder extends GKViewHolder {

    public GKEmptyViewHolder(ViewGroup parent) {
        this(LayoutInflaterUtils.inflate(R.layout.item_gk_empty, parent));
    }

    public GKEmptyViewHolder(View itemView) {
        super(itemView);
    }
}
