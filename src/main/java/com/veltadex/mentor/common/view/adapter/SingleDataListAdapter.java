/*
 * Adapter for a single kind of row: each non-null element of the helper's data list becomes one
 * SingleDataItemInfo, and every row uses the default view type. The item list is built once in the
 * constructor and again on each notifyDataSetChangedManual.
 */
package com.veltadex.mentor.common.view.adapter;

import com.veltadex.mentor.common.model.helper.DataListDataHelper;
import com.veltadex.mentor.common.view.viewholder.GKViewHolder;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SingleDataListAdapter<T, V extends GKViewHolder> extends GKListAdapter<SingleDataListAdapter.SingleDataItemInfo<T>, V> {

    public static final class SingleDataItemInfo<T> extends GKListAdapter.ItemInfo {
        private final T data;

        /**
         * Private, so only this adapter creates entries.
         */
        private SingleDataItemInfo(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }

    private final DataListDataHelper<T> dataHelper;
    protected final SaAppViewScreenHelper saAppViewScreenHelper;

    public SingleDataListAdapter(DataListDataHelper<T> dataHelper,
                                 SaAppViewScreenHelper saAppViewScreenHelper) {
        this.dataHelper = dataHelper;
        this.saAppViewScreenHelper = saAppViewScreenHelper;

        // Runs after dataHelper is assigned, since updateItemInfoList reads it, so the adapter has
        // a valid count before its first layout.
        updateItemInfoList();
    }

    @Override
    protected final void updateItemInfoList() {
        List<T> dataList = dataHelper.getDataList();
        if (dataList == null || dataList.size() <= 0) {
            itemInfoList = Collections.emptyList();
        } else {
            List<SingleDataItemInfo<T>> newList = new ArrayList<>();
            for (T data : dataList) {
                // Nulls are dropped, so [a, null, b] yields 2 rows and positions count only the
                // non-null items.
                if (data != null) {
                    newList.add(new SingleDataItemInfo<>(data));
                }
            }
            // A fresh list replaces the old one rather than the old one being edited in place.
            itemInfoList = newList;
        }
    }
}
