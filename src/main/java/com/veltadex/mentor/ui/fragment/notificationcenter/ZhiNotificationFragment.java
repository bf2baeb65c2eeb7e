/*
 * Shows the signed-in user's zhi-type notifications in a pull-to-refresh list with page-by-page
 * loading. Resume and REFRESH_DATA_LIST reload from the first page, pull-down does the same, and
 * pull-up fetches the next page. Each request runs through NotificationService off the main
 * thread, and the reply fills requestPager on the main thread. stopRefreshing then waits 500 ms,
 * clears the busy flag and sets the pull mode and empty text. A static handler registered with
 * MessageCenter lets other screens trigger a reload or a double back-navigation.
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
import com.veltadex.mentor.ui.adapter.ZhiNoticeAdapter;
import com.veltadex.mentor.ui.item.ZhiNoticeItem;
import com.veltadex.mentor.helper.HeaderParser;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import retrofit2.Response;

public class ZhiNotificationFragment extends BaseFragment implements View.OnClickListener {

    PullToRefreshListView dataList;

    /**
     * Holds the paging position and the loaded notifications. createAdapter builds the list
     * adapter from its data list.
     */
    RequestPager<Notification> requestPager;

    ListAdapter2<Notification, ZhiNoticeItem> listAdapter;

    private Animation operatingAnimation;

    private ImageView loadingImageView;

    private Handler handler;

    /**
     * Set when a load starts and cleared only by the delayed stopRefreshing runnable. Any load
     * requested in between is ignored.
     */
    boolean isRequestingDataList;

    TextView noDataTextView;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_zhi_notification;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setOnClickListener(R.id.image_view_back, this);
        // initData comes first because createAdapter, called while setting up the list, reads
        // requestPager.
        initData();
        initPullToRefreshListView();
        initNoDataTextView();
        initLoadingView();
        initHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume.
        retrieveDataList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // initHandler only ever stores a FragmentHandler, so the cast holds once the handler
        // exists. Clearing the reference makes messages delivered later do nothing.
        if (handler != null) {
            ((FragmentHandler) handler).fragment = null;
        }
        super.onDestroy();
    }

    private void initData() {
        isRequestingDataList = false;
        requestPager = new RequestPager<Notification>();
    }

    private void initPullToRefreshListView() {
        dataList = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view_zhi_notice);
        // Pull-up is disabled until a reply with data switches the mode to BOTH.
        setPullToRefreshMode(dataList, PullToRefreshBase.Mode.PULL_FROM_START);
        listAdapter = createAdapter();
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
     * Loads one page. refreshAll true restarts from the first page, and false continues. Nothing
     * happens while a load is in progress.
     */
    final void retrieveDataList(final boolean refreshAll) {
        if(!isRequestingDataList) {
            isRequestingDataList = true;
            // hasMore is checked before prepare is called, so the no-more-data branch never
            // touches the pager. prepare runs only on the branch that sends a request.
            if (!refreshAll && !requestPager.hasMore()) {
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.setNoMoreData(true);
                        listAdapter.notifyDataSetChanged();
                        setPullToRefreshMode(dataList, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            } else {
                // The spinner appears only when no pull gesture is active, for example on resume
                // or after a refresh message.
                if (!dataList.isRefreshing()) {
                    beginAnimation();
                }
                requestPager.prepare(refreshAll);
                // Requests the zhi notice type with the pager's page and page size, leaving the
                // three filters between them null.
                ApiManager.getInstance().create(NotificationService.class).getNotifications(
                        UserManager.getInstance().getAccessToken(),
                        NotificationCenterType.Type.zhi.name(),
                        null, null, null,
                        requestPager.getPage(),
                        requestPager.getPageSize()
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<NoticeListResponse>>() {
                    @Override
                    public void call(Response<NoticeListResponse> response) {
                        if (response != null && response.body() != null) {
                            // The total is read from the Total-Count header and is passed together
                            // with this page's notices.
                            requestPager.update(HeaderParser.parseInt(response.headers().get("Total-Count")), response.body().getZhiNotices());
                            listAdapter.setNoMoreData(false);
                            listAdapter.notifyDataSetChanged();
                        }
                        // This runs even when the response or body is null, so the pull mode and
                        // empty text are recalculated from whatever the pager already holds.
                        stopRefreshing(new Callback() {
                            @Override
                            public void execute() {
                                // Example: if the pager has no data, only pull-down stays enabled
                                // and the empty-state text appears. Otherwise pull-up paging is
                                // turned on.
                                if (requestPager.hasData()) {
                                    setPullToRefreshMode(dataList, PullToRefreshBase.Mode.BOTH);
                                    noDataTextView.setVisibility(View.GONE);
                                } else {
                                    setPullToRefreshMode(dataList, PullToRefreshBase.Mode.PULL_FROM_START);
                                    noDataTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }, new HttpSubscriber() {
                    @Override
                    public void onHttpError(int code, HttpError httpError) {
                        // The toast and cleanup happen only while the fragment is attached to an
                        // activity.
                        if (ZhiNotificationFragment.this.getActivity() != null) {
                            showShortToast(httpError.getMessage());
                            stopRefreshing();
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        if (ZhiNotificationFragment.this.getActivity() != null) {
                            showShortToast("网络异常");
                            stopRefreshing();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_back:
                back();
                break;
            default:
                break;
        }
    }

    private void retrieveDataList() {
        retrieveDataList(true);
    }

    private void initNoDataTextView() {
        noDataTextView = (TextView) findViewById(R.id.text_view_no_data);
        noDataTextView.setText(getNoDataText());
    }

    private String getNoDataText() {
        return "暂无吱消息";
    }

    private final void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // 载入加载旋转动画
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private final void beginAnimation() {
        // 设置加载动画是否可见
        loadingImageView.setVisibility(View.VISIBLE);
        // 设置加载动画
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    private void initHandler() {
        // The handler is registered under a fixed key, so MessageCenter sends this fragment's
        // messages to it.
        handler = new FragmentHandler(this);
        MessageCenter.getInstance().registerHandler(MessageCenter.MessageTarget.FRAGMENT_ZHI_NOTIFICATION, handler);
    }

    public static ZhiNotificationFragment newInstance() {
        return new ZhiNotificationFragment();
    }

    public static class FragmentHandler extends Handler {

        private ZhiNotificationFragment fragment;

        public FragmentHandler(ZhiNotificationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }
            // There is no BACK_TWICE case here, so that code falls through to default and is
            // ignored.
            switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                case REFRESH_DATA_LIST:
                    // Calls the no-argument overload, which reloads from the first page.
                    fragment.retrieveDataList();
                    break;
                case BACK_TWICE_AND_ZhI_HOME:
                    fragment.popBackStack(2);
                    // Pops two back-stack entries, then has MessageCenter send
                    // HANDLE_ZHI_INVITATION to the main activity 350 ms later.
                    MessageCenter.getInstance().sendDelayed(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.HANDLE_ZHI_INVITATION, 350L);
                    break;
                default:
                    break;
            }
        }

    }

    private ListAdapter2<Notification, ZhiNoticeItem> createAdapter() {
        return new ZhiNoticeAdapter(requestPager.getDataList());
    }

    final void stopRefreshing() {
        stopRefreshing(new Callback() {
            @Override
            public void execute() {
            }
        });
    }

    /**
     * Posts the cleanup 500 ms later on the fragment's handler. Until it runs, the busy flag stays
     * set. The optional callback runs last, after the refresh view has been reset.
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
}
