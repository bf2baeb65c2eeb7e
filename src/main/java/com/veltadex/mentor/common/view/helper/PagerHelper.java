/*
 * Keeps the pager state as one page counter that starts unset, is reset to page 1 by a refresh and
 * moves forward by one for each non-empty load-more. getPage picks the page to request and
 * updatePage records the result, so they are called in that order around each request.
 */
package com.veltadex.mentor.common.view.helper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 抽象一个分页信息类
 */
public final class PagerHelper<T> {

    /**
     * 默认初始页码
     */
    private static final int DEFAULT_PAGE = 1;

    /**
     * 默认每页个数
     */
    private static final int DEFAULT_PER_PAGE = 20;

    /**
     * 分页初始值
     */
    private static final int INIT_PAGE = -1;

    /**
     * Serialized under "page" so Gson saves and restores the counter under that key.
     */
    @SerializedName(value = "page")
    private int page = INIT_PAGE;

    public int getPage(boolean isRefreshing) {
        if (isRefreshing) {
            return DEFAULT_PAGE;
        }

        if (page == INIT_PAGE) {
            return DEFAULT_PAGE;
        } else {
            // Example: with page 3 loaded, load-more asks for page 4.
            return page + 1;
        }
    }

    public void updatePage(boolean isRefreshing, List<T> tList) {
        if (isRefreshing) {
            page = DEFAULT_PAGE;
        } else {
            // An empty page leaves the counter unchanged, so the next load-more asks for the same
            // page again.
            if (tList == null || tList.isEmpty()) {
                return;
            }

            if (page == INIT_PAGE) {
                page = DEFAULT_PAGE;
            } else {
                page++;
            }
        }
    }

    /**
     * 获取每页个数
     *
     * @return 默认每页个数 {@code DEFAULT_PER_PAGE}
     */
    public int getPerPage() {
        return DEFAULT_PER_PAGE;
    }

}
