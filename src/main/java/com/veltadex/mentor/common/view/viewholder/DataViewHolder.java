package com.veltadex.mentor.common.view.viewholder;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * 数据 ViewHolder. T 为需要展现的数据. 通过重写 updateView, 出现数据更新的时候会更新视图. 通过 T 获取更新视图的数据.
 */
public abstract class DataViewHolder<T> extends BaseViewHolder {

    protected DataViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Implementations must handle null data. layoutPosition is whatever position the caller
     * passes.
     */
    public abstract void updateView(int layoutPosition, @Nullable T data);

}
