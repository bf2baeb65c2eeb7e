/*
 * Shows the first-start guide as a pager of two images, with the adapter handling paging and the
 * finish step, and it records a screen-view analytics event once its data is set up.
 */
package com.veltadex.mentor.feature.start.view.fragment;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.FDFragment;
import com.veltadex.mentor.feature.start.view.adapter.NewGuidePagerAdapter;

public final class NewGuideFragment
        extends FDFragment {

    /**
     * Array order is page order, and the last id is the page that finishes the guide.
     */
    private static final int [] GUIDE_DRAWABLE_IDS = {
            R.drawable.guide_001,
            R.drawable.guide_002
    };

    public static NewGuideFragment newInstance() {
        NewGuideFragment instance = new NewGuideFragment();
        return instance;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        SA_APP_VIEW_SCREEN_HELPER.setViewScene("引导页");
        SA_APP_VIEW_SCREEN_HELPER.track();
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of length minus one keeps every page built at once; with two images, a limit of
        // 1 keeps both pages alive.
        viewPager.setOffscreenPageLimit(GUIDE_DRAWABLE_IDS.length - 1);
        viewPager.setAdapter(new NewGuidePagerAdapter(this, GUIDE_DRAWABLE_IDS));
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_guide_new;
    }

}
