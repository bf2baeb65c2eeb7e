/*
 * Shows activity-type notifications from the server in a pull-to-refresh list, with a spinner, an
 * empty-state text and a back button. In onCreate the fragment registers a Handler with
 * MessageCenter under its own target. Each onResume then sends itself a delayed REFRESH_DATA_LIST
 * message, which the handler routes to retrieveDataList(true). That method fetches notices with
 * RxJava, replaces notificationList in place on the main thread and hands cleanup to
 * stopRefreshing. stopRefreshing posts to the handler, clears the shared isRequestingDataList
 * guard and then runs a callback that sets the pull mode. onDestroy unregisters the handler and
 * drops its pending work.
 */
package com.veltadex.mentor.ui.fragment.messagecenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.model.NoticeListResponse;
import com.veltadex.mentor.api.model.NotificationItem;
import com.veltadex.mentor.api.service.NotificationService;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.NotificationCenterType;
import com.veltadex.mentor.ui.adapter.NotificationListAdapter;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ActivityNotificationListFragment extends BaseFragment implements View.OnClickListener {

    protected boolean haveRetrievedDataList;

    /**
     * Set true when retrieveDataList starts and cleared only inside the Runnable that
     * stopRefreshing posts, so a pull or refresh message that arrives in between is ignored
     * instead of starting an overlapping request.
     */
    boolean isRequestingDataList;

    PullToRefreshListView pullToRefreshListView;

    /**
     * The same list object is given to listAdapter and later cleared and refilled in place rather
     * than reassigned, so notifyDataSetChanged reflects the new contents.
     */
    List<NotificationItem> notificationList;

    NotificationListAdapter listAdapter;

    private ImageView loadingImageView;

    private Animation operatingAnimation;

    TextView noDataTextView;

    /**
     * Serves both as the MessageCenter receiver and as the queue that stopRefreshing posts to, so
     * it must exist before any refresh runs.
     */
    private Handler handler;

    public static ActivityNotificationListFragment newInstance() {
        return new ActivityNotificationListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here, before onResume sends its delayed refresh to this target, so
        // that message has a receiver.
        initHandler();
        haveRetrievedDataList = false;
        isRequestingDataList = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_message_center_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView textViewTopBar = (TextView) rootView.findViewById(R.id.top_bar_text);
        // Sets the fixed top bar title for this list.
        textViewTopBar.setText("在行活动");

        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);

        noDataTextView = (TextView) rootView.findViewById(R.id.text_view_no_data);
        noDataTextView.setText("暂时没有消息哦～");

        initPullToRefreshListView();
        initLoadingView();
    }

    private void initHandler() {
        // Messages that MessageCenter addresses to FRAGMENT_ACTIVITY_NOTIFICATION_LIST are
        // delivered to this handler until onDestroy unregisters it.
        handler = new FragmentHandler(this);
        MessageCenter.getInstance().registerHandler(MessageTarget.FRAGMENT_ACTIVITY_NOTIFICATION_LIST, handler);
    }

    private void initPullToRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list_view_data_list);
        // 设置拉倒头只能下拉加载新数据
        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);

        notificationList = new ArrayList<NotificationItem>();
        listAdapter = new NotificationListAdapter(notificationList);

        pullToRefreshListView.setAdapter(listAdapter);

        // Pull-down triggers a real fetch; pull-up never loads another page and only ends the
        // refresh and shows the adapter's no-more-data state.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveDataList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveDataList(false);
            }
        });
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // Loaded once here and reused by every beginAnimation call.
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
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
        // Cleanup goes through the handler, which was created on the main thread in onCreate, so
        // it runs after the current callback returns. The flag is reset before the callback runs,
        // so the callback sees the request as finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                isRequestingDataList = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    /**
     * Same cleanup with no follow-up step, used by the error paths.
     */
    final void stopRefreshing() {
        stopRefreshing(null);
    }

    private void retrieveDataList() {
        retrieveDataList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("activity-notification-list");
        // Refreshes every time the fragment resumes, after a 500 ms delay, through the same
        // message path that other senders use.
        MessageCenter.getInstance().sendMessageDelayed(MessageTarget.FRAGMENT_ACTIVITY_NOTIFICATION_LIST, MessageCode.REFRESH_DATA_LIST, 500L);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("activity-notification-list");
    }

    /**
     * 刷新数据
     *
     * @param shouldRefreshData true-重新刷新数据列表，false-不请求数据，仅结束刷新
     */
    final void retrieveDataList(boolean shouldRefreshData) {
        if (!isRequestingDataList) {
            isRequestingDataList = true;
            if (shouldRefreshData) {
                // A pull gesture shows the list's own header indicator, so the empty text is
                // hidden and the spinner image started only for programmatic refreshes such as the
                // one from onResume.
                if (!pullToRefreshListView.isRefreshing()) {
                    noDataTextView.setVisibility(View.GONE);
                    beginAnimation();
                }
                // The call sends the access token and the activity type name and passes null for
                // the remaining arguments. Work is subscribed on the IO scheduler and observed on
                // the main thread, so both callbacks below can touch views.
                ApiManager.getInstance().create(NotificationService.class).getNotices(
                        UserManager.getInstance().getAccessToken(),
                        NotificationCenterType.Type.activity.name(),
                        null, null, null, null, null)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<NoticeListResponse>() {
                            @Override
                            public void call(NoticeListResponse noticeListResponse) {
                                // If the fragment is no longer attached when the response arrives,
                                // no list or view is touched.
                                if (ActivityNotificationListFragment.this.getActivity() != null) {
                                    notificationList.clear();
                                    // A null response or a null notice list leaves the list empty,
                                    // which leads to the empty-state branch below.
                                    if (noticeListResponse != null && noticeListResponse.getNotices() != null) {
                                        notificationList.addAll(noticeListResponse.getNotices());
                                    }
                                    // A fresh load replaces the whole list, so any no-more-data
                                    // marker left by an earlier pull-up is cleared.
                                    listAdapter.setNoMoreData(false);
                                    listAdapter.notifyDataSetChanged();
                                    stopRefreshing(new Callback() {
                                        @Override
                                        public void execute() {
                                            // For example, three notices switch the mode to BOTH
                                            // so pull-up becomes available, while zero notices
                                            // keep pull-down only and show the empty text.
                                            if (notificationList.size() > 0) {
                                                setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                                                noDataTextView.setVisibility(View.GONE);
                                            } else {
                                                setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                                                noDataTextView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            }
                        }, new HttpSubscriber() {
                            @Override
                            public void onHttpError(int code, HttpError error) {
                                if (ActivityNotificationListFragment.this.getActivity() != null) {
                                    // Uses the error's message and falls back to its error field
                                    // when the message is empty.
                                    String message = TextUtils.isEmpty(error.getMessage()) ? error.getError() : error.getMessage();
                                    Toast.makeText(ActivityNotificationListFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                                    stopRefreshing();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (ActivityNotificationListFragment.this.getActivity() != null) {
                                    // Failures that carry no HttpError get the generic network
                                    // error display.
                                    NetworkErrorHandler.showNetworkError(ActivityNotificationListFragment.this.getActivity());
                                    stopRefreshing();
                                }
                            }
                        });
            } else {
                // Reached only from pull-up: no request is made, and the footer state changes once
                // refreshing has ended.
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.setNoMoreData(true);
                        listAdapter.notifyDataSetChanged();
                        // Pull-up is disabled again until the next refresh that returns items
                        // switches back to BOTH.
                        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A click acts only when ClickGuard.canClick() returns true.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.top_bar_lefticon:
                    back();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregisterHandler(MessageTarget.FRAGMENT_ACTIVITY_NOTIFICATION_LIST);
        // Drops queued work such as the delayed refresh from onResume or posted stopRefreshing
        // runnables, so none of it runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Turns msg.what into a MessageCode and maps each known code to an action on the fragment it
     * was built with.
     */
    public static class FragmentHandler extends Handler {
        private ActivityNotificationListFragment

                fragment;

        public FragmentHandler(ActivityNotificationListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            MessageCode messageCode = MessageCode.fromValue(msg.what);
            switch (messageCode) {
                case REFRESH_DATA_LIST:
                    // The no-argument overload always performs a full fetch, the same as a
                    // pull-down.
                    fragment.retrieveDataList();
                    break;

                case GO_HOME_PAGE:
                    fragment.popBackStack(2);
                    break;

                case HANDLE_ZHI_INVITATION:
                    // Forwards HANDLE_ZHI_INVITATION to MAIN_ACTIVITY before popping the back
                    // stack, so the main activity receives it even though this fragment is
                    // leaving.
                    MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.HANDLE_ZHI_INVITATION);
                    fragment.popBackStack(2);
                    break;
            }
        }
    }
}
