package com.veltadex.mentor.feature.subject.adapter;

import android.os.Bundle;

import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.handpick.adapter.ImageLoopPagerAdapter;
import com.veltadex.mentor.model.SubjectEntrance;

import java.util.List;

/**
 * The subject carousel's pages: each entrance's picture, opening by its type a subject (special
 * detail), a tutor or an ad page. With looping on, the pages repeat so the pager can run on from
 * the middle (getStartPosition).
 */
public class EntrancePagerAdapter extends ImageLoopPagerAdapter<SubjectEntrance> {

    public EntrancePagerAdapter(List<SubjectEntrance> entrances) {
        super(entrances);
    }

    public void setLoopEnabled(boolean loopEnabled) {
        setLooping(loopEnabled);
    }

    public int getStartPosition() {
        return getMiddlePosition();
    }

    @Override
    protected String getImage(SubjectEntrance entrance) {
        return entrance.getImage();
    }

    @Override
    protected void onPageClick(SubjectEntrance entrance) {
        Bundle bundle = new Bundle();
        MessageCenter.MessageCode code;
        if ("subject".equals(entrance.getType())) {
            bundle.putInt("subject_id", entrance.getId());
            bundle.putString("subject_name", entrance.getName());
            code = MessageCenter.MessageCode.GO_SPECIAL_DETAIL;
        } else if ("tutor".equals(entrance.getType())) {
            bundle.putInt("tutor_id", entrance.getId());
            bundle.putString("source", "分类首页-入口");
            bundle.putString("filtered", "");
            code = MessageCenter.MessageCode.GO_TUTOR_DETAIL;
        } else {
            bundle.putString("title", entrance.getName());
            bundle.putString("url", entrance.getUrl());
            code = MessageCenter.MessageCode.SHOW_BROWSER_FRAGMENT;
        }
        MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY, code, bundle);
    }
}
