package com.veltadex.mentor.common.model;

/**
 * 4 results combined into one item (e.g. by Observable.zip). Any of them may be null.
 */
public class ZipData4<T1, T2, T3, T4> {

    private final T1 data1;
    private final T2 data2;
    private final T3 data3;
    private final T4 data4;

    public ZipData4(T1 data1, T2 data2, T3 data3, T4 data4) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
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

    public T4 getData4() {
        return data4;
    }
}
