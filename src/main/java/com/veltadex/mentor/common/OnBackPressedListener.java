package com.veltadex.mentor.common;

/**
 * A screen that handles the back key itself. MainActivity asks the current fragment first and
 * pops the back stack only when this returns false.
 */
public interface OnBackPressedListener {

    boolean onBackPressed();
}
