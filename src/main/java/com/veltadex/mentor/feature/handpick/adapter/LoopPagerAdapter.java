package com.veltadex.mentor.feature.handpick.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.HandPick;
import com.veltadex.mentor.util.ImageUrlHelper;

import java.util.List;

/**
 * The hand-pick carousel's pages (each hand pick's picture; a tap opens the tutor's page). When
 * looping, the pages repeat many times over so the pager can run on in both directions from the
 * middle; getRealPosition maps a page back to its hand pick.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private static final int LOOPS = 1000;

    private final List<HandPick> handPicks;
    private boolean looping;

    public LoopPagerAdapter(List<HandPick> handPicks) {
        this.handPicks = handPicks;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getCount() {
        return looping && handPicks.size() > 1 ? handPicks.size() * LOOPS : handPicks.size();
    }

    public int getRealPosition(int position) {
        return handPicks.isEmpty() ? 0 : position % handPicks.size();
    }

    /** The first page of the repeat in the middle (page 0 when not looping). */
    public int getMiddlePosition() {
        if (getCount() == handPicks.size()) {
            return 0;
        }
        return (LOOPS / 2) * handPicks.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final HandPick handPick = handPicks.get(getRealPosition(position));
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(handPick.getImage()), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handPick.getTutor() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tutor_id", handPick.getTutor().getId());
                    bundle.putString("source", "分类首页-精选");
                    bundle.putString("filtered", "");
                    MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.GO_TUTOR_DETAIL, bundle);
                }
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
