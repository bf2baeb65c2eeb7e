/*
 * Ends a refresh cycle: it stops the loading animation, tells the pull-to-refresh scroll view that
 * the refresh is complete, and clears isRequestingData.
 */
package com.veltadex.mentor.ui.fragment.tutor;

class TutorDetailFragment$2
    implements Runnable
{

    final TutorDetailFragment this$0;

    TutorDetailFragment$2(TutorDetailFragment fragment)
    {
        this.this$0 = fragment;
    }

    public void run()
    {
        this$0.stopAnimation();
        this$0.pullToRefreshScrollView.onRefreshComplete();
        this$0.isRequestingData = false;
    }
}
