package com.veltadex.mentor.common.model.helper;

/**
 * The data a screen keeps (and saves as JSON in its state); clearData drops it when the screen is
 * destroyed.
 */
public interface DataHelper {

    void clearData();
}
