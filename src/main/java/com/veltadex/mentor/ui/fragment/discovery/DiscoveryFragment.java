/*
 * Shows a pull-to-refresh list of hot tags and paged topics for the city stored in preferences,
 * and reacts to city switches and forced refreshes sent through MessageCenter. A pull from the
 * top, a resume or a message-driven refresh asks for hot tags and the first topic page. A pull
 * from the bottom asks RequestPager for the next page. The isRequestingTopicList flag blocks
 * overlapping topic requests: it is set before each request and cleared by stopRefreshing after a
 * 500 ms delay. The handler registered in onCreate also runs those delayed tasks, so onDestroy
 * empties its queue before unregistering it.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.DiscoveryRequestManager;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.base.local.store.AccountStore;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.Tag;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.DiscoveryListAdapter;
import com.veltadex.mentor.ui.fragment.homepage.ScrollDistanceListener;
import com.veltadex.mentor.util.AnalyticsTracker;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 发现界面
 */
public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, ScrollDistanceListener {

    /**
     * Holds the fragment through a SoftReference so queued messages do not keep it strongly
     * reachable; a message that arrives after the referent is cleared is ignored.
     */
    private static class DiscoveryHandler extends Handler {

        private SoftReference<DiscoveryFragment> mFragment;

        public DiscoveryHandler(DiscoveryFragment fragment) {
            mFragment = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryFragment fragment = mFragment.get();
            if (fragment != null) {
                switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                    // Clears the tags and pager state, hides topics, shows tags and turns off
                    // pull-up, then forces a refresh with ignoreRequestFlags true so it runs even
                    // while an older request is still pending.
                    case SWITCH_CITY:
                        //防止切换城市后还能看到先前数据
                        String city = PreferenceStore.getInstance().getString("city", "北京");
                        fragment.cityTextView.setText(city);
                        fragment.hotTagList.clear();
                        fragment.requestPager.reset();
                        fragment.listAdapter.setTopicsEnabled(false);
                        fragment.listAdapter.setHotTagsEnabled(true);
                        fragment.setPullToRefreshMode(PullToRefreshListView.Mode.PULL_FROM_START);
                        fragment.retrieveTopicList(true, true);
                        break;
                    // Redraws the current data first, then forces a refresh that bypasses the
                    // in-flight flag.
                    case MANDATORY_REFRESH_DISCOVERY_LIST:
                        fragment.listAdapter.notifyDataSetChanged();
                        fragment.retrieveTopicList(true, true);
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * Created in onCreate and used both as the MessageCenter target and for the delayed
     * stopRefreshing and first-launch tasks.
     */
    private DiscoveryHandler mHandler;

    private TextView cityTextView;
    PullToRefreshListView pullToRefreshListView;

    /**
     * Passed to the adapter in initView and cleared and refilled in place rather than replaced.
     */
    List<Tag> hotTagList;

    /**
     * prepare(isRefresh) supplies the page argument for each topic request, and hasMore decides
     * whether pull-up is offered.
     */
    RequestPager<Topic> requestPager;
    DiscoveryListAdapter listAdapter;

    /**
     * True from the start of a topic request until its delayed stopRefreshing task runs;
     * retrieveTopicList checks it first.
     */
    boolean isRequestingTopicList;

    private ImageView loadingImageView;
    private ImageView maskImageView;

    private Animation operatingAnimation;


    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    public static DiscoveryFragment newInstance(Bundle args) {
        DiscoveryFragment discoveryFragment = new DiscoveryFragment();
        discoveryFragment.setArguments(args);
        return discoveryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is paired with unregister in onDestroy.
        mHandler = new DiscoveryHandler(this);
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY, mHandler);

        isRequestingTopicList = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        cityTextView = (TextView) rootView.findViewById(R.id.text_view_city);
        cityTextView.setText(PreferenceStore.getInstance().getString("city", "北京"));
        cityTextView.setOnClickListener(this);

        rootView.findViewById(R.id.image_view_switch_city).setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list_view_topics);
        // Starts with pull-down only; BOTH is enabled once a loaded page reports more data.
        setPullToRefreshMode(PullToRefreshListView.Mode.PULL_FROM_START);

        hotTagList = new ArrayList<>();
        requestPager = new RequestPager<>();
        listAdapter = new DiscoveryListAdapter(this.getActivity(), hotTagList, requestPager.getDataList());
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.debug(this, " onPullDownToRefresh ");
                // Pull down reloads from the first page, and pull up asks for the next page and
                // records an analytics event.
                retrieveTopicList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.debug(this, " onPullUpToRefresh ");
                retrieveTopicList(false);

                HashMap<String, Object> map = new HashMap<>();
                map.put("ui", "discover");
                map.put("action", "more");
                AnalyticsTracker.trackEventWithParams(mActivity, "发现页拉更多屏加载", map);
            }
        });

        initLoadingView();
        maskImageView = (ImageView) rootView.findViewById(R.id.image_view_mask);

        ((ImageView) rootView.findViewById(R.id.search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops rapid repeat taps, and the main activity receives 100 in
                // msg.obj along with the search request.
                if (ClickGuard.canClick()) {
                    Message msg = Message.obtain();
                    msg.what = MessageCenter.MessageCode.GO_SEARCH_FRAGMENT.getValue();
                    msg.obj = 100;
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);

                    EventTracker.trackEvent(getActivity(), "search_faxian");
                }
            }
        });
    }

    final void setPullToRefreshMode(PullToRefreshListView.Mode mode) {
        pullToRefreshListView.setMode(mode);
    }


    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // The linear interpolator gives the refresh icon a constant rate.
        operatingAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.refresh_icon);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnimation.setInterpolator(lin);
    }


    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * The task runs 500 ms later, so the spinner and list header stay visible that much longer.
     * The flag is cleared inside the task, so new requests stay blocked until then, and the
     * callback runs only after the view state is reset.
     */
    final void stopRefreshing(final Callback callback) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                isRequestingTopicList = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500);
    }

    final void stopRefreshing() {
        this.stopRefreshing(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("discovery");

        // Each resume refreshes tags and the first page, unless a topic request is still pending.
        retrieveTopicList(true);

        // If no city is stored yet, the default is saved after one second and the main activity is
        // asked to show the city chooser. The refresh above already used that same default through
        // the getString fallback.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("city"))) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //首次进入app时存储默认城市为北京
                    PreferenceStore.getInstance().putString("city", "北京");
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_CHOOSE_CITY_FRAGMENT);
                }
            }, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("discovery");
    }


    private void retrieveHotTagList() {
        DiscoveryRequestManager.getInstance().attach(getActivity());
        DiscoveryRequestManager.getInstance().requestHotTags(
                PreferenceStore.getInstance().getString("city", "北京"),
                new ApiCallbacks.SuccessListener<List<Tag>>() {
                    @Override
                    public void onRequestSuccess(List<Tag> tags) {
                        // Clearing first makes a refresh replace the tags instead of appending. A
                        // null result leaves the list empty but still enables the tag section. The
                        // error listeners are null, so a failed request keeps the old tags.
                        hotTagList.clear();
                        if (tags != null) {
                            hotTagList.addAll(tags);
                        }
                        listAdapter.setHotTagsEnabled(true);
                    }
                },
                null,
                null
        );
    }


    /**
     * The public entry respects the in-flight flag; only the message handler bypasses it.
     */
    final void retrieveTopicList(boolean isRefresh) {
        retrieveTopicList(false, isRefresh);
    }


    private void retrieveTopicList(boolean ignoreRequestFlags, final boolean isRefresh) {

        // For example, a pull-up made while a refresh is pending returns here without sending
        // anything.
        if (!ignoreRequestFlags && isRequestingTopicList) {
            return;
        }

        // On a load-more with no further pages, no request is sent. The flag is still set so
        // stopRefreshing can close the pulled footer, and its callback re-enables topics and drops
        // pull-up mode.
        if (!isRefresh && !requestPager.hasMore()) {
            isRequestingTopicList = true;
            stopRefreshing(new Callback() {
                @Override
                public void execute() {
                    listAdapter.setTopicsEnabled(true);
                    listAdapter.notifyDataSetChanged();
                    setPullToRefreshMode(PullToRefreshListView.Mode.PULL_FROM_START);
                }
            });
            return;
        }
        isRequestingTopicList = true;

        // The spinner is shown only when the list's own refresh header is not already showing.
        if (!pullToRefreshListView.isRefreshing()) {
            beginAnimation();
        }

        // Only refreshes reload hot tags; a load-more leaves them as they are.
        if (isRefresh) {
            retrieveHotTagList();
        }

        String token = AccountStore.getInstance().getToken();
        // guest is "true" when the user is logged in and null otherwise, and is passed on as it
        // stands.
        String guest = UserManager.getInstance().isLoggedIn() ? "true" : null;
        DiscoveryRequestManager.getInstance().attach(getActivity());
        DiscoveryRequestManager.getInstance().requestTopics(
                requestPager.prepare(isRefresh),
                token,
                PreferenceStore.getInstance().getString("city", "北京"),
                guest,
                null,
                null,
                new ApiCallbacks.SuccessListener<List<Topic>>() {
                    @Override
                    public void onRequestSuccess(List<Topic> topics) {
                        // After the delayed stop, hasMore picks the mode: BOTH when more pages
                        // exist, otherwise pull-down only, which hides the load-more footer.
                        listAdapter.setTopicsEnabled(false);
                        listAdapter.notifyDataSetChanged();

                        stopRefreshing(new Callback() {
                            @Override
                            public void execute() {
                                if (requestPager.hasMore()) {
                                    setPullToRefreshMode(PullToRefreshListView.Mode.BOTH);
                                } else {
                                    setPullToRefreshMode(PullToRefreshListView.Mode.PULL_FROM_START);
                                }
                            }
                        });

                    }
                },
                new ApiCallbacks.ErrorListener() {
                    // Both error paths only stop refreshing; the mode and the loaded data stay as
                    // they were.
                    @Override
                    public void onRequestError(int i, ErrorData errorData) {
                        stopRefreshing();
                    }
                },
                new ApiCallbacks.NetErrorListener() {
                    @Override
                    public void onNetError(String message) {
                        stopRefreshing();
                    }
                }
        );
        //下拉刷新时查询开屏广告
        if(isRefresh && pullToRefreshListView.isRefreshing()){
            // This is sent only for a refresh the user pulled, since resume and message-driven
            // refreshes do not put the list in its refreshing state.
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,MessageCenter.MessageCode.QUERY_OPEN_AD);
        }

    }

    //设置cover透明度
    @Override
    public void onPageScrolled(float alpha) {
        // maskImageView is null until initView runs, so scroll callbacks that come earlier are
        // ignored.
        if (maskImageView != null)
            maskImageView.setAlpha(alpha);
    }

    @Override
    public void onClick(View v) {
        // The city label and the switch icon share one action: open the city chooser and log the
        // tap.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.image_view_switch_city:
                case R.id.text_view_city:
                    //打开选择城市界面
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,MessageCenter.MessageCode.SHOW_CHOOSE_CITY_FRAGMENT);
                    EventTracker.trackEvent(getActivity(), "click_city");
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This drops any pending stopRefreshing and first-launch tasks so they cannot touch the
        // views after destruction.
        mHandler.removeCallbacksAndMessages(null);//remove all Runnable and message
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY);//remove handler
    }
}
