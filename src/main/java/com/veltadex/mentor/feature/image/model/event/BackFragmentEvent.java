/*
 * Immutable event holding the id of the page to return to; Gson reads and writes that id under the
 * key "page_id".
 */
package com.veltadex.mentor.feature.image.model.event;

import com.google.gson.annotations.SerializedName;

// 事件：返回某个 Fragment
public final class BackFragmentEvent {

    @SerializedName("page_id")
    private final int pageId;

    public BackFragmentEvent(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
