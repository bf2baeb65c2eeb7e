package com.veltadex.mentor.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging of an old list request. The screen asks for the first page (prepare(true)) or the next
 * one (prepare(false)); the API client asks the pager for page/offset/limit and hands the page's
 * items to update(), which fills the one data list the adapter shows. A page shorter than the
 * page size is the last one.
 */
public class RequestPager<T> {

    private static final int DEFAULT_PAGE_SIZE = 20;

    private final int pageSize;
    private final List<T> dataList = new ArrayList<>();
    private int page;
    private int requestedPage = 1;
    private boolean hasMore = true;

    public RequestPager() {
        this(DEFAULT_PAGE_SIZE);
    }

    public RequestPager(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Sets up the request of the first page (isNewRequest) or of the page after the last one. */
    public RequestPager<T> prepare(boolean isNewRequest) {
        requestedPage = isNewRequest ? 1 : page + 1;
        return this;
    }

    public RequestPager<T> buildRequest(boolean isNewRequest) {
        return prepare(isNewRequest);
    }

    /** The 1-based page being requested. */
    public int getPage() {
        return requestedPage;
    }

    public int getLimit() {
        return pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getOffset() {
        return (requestedPage - 1) * pageSize;
    }

    /** Takes the requested page's items: the first page replaces the list, a later one adds. */
    public void update(List<T> items) {
        if (requestedPage == 1) {
            dataList.clear();
        }
        if (items != null) {
            dataList.addAll(items);
        }
        page = requestedPage;
        hasMore = items != null && items.size() >= pageSize;
    }

    /**
     * Takes the requested page's items when the response also tells how many items the whole
     * list has: there are more while fewer than that have been shown.
     */
    public void update(int totalCount, List<T> items) {
        update(items);
        hasMore = dataList.size() < totalCount;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean hasData() {
        return !dataList.isEmpty();
    }

    /** Back to before the first page, with an empty list. */
    public void reset() {
        dataList.clear();
        page = 0;
        requestedPage = 1;
        hasMore = true;
    }
}
