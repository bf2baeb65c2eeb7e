package com.veltadex.mentor.common.model;

/**
 * 3 results combined into one item (e.g. by Observable.zip). Any of them may be null.
 */
public class ZipData3<T1, T2, T3> {

    private final T1 data1;
    private final T2 data2;
    private final T3 data3;

    public ZipData3(T1 data1, T2 data2, T3 data3) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
    }

    public T1 getData1() {
        return data1;
    }

    public T2 getData2() {
        return data2;
    }

    public T3 getData3() {
        return data3;
    }
}
