/*
 * Shows a pull-to-refresh list of topics filtered by one tag and the user's stored city, with a
 * back button and an empty-state message. The tag arrives through the fragment arguments set by
 * newInstance, and onResume triggers the first load only once. Pull gestures call
 * retrieveTopicList as either a full refresh or a next-page load. A single isRequestingTopicList
 * flag blocks overlapping requests; it is set before each request and cleared only inside the
 * delayed stopRefreshing runnable, which also hides the spinner and ends the pull state. The
 * adapter is built on the pager's data list, and each outcome decides whether pull-up loading
 * stays enabled.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.network.RequestManager3;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.TopicListAdapter;
import com.veltadex.mentor.util.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TopicFilterFragment extends BaseFragment implements
        View.OnClickListener {

    private String tagName;

    /**
     * The tag goes into the arguments bundle under "tag_name", the key onCreate reads back, so the
     * framework can restore it when it recreates the fragment.
     */
    public static TopicFilterFragment newInstance(String tagName) {
        TopicFilterFragment fragment = new TopicFilterFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tag_name", tagName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tagName = bundle.getString("tag_name");
        }

        // stopRefreshing posts its cleanup to this handler, so the handler must exist before any
        // request can finish.
        handler = new Handler();

        // The first load is deferred to onResume; clearing the request flag lets that first call
        // through.
        isFirstRequest = true;
        isRequestingTopicList = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_topic_filter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);

        ((TextView) rootView.findViewById(R.id.text_view_title))
                .setText(tagName);

        noTopic = (TextView) rootView.findViewById(R.id.text_view_no_topic);
        // The city comes from preferences and falls back to "北京". retrieveTopicList uses the same
        // key and default, so the message names the city that was actually queried.
        noTopic.setText("您所在的城市（"
                + PreferenceStore.getInstance().getString("city", "北京") + "）暂无该分类下的话题\n"
                + "试试其他分类吧~");

        pullToRefreshListView = (PullToRefreshListView) rootView
                .findViewById(R.id.pull_to_refresh_list_view_topics);
        // Only pull-down is allowed at first; pull-up loading is switched on only after a
        // successful response that leaves data in the pager.
        setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter holds the pager's own list, so notifyDataSetChanged shows whatever the pager
        // currently contains.
        requestPager = new RequestPager<Topic>();
        listAdapter = new TopicListAdapter(getActivity(),
                requestPager.getDataList());
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        Logger.debug(this, " onPullDownToRefresh ");
                        retrieveTopicList(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        Logger.debug(this, " onPullUpToRefresh ");
                        retrieveTopicList(false);
                    }
                });

        initLoadingView();
    }

    final void setPullToRefreshMode(PullToRefreshBase.Mode mode) {
        pullToRefreshListView.setMode(mode);
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView
                .findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.refresh_icon);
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
     * All cleanup runs 500 ms after the response. The request flag therefore stays set for that
     * window, and any pull during it is ignored. The optional callback runs last, after the flag
     * is cleared.
     */
    final void stopRefreshing(final Callback callback) {
        handler.postDelayed(new Runnable() {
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
        stopRefreshing(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("topic_filter");
        // The flag keeps the list from reloading every time the fragment resumes, for example when
        // returning from another screen.
        if (isFirstRequest) {
            isFirstRequest = false;
            retrieveTopicList(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("topic_filter");
    }

    /**
     * isRefresh true reloads from the first page (first load or pull-down); false asks for the
     * next page (pull-up).
     */
    final void retrieveTopicList(boolean isRefresh) {

        // A call made while a request is in flight is dropped; the pending request's
        // stopRefreshing still ends the pull gesture.
        if (!isRequestingTopicList) {
            //加载更多时若已无下一页，则不请求列表
            if (!isRefresh && !requestPager.hasMore()) {
                // The flag is set even though nothing is requested. Repeated pull-ups within the
                // 500 ms delay are then ignored until the "no more" footer appears and pull-up is
                // turned off.
                isRequestingTopicList = true;
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.setShowNoMore(true);
                        listAdapter.notifyDataSetChanged();

                        setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
                return;
            }

            //尝试请求后台
            isRequestingTopicList = true;
            // During a gesture the list's own pull indicator shows progress, so the centre spinner
            // appears only for the first load.
            if (!pullToRefreshListView.isRefreshing()) {
                beginAnimation();
            }
            RequestManager3.getInstance().init(getActivity());
            // The request is built from the pager's prepared state, the stored city with the same
            // "北京" default, and a one-element tag array holding this screen's tag.
            RequestManager3.getInstance()
                    .retrieveTopics(requestPager.prepare(isRefresh),
                            null,
                            PreferenceStore.getInstance().getString("city", "北京"),
                            null,
                            new String[]{tagName},
                            null,
                            new ApiCallbacks.SuccessListener<List<Topic>>() {
                                @Override
                                public void onRequestSuccess(final List<Topic> list) {

                                    // The "no more" footer is hidden at once, before the delayed
                                    // cleanup runs.
                                    listAdapter.setShowNoMore(false);
                                    listAdapter.notifyDataSetChanged();

                                    stopRefreshing(new Callback() {
                                        @Override
                                        public void execute() {
                                            // Example: a refresh that returns no topics leaves
                                            // hasData false, so pull-up is disabled and the city
                                            // message is shown; with data, both pull directions
                                            // are enabled.
                                            if (requestPager.hasData()) {
                                                setPullToRefreshMode(PullToRefreshBase.Mode.BOTH);
                                                noTopic.setVisibility(View.GONE);
                                            } else {
                                                setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                noTopic.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });

                                }
                            }, new ApiCallbacks.ErrorListener() {
                                @Override
                                public void onRequestError(int code,
                                                           ErrorData errorData) {
                                    // Errors only end the loading state. The list, footer and pull
                                    // mode stay as they were, so the user can pull again once the
                                    // flag clears.
                                    stopRefreshing();
                                }
                            }, new ApiCallbacks.NetErrorListener() {
                                @Override
                                public void onNetError(String tag) {
                                    stopRefreshing();
                                }
                            });
        }
    }

    @Override
    public void onClick(View view) {
        // The back action runs only when ClickGuard.canClick returns true.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
            }
        }
    }

    PullToRefreshListView pullToRefreshListView;
    TopicListAdapter listAdapter;

    private Handler handler;

    private ImageView loadingImageView;
    private Animation operatingAnimation;

    TextView noTopic;

    private boolean isFirstRequest;
    /**
     * Set before a request starts and cleared only in stopRefreshing's delayed runnable.
     */
    boolean isRequestingTopicList;
    RequestPager<Topic> requestPager;

}
