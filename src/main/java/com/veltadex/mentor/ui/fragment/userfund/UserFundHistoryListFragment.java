/*
 * Shows a paged list of fund records that the user can filter by type and reload by pulling down
 * or by message. onCreate registers a FragmentHandler with MessageCenter, so a
 * REFRESH_USER_FUND_HISTORY_LIST message reloads the first page. Every onResume also reloads the
 * first page. A pull down reloads through requestPager, and a pull up loads the next page, but
 * only while requestPager.hasMore() returns true. Each reply ends in a delayed stopRefreshing,
 * which clears the busy flag and, after a success, sets the pull mode and the empty-list text from
 * requestPager.hasData(). A filter change swaps in a new pager and adapter, and callbacks compare
 * the pager they started with to the current one.
 */
package com.veltadex.mentor.ui.fragment.userfund;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.UserFundApi;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.mentorold.model.UserFundHistory;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.UserFundHistoryListAdapter;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import android.content.Context;

import java.util.List;

/**
 * 用户收支记录列表。
 */
public final class UserFundHistoryListFragment extends BaseFragment implements
        View.OnClickListener, OnBackPressedListener {

    private ImageView loadingImageView;
    private Animation operatingAnimation;
    private TextView textViewUserFundHistoryFilterType;
    /**
     * Filter value sent with every list request: "" for all records, otherwise "income", "outcome"
     * or "withdraw", set from onClick.
     */
    private String userFundHistoryFilterType;
    /**
     * A FragmentHandler. It receives MessageCenter messages and also runs the delayed completions
     * posted by stopRefreshing.
     */
    private Handler handler;

    ImageView imageViewIndicator;
    LinearLayout userFundHistoryFilterMenu;
    TextView noUserFundHistory;
    PullToRefreshListView pullToRefreshListView;
    /**
     * Always built over the current requestPager's data list. The two are replaced together
     * whenever the filter changes.
     */
    UserFundHistoryListAdapter listAdapter;
    RequestPager<UserFundHistory> requestPager;

    /**
     * Set to true when a load starts and cleared only in stopRefreshing's delayed runnable or by a
     * filter change, so only one list load runs at a time.
     */
    boolean isRequestingUserFundHistoryList;

    public static UserFundHistoryListFragment newInstance() {
        return new UserFundHistoryListFragment();
    }

    public static UserFundHistoryListFragment newInstance(Bundle args) {
        UserFundHistoryListFragment fragment = new UserFundHistoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        isRequestingUserFundHistoryList = false;
        // Starts as "", the value for all records, so tapping the all filter first does nothing.
        userFundHistoryFilterType = "";
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_fund_history_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        imageViewIndicator = (ImageView) rootView.findViewById(R.id.image_view_indicator);
        textViewUserFundHistoryFilterType = (TextView) rootView.findViewById(R.id.text_view_user_fund_history_filter_type);
        noUserFundHistory = (TextView) rootView.findViewById(R.id.text_view_no_user_fund_history);
        userFundHistoryFilterMenu = (LinearLayout) rootView.findViewById(R.id.linear_layout_user_fund_history_filter_menu);
        // Touches that reach the menu layout itself close the menu and are consumed, since the
        // listener returns true. Touches a child's click listener takes do not reach it.
        userFundHistoryFilterMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                imageViewIndicator.setImageResource(R.drawable.t_down);
                userFundHistoryFilterMenu.setVisibility(View.GONE);
                return true;
            }
        });
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_user_fund_history_filter_type).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_filter_all).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_filter_income).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_filter_outcome).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_filter_withdraw).setOnClickListener(this);
        initPullToRefreshListView();
        initLoadingView();
    }

    private void initHandler() {
        handler = new FragmentHandler(this);
        // Registered under FRAGMENT_USER_FUND_HISTORY_LIST; onDestroy unregisters it.
        MessageCenter.getInstance().register(MessageTarget.FRAGMENT_USER_FUND_HISTORY_LIST, handler);
    }

    //设置上拉刷新列表
    private void initPullToRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_to_refresh_list_view_user_fund_histories);
        // Starts with pull-down only. Pull-up is switched on only after a successful reply finds
        // data.
        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);

        //初始化RequestPager
        requestPager = new RequestPager<>();
        // The adapter wraps the list returned by requestPager.getDataList().
        listAdapter = new UserFundHistoryListAdapter(requestPager.getDataList());
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down passes true to start from the first page, and a pull up passes false
                // to ask for the next page.
                retrieveUserFundHistoryList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveUserFundHistoryList(false);
            }
        });
    }

    //初始化LoadingView
    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    //开始加载动画
    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    //停止加载动画
    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    //停止刷新
    final void stopRefreshing(final Callback callback) {
        // After 500 ms this stops the spinner and closes the pull header, then clears the busy
        // flag. Until then, every new load is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                isRequestingUserFundHistoryList = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500L);
    }

    final void stopRefreshing() {
        stopRefreshing(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("user_fund_history_list");
        // Each resume reloads from the first page with the current filter.
        retrieveUserFundHistoryList(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user_fund_history_list");
    }

    //获取用户收支列表
    final void retrieveUserFundHistoryList(boolean isRefresh) {
        // A load asked for while busy is dropped, not queued.
        if (isRequestingUserFundHistoryList) {
            return;
        }
        isRequestingUserFundHistoryList = true;
        // A refresh always requests. Loading more requests only while requestPager.hasMore()
        // returns true, and otherwise takes the else branch.
        if (isRefresh || requestPager.hasMore()) {
            // When a pull gesture started the load, the list's own header shows progress. In other
            // cases the central spinner is used and the empty text is hidden.
            if (!pullToRefreshListView.isRefreshing()) {
                noUserFundHistory.setVisibility(View.GONE);
                beginAnimation();
            }
            ApiManager.getInstance().cancelRequests(getActivity());
            // cancelRequests stops no running request: the reply of a load whose pager a filter
            // change has replaced is ignored.
            final RequestPager<UserFundHistory> pager = requestPager;
            // requestPager.prepare(isRefresh) produces the first argument of the request and is
            // called on the pager captured above.
            UserFundApi.getInstance().getUserFundHistoryList(requestPager.prepare(isRefresh),
                    userFundHistoryFilterType, new RequestCallback<List<UserFundHistory>>() {
                        //请求数据成功
                        @Override
                        public void onRequestSuccess(List<UserFundHistory> userFundHistories) {

                            // The reply is applied only if the fragment is attached and its pager
                            // is still the current one.
                            if (getActivity() != null && pager == requestPager) {
                                // Clears the no-more-data mark that the else branch sets once all
                                // pages are loaded.
                                listAdapter.setNoMoreData(false);
                                listAdapter.notifyDataSetChanged();
                                stopRefreshing(new Callback() {
                                    @Override
                                    public void execute() {
                                        // This runs after the 500 ms delay and reads the
                                        // requestPager field as it is then. With data, both pull
                                        // directions are allowed and the empty text is hidden;
                                        // with none, only pull-down is allowed and the empty text
                                        // shows.
                                        if (requestPager.hasData()) {
                                            setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                                            noUserFundHistory.setVisibility(View.GONE);
                                        } else {
                                            setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                                            noUserFundHistory.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }

                        }

                        @Override
                        public void onRequestError(int statusCode, ErrorData errorData) {
                            // After an error, the rows already loaded stay in place and only the
                            // refresh state is reset.
                            if (getActivity() != null && pager == requestPager) {
                                stopRefreshing();
                            }
                        }

                        @Override
                        public void onNetError(String errorMessage) {
                            if (getActivity() != null && pager == requestPager) {
                                NetworkErrorHandler.handle((Context) getActivity());
                                stopRefreshing();
                            }
                        }
                    });
        } else {
            //已经请求到所有记录，停止请求
            stopRefreshing(new Callback() {
                @Override
                public void execute() {
                    listAdapter.setNoMoreData(true);
                    listAdapter.notifyDataSetChanged();
                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
        }
    }

    //筛选收支
    private void filterUserFundHistoryList(String filterType, String filterText) {
        // The menu closes on every choice, even when the chosen filter is already active.
        imageViewIndicator.setImageResource(R.drawable.t_down);
        userFundHistoryFilterMenu.setVisibility(View.GONE);
        // Picking the active filter again, such as "income" twice, neither resets nor reloads the
        // list.
        if (!filterType.equals(userFundHistoryFilterType)) {
            userFundHistoryFilterType = filterType;
            textViewUserFundHistoryFilterType.setText(filterText);
            // The new filter gets a pager and adapter of its own, so old rows and page position do
            // not carry over, and a load still running for the old filter fills only its old pager.
            requestPager = new RequestPager<>();
            listAdapter = new UserFundHistoryListAdapter(requestPager.getDataList());
            pullToRefreshListView.setAdapter(listAdapter);
            setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
            // That load is replaced: its pending completion is dropped and the busy flag cleared,
            // so the request below starts at once; the old load's reply is then ignored.
            handler.removeCallbacksAndMessages(null);
            isRequestingUserFundHistoryList = false;
            retrieveUserFundHistoryList(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.text_view_user_fund_history_filter_type:
                    // Toggles the filter menu and flips the indicator arrow: t_up while open,
                    // t_down while closed.
                    if (userFundHistoryFilterMenu.getVisibility() == View.GONE) {
                        imageViewIndicator.setImageResource(R.drawable.t_up);
                        userFundHistoryFilterMenu.setVisibility(View.VISIBLE);
                    } else if (userFundHistoryFilterMenu.getVisibility() == View.VISIBLE) {
                        imageViewIndicator.setImageResource(R.drawable.t_down);
                        userFundHistoryFilterMenu.setVisibility(View.GONE);
                    }
                    break;
                case R.id.text_view_filter_all:
                    filterUserFundHistoryList("", "全部");
                    break;
                case R.id.text_view_filter_income:
                    filterUserFundHistoryList("income", "收入");
                    break;
                case R.id.text_view_filter_outcome:
                    filterUserFundHistoryList("outcome", "支出");
                    break;
                case R.id.text_view_filter_withdraw:
                    filterUserFundHistoryList("withdraw", "提款");
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes an open filter menu and returns true to consume the press. Otherwise it
        // returns false to let the press through.
        if (userFundHistoryFilterMenu.getVisibility() == View.VISIBLE) {
            imageViewIndicator.setImageResource(R.drawable.t_down);
            userFundHistoryFilterMenu.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(MessageTarget.FRAGMENT_USER_FUND_HISTORY_LIST);
        // The handler is unregistered first, then its queue is cleared, so no message or delayed
        // completion reaches this fragment after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Static nested handler holding a strong reference to the fragment it was built with.
     */
    public static class FragmentHandler extends Handler {

        private UserFundHistoryListFragment fragment;

        public FragmentHandler(UserFundHistoryListFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is mapped through MessageCode.fromCode. Only REFRESH_USER_FUND_HISTORY_LIST
            // acts; other codes it maps to are ignored.
            switch (MessageCode.fromCode(msg.what)) {
                case REFRESH_USER_FUND_HISTORY_LIST:
                    // Message-driven reloads go through the same busy check, so one that arrives
                    // during a load is dropped.
                    fragment.retrieveUserFundHistoryList(true);
                    break;
            }
        }

    }

}
