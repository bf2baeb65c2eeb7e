package com.veltadex.mentor.common.model;

/**
 * 2 results combined into one item (e.g. by Observable.zip). Any of them may be null.
 */
public class ZipData2<T1, T2> {

    private final T1 data1;
    private final T2 data2;

    public ZipData2(T1 data1, T2 data2) {
        this.data1 = data1;
        this.data2 = data2;
    }

    public T1 getData1() {
        return data1;
    }

    public T2 getData2() {
        return data2;
    }
}
