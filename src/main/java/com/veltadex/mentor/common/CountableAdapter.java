package com.veltadex.mentor.common;

/**
 * A list adapter that tells how many data items it holds (its rows may include others, such as a
 * footer).
 */
public interface CountableAdapter {

    int getDataSize();
}
