package com.veltadex.mentor.ui.adapter;

import android.content.Context;

import com.veltadex.mentor.model.ConfirmTimeAndPlace;

import java.util.List;

/** The proposals the buyer picks one of (its card, layout_card, is highlighted by the screen). */
public class TimePlaceAdapter3 extends TimePlaceListAdapter {

    public TimePlaceAdapter3(Context context, List<ConfirmTimeAndPlace> timePlaces) {
        super(context, timePlaces);
    }
}
