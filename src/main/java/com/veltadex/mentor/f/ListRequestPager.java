package com.veltadex.mentor.f;

import com.veltadex.mentor.api.RequestPager;

/** RequestPager under the name some old screens use (getDataList(), prepare(reset), hasMore()). */
public class ListRequestPager<T> extends RequestPager<T> {
}
