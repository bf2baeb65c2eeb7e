/*
 * Shows the current user's followers in a paged, pull-to-refresh grid, with the total count in the
 * title. Loading starts when the start animation finishes: getMyFollowers(true) asks
 * FollowerService for the first page, and pulling up calls it with false to ask for the next one.
 * A RequestPager tracks paging, and its data list is the one given to the adapter. isFetchingData
 * allows one request at a time, and mOnce limits the full-screen loading spinner to the first
 * request. When results come back, handleNetBack sets the pull mode and empty hint from whether
 * the pager holds any data.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.callback.RequestListener;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.FollowerService;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.Follower;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.FollowerAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class MyFollowersFragment extends BaseFragment {

    private TextView mHint;

    PullToRefreshGridView mFollwers;


    private FollowerAdapter mAdapter;
    /**
     * The adapter is built over this pager's data list, and handleNetBack only calls
     * notifyDataSetChanged, so the rows shown come from that list.
     */
    private RequestPager<Follower> mRequestPager;

    private boolean mOnce;

    boolean isFetchingData;

    TextView mTitle;

    protected ImageView imageLoading;
    protected FrameLayout layoutLoading;

    protected Animation operatingAnim;

    /**
     * While the fragment is attached, each outcome clears isFetchingData and hides the spinner, so
     * later pulls are not blocked.
     */
    RequestListener<List<Follower>, String> mFollowersListener = new RequestListener<List<Follower>, String>() {

        @Override
        public void onRequestSuccess(List<Follower> follwers, String totalCount) {
            if (getActivity() != null) {
                isFetchingData = false;
                stopAnimation();
                // totalCount arrives as a String and is joined as is, for example "12" becomes
                // "12人想见我".
                mTitle.setText(totalCount + "人想见我");
                handleNetBack(follwers);
            }
        }

        @Override
        public void onRequestError(int code, ErrorData errorData) {
            if (getActivity() != null) {
                isFetchingData = false;
                stopAnimation();
                mFollwers.onRefreshComplete();
                // A 401 asks the main activity to refresh the access token. This request is not
                // retried here.
                if (code == 401) {
                    MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.REFRESH_ACCESS_TOKEN);
                }
            }
        }

        @Override
        public void onNetError(String message) {
            if (getActivity() != null) {
                isFetchingData = false;
                stopAnimation();
                mFollwers.onRefreshComplete();
            }
        }
    };

    public static MyFollowersFragment newInstance() {
        MyFollowersFragment fragment = new MyFollowersFragment();
        return fragment;

    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_my_followers;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        initGridView();
        initLoadingView();

        // Reset on every view creation, so a rebuilt view shows the spinner again on its first
        // load.
        isFetchingData = false;
        mOnce = false;

        initHint();
    }

    private void initHint() {
        mHint = (TextView) rootView.findViewById(R.id.tv_hint);
    }


    private void initLoadingView() {
        layoutLoading = (FrameLayout) rootView.findViewById(R.id.layout_loading);
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);

        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);

        final LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spinner turning at a steady speed.
        operatingAnim.setInterpolator(lin);

    }

    protected void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    protected void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }

    private void initGridView() {
        mFollwers = (PullToRefreshGridView) rootView.findViewById(R.id.gv_my_follwers);
        mRequestPager = new RequestPager<>();
        mAdapter = new FollowerAdapter(mActivity, mRequestPager.getDataList());
        mFollwers.setAdapter(mAdapter);
        // Pulling is disabled until the first result arrives, so the user cannot start a second
        // request before the initial load.
        setPullToRefreshMode(mFollwers, PullToRefreshBase.Mode.DISABLED);
        mFollwers.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                getMyFollowers(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                getMyFollowers(false);
            }
        });
    }

    private void initTitle() {
        View titleView = rootView.findViewById(R.id.top_bar);
        View leftBtn = titleView.findViewById(R.id.top_bar_lefticon);
        leftBtn.setOnClickListener(mClickListener);
        mTitle = (TextView) titleView.findViewById(R.id.top_bar_text);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_bar_lefticon:
                    back();
                    break;
            }
        }
    };

    @Override
    protected void onStartAnimationDone() {
        super.onStartAnimationDone();
        // The first page is requested only after the start animation ends.
        getMyFollowers(true);
    }

    final void getMyFollowers(boolean refresh) {
        if (isFetchingData) {
            showShortToast("正在获取数据，请稍等~|");
            return;
        }

        // A refresh always goes ahead, but loading the next page needs mRequestPager.hasMore().
        // Otherwise a toast appears and any pull indicator in progress is closed.
        if (refresh || mRequestPager.hasMore()) {
            isFetchingData = true;
            if (!mOnce) {
                beginAnimation();
                mOnce = true;
            }
            FollowerService.getInstance().setContext(mActivity);
            // The refresh flag goes into mRequestPager.prepare, whose result is the paging
            // argument for this request.
            FollowerService.getInstance().getFollowers(UserManager.getInstance().getUserId(), mRequestPager.prepare(refresh), mFollowersListener);
        } else {
            showShortToast("没有更多了~");
            if (mFollwers.isRefreshing()) {
                mFollwers.onRefreshComplete();
            }
        }

    }

    final void handleNetBack(List<Follower> follwers) {
        // The choice uses all the data the pager holds, not just this page. For example, an empty
        // second page after a full first page keeps mode BOTH and the hint hidden, and just ends
        // the refresh.
        if (mRequestPager.hasData()) {
            mHint.setVisibility(View.GONE);
            setPullToRefreshMode(mFollwers, PullToRefreshBase.Mode.BOTH);
            if (follwers != null && follwers.size() > 0) {
                mAdapter.notifyDataSetChanged();
                // The refresh indicator is closed in a later UI-thread message, after the grid has
                // been told its data changed.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        mFollwers.onRefreshComplete();
                    }
                });
            } else {
                mFollwers.onRefreshComplete();
            }
        } else {
            // With no data at all, the hint is shown and only pull-down stays enabled, since there
            // is no next page to pull up for.
            mHint.setVisibility(View.VISIBLE);
            setPullToRefreshMode(mFollwers, PullToRefreshBase.Mode.PULL_FROM_START);
            mFollwers.onRefreshComplete();
        }
    }
}
