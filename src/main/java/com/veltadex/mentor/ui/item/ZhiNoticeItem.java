package com.veltadex.mentor.ui.item;

import android.view.ViewGroup;

/** One row of the zhi notification list; shown like a system notice. */
public class ZhiNoticeItem extends SystemNoticeItem {

    public ZhiNoticeItem(ViewGroup parent) {
        super(parent);
    }
}
