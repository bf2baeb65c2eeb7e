package com.veltadex.mentor.f;

import com.veltadex.mentor.api.RequestPager;

import java.util.List;

/**
 * RequestPager under the scrambled name some old screens use: a() = getDataList(),
 * a(reset) = prepare(reset), b() and e() = hasMore() (more pages to ask for).
 */
public class cj<T> extends RequestPager<T> {

    public List<T> a() {
        return getDataList();
    }

    public RequestPager<T> a(boolean reset) {
        return prepare(reset);
    }

    public boolean b() {
        return hasMore();
    }

    public boolean e() {
        return hasMore();
    }
}
