/*
 * Pull-to-refresh listener for the fragment's scroll view; each pull gesture reloads the tutor
 * page by calling the fragment's retrieveData.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TutorDetailFragment$1
    implements PullToRefreshBase.OnRefreshListener<ScrollView>
{

    final TutorDetailFragment this$0;

    TutorDetailFragment$1(TutorDetailFragment fragment)
    {
        this.this$0 = fragment;
    }

    public void onRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase)
    {
        this$0.retrieveData();
    }
}
