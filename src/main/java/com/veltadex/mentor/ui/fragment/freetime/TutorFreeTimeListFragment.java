/*
 * Shows the tutor's own free-time entries in a pull-to-refresh list, loading them page by page
 * through FreeTimeService and a RequestPager whose data list backs the adapter. Loads start on
 * resume, on a pull down or up, after the back animation, and when MessageCenter delivers a
 * refresh or cancel message to one of two handlers registered under the same target. A single
 * isLoading flag drops overlapping loads. The flag is cleared only inside a runnable posted 500 ms
 * later on handlerForListView, which also stops the spinner, ends the pull gesture and sets the
 * pull mode. The add button forwards a publish request to the main activity.
 */
package com.veltadex.mentor.ui.fragment.freetime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.service.FreeTimeService;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.FreeTimeListAdapter;
import com.veltadex.mentor.util.EventTracker2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 行家有空
 */
public class TutorFreeTimeListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 列表
     */
    PullToRefreshListView freeTimeList;

    /**
     * 列表 adapter
     */
    FreeTimeListAdapter listAdapter;

    /**
     * 分页内容管理器
     */
    RequestPager<FreeTime> requestPager;

    /**
     * loading 标签，避免重复请求
     */
    boolean isLoading = false;

    /**
     * 加载动画
     */
    private ImageView mLoadingImageView;
    /**
     * Loaded from R.anim.loading and played on mLoadingImageView while a load runs without the
     * pull indicator.
     */
    private Animation operatingAnimation;

    /**
     * 消息处理器
     */
    private Handler handler;
    /**
     * Posts the delayed end-of-load runnables and handles refresh messages; onDestroy clears its
     * queue so those runnables stop running once the fragment is destroyed.
     */
    private Handler handlerForListView;

    public static TutorFreeTimeListFragment newInstance() {
        return new TutorFreeTimeListFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_free_time_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("行家有空");
        findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        findViewById(R.id.free_list_add_button).setOnClickListener(this);
        initPullToRefreshListView();
        initLoadingView();
        // Handles cancel requests sent through MessageCenter, with the entry's id carried in the
        // message bundle under "id". It is created here but registered only in onResume.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MessageCenter.MessageCode code = MessageCenter.MessageCode.fromValue(msg.what);
                switch (code) {
                    case CANCEL_FREE_TIME:
                        int id = msg.getData().getInt("id");
                        cancelFreeTime(id);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoading = false;
        // The refresh handler is registered once per creation, while the cancel handler is
        // registered on each resume.
        initHandle();
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCenter.getInstance().registerHandler(MessageCenter.MessageTarget.FRAFMENT_TUTOR_FREE_TIME_LIST, handler);
        // Reloads the first page on every resume, so the list is rebuilt each time the fragment
        // returns to the foreground.
        getFreeTimeList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregisterHandler(MessageCenter.MessageTarget.FRAFMENT_TUTOR_FREE_TIME_LIST);
        // Drops pending stopRefreshing runnables so they do not touch views after destruction;
        // isLoading is not reset here.
        handlerForListView.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard throttles rapid taps before any action runs.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            case R.id.free_list_add_button:
                // Only one ongoing free time may exist; otherwise a toast explains the limit and
                // no message is sent.
                if (FreeTimeService.getInstance().canPublishFreeTime()) {
                    HashMap<String, Object> eventValue = new HashMap<>();
                    eventValue.put("mID", UserManager.getInstance().getUser().getId());
                    eventValue.put("mName", UserManager.getInstance().getUser().getName());
                    EventTracker2.trackEvent(mActivity, "行家有空-点添加有空", eventValue);

                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "tutor");
                    message.what = MessageCenter.MessageCode.GO_PUBLISH_FREE_TIME.getValue();
                    message.setData(bundle);
                    // Handling is left to the main activity; this fragment sends only the
                    // GO_PUBLISH_FREE_TIME code and from=tutor.
                    MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                } else {
                    showShortToast("您有一个正在进行的“有空”，一次不能发布多个“有空”，您可以取消上一个“有空”或者等其结束后再发。");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Cancels the entry with the given id, then reloads the first page whether the call succeeds
     * or fails, so the list follows the server's state either way. The analytics event is sent
     * only on success.
     */
    final void cancelFreeTime(int id) {
        FreeTimeService.getInstance().cancelFreeTime(id, new RequestCallback<FreeTime>() {
            @Override
            public void onRequestSuccess(FreeTime result) {
                showShortToast("删除成功");
                getFreeTimeList(true); //刷新数据

                HashMap<String, Object> eventValue = new HashMap<>();
                eventValue.put("mID", UserManager.getInstance().getUser().getId());
                eventValue.put("mName", UserManager.getInstance().getUser().getName());
                EventTracker2.trackEvent(mActivity, "行家有空-取消某次有空", eventValue);
            }

            @Override
            public void onRequestError(int statusCode, ErrorData error) {
                showShortToast("删除失败");
                getFreeTimeList(true);
            }

            @Override
            public void onNetError(String message) {
                showShortToast("删除失败");
                getFreeTimeList(true);
            }
        });
    }

    /**
     * 请求Service，获取近期的空闲时间列表
     *
     * @param refresh, 是否是下拉刷新
     */
    final void getFreeTimeList(boolean refresh) {
        // A call made while a load is pending returns at once. Example: a load whose response
        // arrives at 200 ms keeps the flag set until 700 ms, so a pull-down at 400 ms is ignored.
        if (!isLoading) {
            isLoading = true;
        } else {
            return;
        }
        //没有翻页，直接显示本地的数据即可
        if (!refresh && !requestPager.hasMore()) {
            // A pull-up with no further pages skips the request. After the usual delay the adapter
            // shows its no-more-data state and pull-up is turned off by limiting the mode to
            // pull-down.
            stopRefreshing(new Callback() {
                @Override
                public void execute() {
                    listAdapter.setNoMoreData(true);
                    listAdapter.notifyDataSetChanged();
                    setPullToRefreshMode(freeTimeList, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
            return;
        } else {
            // During a pull gesture the list shows its own indicator, so the loading image starts
            // only for loads triggered some other way, such as on resume.
            if (!freeTimeList.isRefreshing()) {
                beginAnimation();
            }
        }
        // prepare(refresh) builds the request for either the first page or the next one. The
        // result parameter is not read here; the adapter reads requestPager.getDataList().
        FreeTimeService.getInstance().getFreeTimeList(requestPager.prepare(refresh), new RequestCallback<List<FreeTime>>() {
            @Override
            public void onRequestSuccess(List<FreeTime> result) {
                // The response can arrive after the fragment is detached. In that case the adapter
                // update is skipped, but stopRefreshing still posts.
                if (getActivity() != null) {
                    listAdapter.setNoMoreData(false);
                    listAdapter.notifyDataSetChanged();
                }
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        // With data, both pull directions are allowed so the user can page on.
                        // With none, only pull-down remains and the empty hint is shown.
                        if (requestPager.hasData()) {
                            setPullToRefreshMode(freeTimeList, PullToRefreshBase.Mode.BOTH);
                            findViewById(R.id.no_free_hint).setVisibility(View.GONE);
                        } else {
                            setPullToRefreshMode(freeTimeList, PullToRefreshBase.Mode.PULL_FROM_START);
                            findViewById(R.id.no_free_hint).setVisibility(View.VISIBLE);

                        }
                    }
                });
            }

            @Override
            public void onRequestError(int statusCode, ErrorData error) {
                // Errors leave the pull mode and the hint unchanged; only the spinner, the gesture
                // and the flag are reset.
                stopRefreshing();
            }

            @Override
            public void onNetError(String message) {
                stopRefreshing();
            }
        });
    }

    private void initLoadingView() {
        mLoadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        mLoadingImageView.setVisibility(View.VISIBLE);
        mLoadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        mLoadingImageView.clearAnimation();
        mLoadingImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onBackAnimationDone() {
        super.onBackAnimationDone();
        getFreeTimeList(true);
    }

    /**
     * 初始化消息接收器
     */
    private void initHandle() {
        handlerForListView = new FragmentHandler(this);
        MessageCenter.getInstance().registerHandler(MessageCenter.MessageTarget.FRAFMENT_TUTOR_FREE_TIME_LIST, handlerForListView);
    }

    /**
     * 初始化代理刷新ListView
     */
    private void initPullToRefreshListView() {
        freeTimeList = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view_freetime);
        // Starts with pull-down only; pull-up is enabled after a load returns data.
        setPullToRefreshMode(freeTimeList, PullToRefreshBase.Mode.PULL_FROM_START);
        requestPager = new RequestPager<>();
        // The adapter is given requestPager.getDataList() and redrawn with notifyDataSetChanged
        // after loads; no other code here hands it data.
        listAdapter = new FreeTimeListAdapter(requestPager.getDataList(), mActivity);
        freeTimeList.setAdapter(listAdapter);
        // Pull-down reloads from the first page; pull-up asks for the next page.
        freeTimeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getFreeTimeList(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getFreeTimeList(false);
            }
        });
    }

    final void stopRefreshing(final Callback callback) {
        // The 500 ms delay keeps the indicator visible briefly and holds isLoading true meanwhile,
        // so any load requested in that window is dropped. The callback runs after the flag is
        // cleared, so it may start a new load.
        handlerForListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                TutorFreeTimeListFragment.this.stopAnimation();
                freeTimeList.onRefreshComplete();
                isLoading = false;
                if(callback != null) {
                    callback.execute();
                }
            }

        }, 500);
    }

    final void stopRefreshing() {
        stopRefreshing(null);
    }

    /**
     * Holds the fragment directly and forwards REFRESH_TUTOR_FREE_TIME to getFreeTimeList(true);
     * other codes are ignored.
     */
    public static class FragmentHandler extends Handler {

        private TutorFreeTimeListFragment fragment;

        public FragmentHandler(TutorFreeTimeListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            MessageCenter.MessageCode code = MessageCenter.MessageCode.fromValue(msg.what);
            switch (code) {
                case REFRESH_TUTOR_FREE_TIME:
                    fragment.getFreeTimeList(true);
                    break;
                default:
                    break;
            }
        }
    }

}
