/*
 * Shows the signed-in user's system notifications in a pull-to-refresh list that loads one page
 * per request. onResume and a REFRESH_DATA_LIST message reload from the first page. Pulling down
 * does the same, and pulling up asks for the next page. Each request goes through
 * NotificationService on an IO thread and is handled on the main thread, where the result is fed
 * into requestPager and the adapter is told to redraw. Every path ends in stopRefreshing, which
 * waits 500 ms before it hides the spinner, clears the busy flag and sets the list's pull mode and
 * empty-state text.
 */
package com.veltadex.mentor.ui.fragment.notificationcenter;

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
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.model.NoticeListResponse;
import com.veltadex.mentor.api.model.Notification;
import com.veltadex.mentor.api.service.NotificationService;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.NotificationCenterType;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.ui.adapter.ListAdapter2;
import com.veltadex.mentor.ui.adapter.SystemNoticeAdapter;
import com.veltadex.mentor.ui.item.SystemNoticeItem;
import com.veltadex.mentor.helper.HeaderParser;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import retrofit2.Response;

public class SystemNoticeFragment extends BaseFragment implements View.OnClickListener {

    PullToRefreshListView dataList;

    /**
     * Tracks the current page and holds the loaded notifications. The adapter is built from its
     * data list, and each reply is handed to update().
     */
    RequestPager<Notification> requestPager;

    ListAdapter2<Notification, SystemNoticeItem> listAdapter;

    private Animation operatingAnimation;

    private ImageView loadingImageView;

    private Handler handler;

    /**
     * Busy flag. It is set when a load starts and cleared only inside the delayed stopRefreshing
     * runnable, so any pull or message that arrives before then is ignored.
     */
    boolean isRequestingDataList;

