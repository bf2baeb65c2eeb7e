package com.veltadex.mentor.common.model.helper;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The list a list screen shows. A refresh replaces it, a loaded page is appended. Saved with Gson,
 * so subclasses add only serialisable fields.
 */
public class DataListDataHelper<T> implements DataHelper {

    @SerializedName("data_list")
    private List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Keeps a copy, so later appends never change the caller's list. Null clears the list.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList == null ? null : new ArrayList<>(dataList);
    }

    /**
     * @return whether anything was appended
     */
    public boolean addDataList(List<T> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList.addAll(list);
    }

    @Override
    public void clearData() {
        dataList = null;
    }
}
