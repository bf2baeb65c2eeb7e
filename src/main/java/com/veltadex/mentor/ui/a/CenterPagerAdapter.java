package com.veltadex.mentor.ui.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veltadex.mentor.ui.fragment.discovery.FreeTimeListFragment;
import com.veltadex.mentor.ui.fragment.discovery.FreshFragment;
import com.veltadex.mentor.ui.fragment.discovery.GoodReviewListFragment;

/**
 * The discovery centre's pages: good reviews, fresh tutors and, where the city has them, free
 * times. Each page is made once and kept, so getItem gives the page the pager shows.
 */
public class CenterPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] pages = new Fragment[3];
    private boolean showFreeTime;

    public CenterPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setShowFreeTime(boolean showFreeTime) {
        this.showFreeTime = showFreeTime;
    }

    @Override
    public int getCount() {
        return showFreeTime ? 3 : 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (pages[position] == null) {
            switch (position) {
                case 0:
                    pages[position] = GoodReviewListFragment.newInstance();
                    break;
                case 1:
                    pages[position] = FreshFragment.newInstance();
                    break;
                default:
                    pages[position] = FreeTimeListFragment.newInstance();
                    break;
            }
        }
        return pages[position];
    }
}