    TextView noDataTextView;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_system_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setOnClickListener(R.id.image_view_back, this);
        // initData must run before the list is set up, because createPullToRefreshAdapter reads
        // requestPager. The handler also has to exist before any load calls stopRefreshing.
        initData();
        initLoadingView();
        initHandler();
        initPullToRefershList();
        initNoDataTextView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page.
        retrieveDataList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // createHandler can be overridden to return another Handler, hence the type check.
        // Clearing the back reference turns later messages into no-ops.
        if (handler instanceof FragmentHandler) {
            ((FragmentHandler) handler).fragment = null;
        }
        super.onDestroy();
    }

    private void initData() {
        isRequestingDataList = false;
        requestPager = new RequestPager<Notification>();
    }

    private void initNoDataTextView() {
        noDataTextView = (TextView) findViewById(R.id.text_view_no_data);
        noDataTextView.setText(getNoDataText());
    }

    private void initPullToRefershList() {
        dataList = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view_system_notice);
        // Only pull-down is allowed at first. Pull-up is switched on after a reply that contains
        // data.
        setPullToRefreshMode(dataList, PullToRefreshBase.Mode.PULL_FROM_START);
        listAdapter = createPullToRefreshAdapter();
        dataList.setAdapter(listAdapter);
        dataList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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

    /**
     * Loads one page. With shouldClear true it restarts from the first page, and with false it
     * continues from the next one. The call returns at once if a load is still in progress.
     */
    final void retrieveDataList(final boolean shouldClear) {
        if(!isRequestingDataList) {
            isRequestingDataList = true;
            // This runs before the hasMore check, so the check reads the pager after it has been
            // prepared for this load.
            requestPager.prepare(shouldClear);
            // For example, a pull-up when hasMore is false sends no request. After 500 ms the
            // adapter shows its no-more-data state and pull-up is turned off.
            if (!shouldClear && !requestPager.hasMore()) {
                // no more pages: show the end of the list
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.setNoMoreData(true);
                        listAdapter.notifyDataSetChanged();
                        setPullToRefreshMode(dataList, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            } else {
                // A user pull already shows the list's own refresh header, so the spinner is only
                // for loads that start from code, such as onResume or a message.
                if (!dataList.isRefreshing()) {
                    beginAnimation();
                }
                // Asks for the system notice type with the current page and page size. The three
                // nulls are the filters in between. Results are observed on the main thread
                // because the callbacks change views.
                ApiManager.getInstance().create(NotificationService.class).getNotifications(
                        UserManager.getInstance().getAccessToken(),
                        NotificationCenterType.Type.system.name(),
                        null,
                        null,
                        null,
                        requestPager.getPage(),
                        requestPager.getPageSize()
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<NoticeListResponse>>() {
                    @Override
                    public void call(Response<NoticeListResponse> response) {
                        if (response != null && response.body() != null) {
                            // The total comes from the Total-Count response header and is passed
                            // together with this page's notices.
                            requestPager.update(HeaderParser.parseInt(response.headers().get("Total-Count")), response.body().getSystemNotices());
                            // Clears any no-more-data state left by an earlier pull-up, since a
                            // new page has arrived.
                            listAdapter.setNoMoreData(false);
                            listAdapter.notifyDataSetChanged();
                            stopRefreshing(new Callback() {
                                @Override
                                public void execute() {
                                    // With data, BOTH enables pull-up paging and hides the empty
                                    // text. With no data, only pull-down remains and the empty
                                    // text is shown.
                                    if (requestPager.hasData()) {
                                        setPullToRefreshMode(dataList, PullToRefreshBase.Mode.BOTH);
                                        noDataTextView.setVisibility(View.GONE);
                                    } else {
                                        setPullToRefreshMode(dataList, PullToRefreshBase.Mode.PULL_FROM_START);
                                        noDataTextView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        } else {
                            // A null response or body ends the refresh, but the pull mode and
                            // empty text keep their previous state.
                            stopRefreshing();
                        }
                    }
                }, new HttpSubscriber() {
                    @Override
                    public void onHttpError(int code, HttpError httpError) {
                        // The toast and stopRefreshing run only while the fragment is attached to
                        // an activity.
                        if (SystemNoticeFragment.this.getActivity() != null) {
                            showShortToast(httpError.getMessage());
                            stopRefreshing();
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        if (SystemNoticeFragment.this.getActivity() != null) {
                            showShortToast("网络异常");
                            stopRefreshing();
                        }
                    }
                });
            }
        }
    }

    private ListAdapter2<Notification, SystemNoticeItem> createPullToRefreshAdapter() {
        return new SystemNoticeAdapter(requestPager.getDataList());
    }

    private void retrieveDataList() {
        retrieveDataList(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_back:
                back();
                break;
            default:
                break;
        }
    }

    private final void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // 载入加载旋转动画
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private final void beginAnimation() {
        // 设置加载动画是否可见
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    final void stopRefreshing() {
        stopRefreshing(new Callback() {
            @Override
            public void execute() {
            }
        });
    }

    /**
     * Delays the cleanup by 500 ms on the fragment's handler. The callback runs after
     * onRefreshComplete, so its pull-mode change applies once the refresh header has been reset.
     */
    final void stopRefreshing(final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                dataList.onRefreshComplete();
                isRequestingDataList = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500);
    }

    private final void initHandler() {
        handler = createHandler();
        // Registers the handler under getHandlerKey so other code can send messages to this
        // fragment through MessageCenter.
        MessageCenter.getInstance().registerHandler(getHandlerKey(), handler);
    }

    private String getNoDataText() {
        return "暂无系统消息";
    }

    /**
     * Subclasses can supply another handler. If it is not a FragmentHandler, onDestroy leaves it
     * as it is.
     */
    protected Handler createHandler() {
        return new FragmentHandler(this);
    }

    protected MessageCenter.MessageTarget getHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_SYSTEM_NOTICE;
    }

    /**
     * A static class holding an explicit fragment reference, which onDestroy sets to null. After
     * that, every message is dropped.
     */
    public static class FragmentHandler extends Handler {

        private SystemNoticeFragment fragment;

        public FragmentHandler(SystemNoticeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }
            // The integer msg.what is turned back into a MessageCode. Codes without a case are
            // ignored.
            switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                case REFRESH_DATA_LIST:
                    fragment.retrieveDataList(true);
                    break;
                case BACK_TWICE:
                    fragment.popBackStack(2);
                    break;
                case BACK_TWICE_AND_ZhI_HOME:
                    fragment.popBackStack(2);
                    // Pops two back-stack entries, then asks the main activity to handle the
                    // invitation 350 ms later.
                    MessageCenter.getInstance().sendDelayed(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.HANDLE_ZHI_INVITATION, 350L);
                    break;
                default:
                    break;
            }
        }

    }

    public static SystemNoticeFragment newInstance() {
        return new SystemNoticeFragment();
    }

}
