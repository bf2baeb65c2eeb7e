package com.veltadex.mentor.feature.subject.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.SubjectEntrance;
import com.veltadex.mentor.util.ImageUrlHelper;

import java.util.List;

/**
 * The subject carousel's pages: each entrance's picture, opening by its type a subject (special
 * detail), a tutor or an ad page. With looping on, the pages repeat so the pager can run on from
 * the middle (getStartPosition).
 */
public class EntrancePagerAdapter extends PagerAdapter {

    private static final int LOOPS = 1000;

    private final List<SubjectEntrance> entrances;
    private boolean loopEnabled;

    public EntrancePagerAdapter(List<SubjectEntrance> entrances) {
        this.entrances = entrances;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    @Override
    public int getCount() {
        return loopEnabled && entrances.size() > 1 ? entrances.size() * LOOPS : entrances.size();
    }

    public int getStartPosition() {
        return getCount() == entrances.size() ? 0 : (LOOPS / 2) * entrances.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final SubjectEntrance entrance = entrances.get(position % entrances.size());
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(entrance.getImage()), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
