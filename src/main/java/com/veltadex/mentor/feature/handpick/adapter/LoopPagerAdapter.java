package com.veltadex.mentor.feature.handpick.adapter;

import android.os.Bundle;

import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.HandPick;

import java.util.List;

/**
 * The hand-pick carousel's pages (each hand pick's picture; a tap opens the tutor's page). When
 * looping, the pages repeat many times over so the pager can run on in both directions from the
 * middle; getRealPosition maps a page back to its hand pick.
 */
public class LoopPagerAdapter extends ImageLoopPagerAdapter<HandPick> {

    public LoopPagerAdapter(List<HandPick> handPicks) {
        super(handPicks);
    }

    @Override
    protected String getImage(HandPick handPick) {
        return handPick.getImage();
    }

    @Override
    protected void onPageClick(HandPick handPick) {
        if (handPick.getTutor() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("tutor_id", handPick.getTutor().getId());
            bundle.putString("source", "分类首页-精选");
            bundle.putString("filtered", "");
            MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                    MessageCenter.MessageCode.GO_TUTOR_DETAIL, bundle);
        }
    }
}
