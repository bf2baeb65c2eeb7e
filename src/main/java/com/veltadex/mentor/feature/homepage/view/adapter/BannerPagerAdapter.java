/*
 * Binds the homepage banner list to the looping pager adapter: the base class holds the banners,
 * and this subclass supplies only the page layout and a holder for each page.
 */
package com.veltadex.mentor.feature.homepage.view.adapter;

import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.adapter.InfinitePagerAdapter;
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerViewHolder;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;
import com.veltadex.mentor.mentorv1.model.Banner;

import java.util.List;

/**
 * @desc 广告栏 Adapter
 */
public final class BannerPagerAdapter extends InfinitePagerAdapter<Banner, BannerViewHolder> {

    /**
     * This is passed unchanged to every BannerViewHolder that createViewHolder builds.
     */
    private final SaAppViewScreenHelper saAppViewScreenHelper;

    public BannerPagerAdapter(List<Banner> dataList, SaAppViewScreenHelper saAppViewScreenHelper) {
        super(dataList);
        this.saAppViewScreenHelper = saAppViewScreenHelper;
    }

    @Override
    protected int getItemViewLayoutId() {
        return R.layout.item_homepage_banner;
    }

    @Override
    protected BannerViewHolder createViewHolder(View view) {
        return new BannerViewHolder(view, saAppViewScreenHelper);
    }
}
