/*
 * Shows tag categories in a pull-to-refresh grid, loaded page by page through a RequestPager. In
 * following mode it also fetches the user's followed tags into followedTagList, which the adapter
 * receives. The preference button then sends those tag IDs to the server, goes back, and asks the
 * discovery screen to refresh. retrieveTagList sets isRequestingTagList when a load starts, and
 * only the delayed reset in stopRefreshing clears it, so overlapping loads are dropped. Page views
 * are reported to analytics under one of two names, depending on the mode.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.network.RequestManager3;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.model.Tag;
import com.veltadex.mentor.model.request.FollowTagListResp;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.a.TagListAdapter;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose tag (in discovery) fragment
 */
public class ChooseTagFragment extends BaseFragment implements View.OnClickListener {
    /**
     * @param isFollowingTags The boolean value to indicate whether it is for following tags preference
     * @return A new instance of fragment ChooseTagFragment.
     */
    public static ChooseTagFragment newInstance(Boolean isFollowingTags) {
        ChooseTagFragment fragment = new ChooseTagFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_following_tags", isFollowingTags);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments in onCreate; stays false when no arguments were set.
     */
    private boolean isFollowingTags;
    /**
     * True until the first onResume in normal mode triggers a load; set again on each onCreate.
     */
    private boolean isFirstRequest;
    boolean isRequestingTagList;
    PullToRefreshGridView pullToRefreshGridView;
    RequestPager<Tag> requestPager;
    List<Tag> followedTagList;
    /**
     * Set only after a successful followed-tag fetch, so a failed fetch is retried on the next
     * refresh.
     */
    boolean haveRetrievedFollowedTagList;
    TagListAdapter listAdapter;
    private Handler handler;
    private ImageView loadingImageView;
    private Animation operatingAnimation;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_choose_tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isFollowingTags = args.getBoolean("is_following_tags");
        }
        handler = new Handler();
        isFirstRequest = true;
        isRequestingTagList = false;
        haveRetrievedFollowedTagList = false;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        if (isFollowingTags) {
            ((TextView) rootView.findViewById(R.id.text_view_title)).setText("设置我的话题偏好");
            rootView.findViewById(R.id.text_view_tag_preference).setOnClickListener(this);
        } else {
            ((TextView) rootView.findViewById(R.id.text_view_title)).setText("话题分类");
            rootView.findViewById(R.id.text_view_tag_preference).setVisibility(View.GONE);
        }

        pullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.pull_to_refresh_grid_view_tags);
        // Starts with pull-down only; pull-up is enabled after a load that reports more pages.
        setPullToRefreshMode(pullToRefreshGridView, PullToRefreshBase.Mode.PULL_FROM_START);
        requestPager = new RequestPager<>(99);
        followedTagList = new ArrayList<>();
        if (isFollowingTags) {
            // Only following mode passes followedTagList to the adapter, together with the mode
            // value 1 instead of 0.
            listAdapter = new TagListAdapter(getActivity(), calcColumnWidth(getActivity()), 1, requestPager.getDataList(), followedTagList);
        } else {
            listAdapter = new TagListAdapter(getActivity(), calcColumnWidth(getActivity()), 0, requestPager.getDataList(), null);
        }
        pullToRefreshGridView.setAdapter(listAdapter);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Logger.log(this, " onPullDownToRefresh ");
                retrieveTagList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Logger.log(this, " onPullUpToRefresh ");
                retrieveTagList(false);
            }
        });
        initLoadingView();
    }

    /**
     * Splits the width left after both paddings and the gaps between columns evenly. Example: a
     * 1080 px screen, 30 px paddings, 20 px spacing and 3 columns give (1080 - 30 - 30 - 2 * 20) /
     * 3 = 326, since integer division drops the remainder.
     */
    private int calcColumnWidth(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int paddingLeft = activity.getResources().getDimensionPixelSize(R.dimen.grid_view_discovery_tags_padding_left);
        int paddingRight = activity.getResources().getDimensionPixelSize(R.dimen.grid_view_discovery_tags_padding_right);
        int horizontalSpacing = activity.getResources().getDimensionPixelSize(R.dimen.grid_view_discovery_tags_horizontal_spacing);
        int numColumns = activity.getResources().getInteger(R.integer.grid_view_discovery_tags_num_columns);
        return (screenWidth - paddingLeft - paddingRight - (numColumns - 1) * horizontalSpacing) / numColumns;
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        // A linear interpolator keeps the refresh icon turning at a constant speed.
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
     * Resets the spinner, the pull gesture and the request flag 500 ms later on the Handler
     * created in onCreate, then runs the optional callback. Until then isRequestingTagList stays
     * true, so a pull in that window is ignored.
     */
    final void stopRefreshing(final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshGridView.onRefreshComplete();
                isRequestingTagList = false;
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
        // Following mode reloads on every resume; normal mode loads only on the first resume of
        // this instance.
        if (isFollowingTags) {
            MobclickAgent.onPageStart("tag_preference");
        } else {
            MobclickAgent.onPageStart("choose_tag");
        }
        if (isFollowingTags) {
            retrieveTagList(true);
        } else {
            if (isFirstRequest) {
                isFirstRequest = false;
                retrieveTagList(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isFollowingTags) {
            MobclickAgent.onPageEnd("tag_preference");
        } else {
            MobclickAgent.onPageEnd("choose_tag");
        }
    }

    final void retrieveTagList(boolean isRefresh) {
        if (isRequestingTagList) {
            return;
        }
        // At the last page a pull-up makes no request. The flag is still set, so the delayed
        // stopRefreshing ends the gesture and then shows the toast.
        if (!isRefresh && !requestPager.hasMore()) {
            isRequestingTagList = true;
            stopRefreshing(new Callback() {
                @Override
                public void execute() {
                    showShortToast("没有更多了");
                }
            });
        } else {
            isRequestingTagList = true;

            // The loading image is shown only when no pull gesture is running, so the two
            // indicators do not appear together.
            if (!pullToRefreshGridView.isRefreshing()) {
                beginAnimation();
            }

            // Followed tags are fetched alongside a refresh in following mode until one fetch
            // succeeds.
            if (isRefresh && isFollowingTags && !haveRetrievedFollowedTagList) {
                retrieveFollowedTagList();
            }
            RequestManager3.getInstance().attach(getActivity());
            RequestManager3.getInstance().request(requestPager.buildRequest(isRefresh),
                    new ApiCallbacks.SuccessListener<List<Tag>>() {
                        @Override
                        public void onRequestSuccess(List<Tag> response) {
                            // The response itself is not read here; the adapter is only notified,
                            // so the grid redraws from the lists it was given.
                            listAdapter.notifyDataSetChanged();
                            stopRefreshing(new Callback() {
                                @Override
                                public void execute() {
                                    // On the last page, pull-up is turned off again; a toast is
                                    // shown when no tags were loaded.
                                    if (requestPager.hasMore()) {
                                        setPullToRefreshMode(pullToRefreshGridView, PullToRefreshBase.Mode.BOTH);
                                    } else {
                                        setPullToRefreshMode(pullToRefreshGridView, PullToRefreshBase.Mode.PULL_FROM_START);
                                        if (requestPager.getDataList().isEmpty()) {
                                            showShortToast("没有话题分类");
                                        }
                                    }
                                }
                            });
                        }
                    },
                    new ApiCallbacks.ErrorListener() {
                        @Override
                        public void onRequestError(int errorCode, ErrorData errorData) {
                            // Both failure kinds only end the loading state, with no message
                            // shown.
                            stopRefreshing();
                        }
                    },
                    new ApiCallbacks.NetErrorListener() {
                        @Override
                        public void onNetError(String netErrorMessage) {
                            stopRefreshing();
                        }
                    });
        }
    }

    private void retrieveFollowedTagList() {
        RequestManager3.getInstance().attach(getActivity());
        RequestManager3.getInstance().request(
                new ApiCallbacks.SuccessListener<List<Tag>>() {
                    @Override
                    public void onRequestSuccess(List<Tag> response) {
                        haveRetrievedFollowedTagList = true;
                        // A null response leaves the list empty rather than keeping stale entries.
                        followedTagList.clear();
                        if (response != null) {
                            followedTagList.addAll(response);
                        }
                        listAdapter.notifyDataSetChanged();
                    }
                },
                null, null
        );
    }

    /**
     * Sends the IDs that followedTagList holds at click time, in list order. On success it shows a
     * toast, goes back, posts a mandatory refresh to the discovery fragment, and records the
     * set_fav event.
     */
    private void followTagList() {
        ArrayList<Integer> tagIdList = new ArrayList<>();
        for (int i = 0; i < followedTagList.size(); ++i) {
            tagIdList.add(followedTagList.get(i).getId());
        }
        RequestManager3.getInstance().attach(getActivity());
        RequestManager3.getInstance().request(tagIdList,
                new ApiCallbacks.SuccessListener<FollowTagListResp>() {
                    @Override
                    public void onRequestSuccess(FollowTagListResp response) {
                        showShortToast("设置我的话题偏好成功！");
                        back();
                        MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY, MessageCenter.MessageCode.MANDATORY_REFRESH_DISCOVERY_LIST);
                        EventTracker.track(getActivity(), "set_fav");
                    }
                },
                null, null
        );
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_view_back:
                back();
                break;
            // This button is wired up only in following mode; in the other mode it is hidden.
            case R.id.text_view_tag_preference:
                followTagList();
                break;
            default:
                break;
        }
    }
}
