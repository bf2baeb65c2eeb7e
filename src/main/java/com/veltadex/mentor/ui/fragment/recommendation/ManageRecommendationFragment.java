/*
 * Shows a pull-to-refresh list of Recommendation items that are loaded page by page through
 * RequestPager and RequestManager2. Every load goes through retrieveRecommendationList: the first
 * onResume starts it with a reset, pulling down resets, pulling up asks for the next page, and a
 * REFRESH_RECOMMENDATION_LIST message that MessageCenter delivers to FragmentHandler also resets.
 * The isRequestingRecommendationList flag blocks overlapping loads, and only stopRefreshing's
 * delayed runnable clears it, so every request path has to end in stopRefreshing. The adapter is
 * built once over requestPager.getDataList() and is never given a new list; after a response it is
 * only notified. onCreate registers the handler with MessageCenter, and onDestroy unregisters it
 * and clears its pending posts.
 */
package com.veltadex.mentor.ui.fragment.recommendation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.RequestManager2;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.Recommendation;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.RecommendationAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public final class ManageRecommendationFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Created once in initPullToRefreshListView; retrieveRecommendationList switches its
     * no-more-data state on and off.
     */
    RecommendationAdapter listAdapter;

    /**
     * Guards against concurrent loads. It is set when a request starts and cleared only by
     * stopRefreshing's delayed runnable, so it stays true for 500 ms after a response.
     */
    boolean isRequestingRecommendationList;

    /**
     * Stops onResume from loading again once a load has succeeded. Errors leave it false, so the
     * next resume tries again.
     */
    boolean haveRetrievedRecommendationList;

    public static ManageRecommendationFragment newInstance() {
        ManageRecommendationFragment fragment = new ManageRecommendationFragment();
        return fragment;
    }

    public static ManageRecommendationFragment newInstance(Bundle args) {
        ManageRecommendationFragment fragment = new ManageRecommendationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets other components trigger a refresh through MessageCenter by target. It holds the fragment
     * strongly, so it must be unregistered in onDestroy.
     */
    public static class FragmentHandler extends Handler {

        private ManageRecommendationFragment fragment;

        public FragmentHandler(ManageRecommendationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message message) {
            // Turns message.what into a MessageCode. Only REFRESH_RECOMMENDATION_LIST does
            // anything, and it reloads from the start by passing true.
            MessageCenter.MessageCode code =
                    MessageCenter.MessageCode.fromValue(message.what);
            switch (code) {
                case REFRESH_RECOMMENDATION_LIST:
                    this.fragment.retrieveRecommendationList(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Carries both MessageCenter messages and stopRefreshing's delayed posts, so one
     * removeCallbacksAndMessages call in onDestroy cancels both.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new FragmentHandler(this);
        MessageCenter.getInstance().register(
                MessageCenter.MessageTarget.FRAGMENT_MANAGE_RECOMMENDATION,
                handler);
        // Both flags are reset here, so a newly created fragment starts with a full load on its
        // first onResume.
        haveRetrievedRecommendationList = false;
        isRequestingRecommendationList = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_manage_recommendation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("我的后援团");
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_invite_friends).setOnClickListener(this);
        
        // This placeholder is shown only when a successful load leaves the pager with no data.
        noRecommendation = (RelativeLayout) rootView
                .findViewById(R.id.relative_layout_no_recommendation);

        // Both helpers fill fields that retrieveRecommendationList and stopRefreshing use without
        // null checks.
        initPullToRefreshListView();
        initLoadingView();
    }

    RequestPager<Recommendation> requestPager;
    
    PullToRefreshListView pullToRefreshListView;
    
    private void initPullToRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_to_refresh_list_view_recommendations);
        // Only pull-down works at first; pull-up is turned on with Mode.BOTH once a load returns
        // data.
        setPullToRefreshMode(pullToRefreshListView, Mode.PULL_FROM_START);
        // The pager builds each page's request and holds the list the adapter is built over.
        requestPager = new RequestPager<Recommendation>();
        listAdapter = new RecommendationAdapter(
                getActivity(), requestPager.getDataList());
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.setOnRefreshListener(
                new OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        retrieveRecommendationList(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Asks for the next page without a reset; when the pager reports no more
                        // pages, the call ends without sending a request.
                        retrieveRecommendationList(false);
                    }
                });
    }


    private ImageView loadingImageView;

    private Animation operatingAnimation;

    private void initLoadingView() {
        loadingImageView =
                (ImageView) rootView.findViewById(R.id.image_view_loading);
        // The animation is loaded once here and reused by every beginAnimation call.
        operatingAnimation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    final void stopRefreshing(final Callback callback) {
        // Waits 500 ms before cleaning up. For example, a response at 200 ms keeps the spinner
        // until 700 ms, and new loads stay blocked until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                // This is the only place the guard is cleared, so the next load can start only
                // after the delay.
                isRequestingRecommendationList = false;
                // The callback runs last, so its changes to mode or adapter come after
                // onRefreshComplete.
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
        MobclickAgent.onPageStart("manage_recommendation");
        // The first resume after creation loads from the start; later resumes after a success do
        // nothing.
        if (!haveRetrievedRecommendationList) {
            retrieveRecommendationList(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("manage_recommendation");
    }

    RelativeLayout noRecommendation;
    
    final void retrieveRecommendationList(boolean refreshPager) {
        // A second call during a load, whether from a pull, a message or a resume, is dropped, not
        // queued.
        if (isRequestingRecommendationList) {
            return;
        }
        isRequestingRecommendationList = true;
        // Handles a pull-up past the last page: no request is sent, the adapter is marked as
        // having no more data, and pull-up is turned off. For example, once the final page has
        // loaded, hasMore is false and the next pull-up lands here.
        if (!refreshPager && !requestPager.hasMore()) {
            stopRefreshing(new Callback() {

                @Override
                public void execute() {
                    listAdapter.setNoMoreData(true);
                    listAdapter.notifyDataSetChanged();
                    setPullToRefreshMode(pullToRefreshListView,
                            Mode.PULL_FROM_START);
                }
            });
            return;
        }
        // A pull gesture already shows the list's own indicator, so the centred loading image is
        // used only for loads started by resume or by a message.
        if (!pullToRefreshListView.isRefreshing()) {
            beginAnimation();
        }
        // The context is set on the shared manager before every send.
        RequestManager2.getInstance().setContext(getActivity());
        // With refreshPager true the pager builds a request from the start; with false it builds
        // one for the next page.
        RequestManager2.getInstance().sendRequest(requestPager.buildRequest(refreshPager),
                new ApiCallbacks.SuccessListener<List<Recommendation>>() {

                    @Override
                    public void onRequestSuccess(List<Recommendation> result) {
                        // The response came after the fragment was detached, so views are left
                        // untouched.
                        if (null == getActivity()) {
                            return;
                        }
                        // Only a successful response marks the list as retrieved.
                        haveRetrievedRecommendationList = true;
                        // Clears the no-more-data state, since more pages may follow this
                        // response.
                        listAdapter.setNoMoreData(false);
                        listAdapter.notifyDataSetChanged();
                        stopRefreshing(new Callback() {

                            @Override
                            public void execute() {
                                // An empty result shows the placeholder and keeps pull-up off; any
                                // data turns on both directions.
                                if (requestPager.hasData()) {
                                    setPullToRefreshMode(pullToRefreshListView, Mode.BOTH);
                                    noRecommendation.setVisibility(View.GONE);
                                } else {
                                    setPullToRefreshMode(pullToRefreshListView, Mode.PULL_FROM_START);
                                    noRecommendation.setVisibility(View.VISIBLE);
                                }
                            }
                            
                        });
                    }

                }, new ApiCallbacks.ErrorListener() {

                    @Override
                    public void onRequestError(int statusCode,
                            ErrorData errorData) {
                        if (null == getActivity()) {
                            return;
                        }
                        // A server error only ends the refresh. The list, the pull mode and
                        // haveRetrievedRecommendationList stay as they were, so the next resume
                        // tries again.
                        stopRefreshing();
                    }

                }, new ApiCallbacks.NetErrorListener() {

                    @Override
                    public void onNetError(String errorString) {
                        if (null == getActivity()) {
                            return;
                        }
                        // A network failure ends the refresh the same way as a server error.
                        stopRefreshing();
                    }

                });
    }

    @Override
    public void onClick(View v) {
        // ClickGuard.canClick filters out rapid repeat taps; when it returns false the click is
        // ignored.
        if (ClickGuard.canClick())
            switch (v.getId()) {
                case R.id.top_bar_lefticon:
                    back();
                    break;
                case R.id.text_view_invite_friends:
                    // The invite screen is opened by the main activity, which is reached through
                    // MessageCenter rather than called directly.
                    MessageCenter.getInstance().sendMessage(
                            MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.SHOW_INVITE_FRIENDS_FRAGMENT);
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops MessageCenter's reference to the handler, which itself holds this
        // fragment.
        MessageCenter.getInstance().unregister(
                MessageCenter.MessageTarget.FRAGMENT_MANAGE_RECOMMENDATION);
        // Passing null removes every pending post, including stopRefreshing runnables that would
        // otherwise touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

}
