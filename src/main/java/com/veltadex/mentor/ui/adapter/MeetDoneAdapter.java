package com.veltadex.mentor.ui.adapter;

import android.content.Context;

import com.veltadex.mentor.model.Meet;

import java.util.List;

/** The tutor's finished orders: each row names the student. */
public class MeetDoneAdapter extends MeetStatusAdapter {

    public MeetDoneAdapter(Context context, List<Meet> meets) {
        super(context, meets, "seller");
    }
}
