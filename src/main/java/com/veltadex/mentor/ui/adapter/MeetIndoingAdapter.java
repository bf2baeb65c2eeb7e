package com.veltadex.mentor.ui.adapter;

import android.content.Context;

import com.veltadex.mentor.model.Meet;

import java.util.List;

/** The tutor's ongoing orders: each row names the student. */
public class MeetIndoingAdapter extends MeetStatusAdapter {

    public MeetIndoingAdapter(Context context, List<Meet> meets) {
        super(context, meets, "seller");
    }
}
