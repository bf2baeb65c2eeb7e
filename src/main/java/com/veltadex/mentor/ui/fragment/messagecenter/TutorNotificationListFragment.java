/*
 * Shows a pull-to-refresh list of tutor-type notifications, loaded page by page from
 * NotificationService. A FragmentHandler is registered with MessageCenter under this fragment's
 * target. On each resume it receives a delayed REFRESH_DATA_LIST, which loads the first page, and
 * it answers GO_HOME_PAGE by calling popBackStack(2). Pulling down reloads from the start and
 * pulling up asks for the next page. RequestPager keeps the paging position, the total and the
 * list that the adapter shares. isRequestingDataList allows one load at a time, and stopRefreshing
 * clears it through the handler once a load finishes.
 */
package com.veltadex.mentor.ui.fragment.messagecenter;

import android.content.Context;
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
import com.veltadex.mentor.api.model.Notification;
import com.veltadex.mentor.api.service.NotificationService;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.helper.HeaderParser;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.NotificationCenterType;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.ui.adapter.NotificationListAdapter3;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import retrofit2.Response;

public final class TutorNotificationListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Built over the pager's own data list, so after requestPager.update a notifyDataSetChanged
     * call is enough to show new rows.
     */
    NotificationListAdapter3 listAdapter;

    PullToRefreshListView pullToRefreshListView;
    TextView noDataTextView;
    /**
     * Created in initPullToRefreshListView, so retrieveDataList depends on initView having run
     * first.
     */
    RequestPager<Notification> requestPager;
    /**
     * Set true when a load starts and reset only inside the runnable that stopRefreshing posts;
     * while it is true, extra refresh or load-more triggers are ignored.
     */
    boolean isRequestingDataList;

    /**
     * Carries MessageCenter messages and also runs the posted stopRefreshing work, so all of it
     * runs on the thread that created it.
     */
    private Handler handler;

    private boolean haveRetrievedDataList;

    private Animation operatingAnimation;
    private ImageView loadingImageView;

    public static TutorNotificationListFragment newInstance() {
        return new TutorNotificationListFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the handler in onCreate means it exists before onResume sends the delayed
        // refresh and before any stopRefreshing call posts to it.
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
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("行家中心");
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);

        noDataTextView = (TextView) rootView.findViewById(R.id.text_view_no_data);
        noDataTextView.setText("暂时没有消息哦～");

        initPullToRefreshListView();

        initLoadingView();
    }

    private void initHandler() {
        // The static handler holds the fragment only weakly, so queued or delayed messages do not
        // keep a destroyed fragment reachable through it.
        handler = new FragmentHandler(new WeakReference<>(this));
        MessageCenter.getInstance().registerHandler(MessageCenter.MessageTarget.FRAGMENT_TUTOR_NOTIFICATION_LIST, handler);
    }

    private void initPullToRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list_view_data_list);
        // Starts with pull-down only; pull-up is enabled later, once a response shows the list has
        // data.
        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
        requestPager = new RequestPager<>();
        listAdapter = new NotificationListAdapter3(requestPager.getDataList());

        pullToRefreshListView.setAdapter(listAdapter);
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
        // Posting delays the reset until the current call returns, and it keeps the view updates
        // and the flag reset on the handler's thread. The optional callback runs after
        // isRequestingDataList is cleared.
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

    final void stopRefreshing() {
        stopRefreshing(null);
    }


    private void retrieveDataList() {
        retrieveDataList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("tutor-notification-list");
        // Goes through MessageCenter back to this fragment's own handler after 500 ms and ends in
        // retrieveDataList(true). If a load is still running when the message arrives, the guard
        // drops the message.
        MessageCenter.getInstance().sendMessageDelayed(MessageCenter.MessageTarget.FRAGMENT_TUTOR_NOTIFICATION_LIST, MessageCenter.MessageCode.REFRESH_DATA_LIST, 500L);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tutor-notification-list");
    }

    /**
     * isRefresh true reloads from the start, and false asks for the next page. A pull-up when
     * hasMore() is false sends no request. Instead it closes the refresh, marks the adapter as
     * having no more data and turns pull-up off.
     */
    final void retrieveDataList(final boolean isRefresh) {
        if (!isRequestingDataList) {
            isRequestingDataList = true;
            // Loading more without further pages only finishes the refresh
            if (isRefresh || requestPager.hasMore()) {
                // A user pull already shows the list's own indicator, so the central loading
                // animation is used only for loads started in code, such as the one on resume.
                if (!pullToRefreshListView.isRefreshing()) {
                    noDataTextView.setVisibility(View.GONE);
                    beginAnimation();
                }
                // Sets the pager's page and page size for this request before getPage() and
                // getPageSize() are read for the call below.
                requestPager.prepare(isRefresh);
                // Work runs on the IO scheduler and results come back on the main thread, so both
                // callbacks can touch views directly.
                ApiManager.getInstance().create(NotificationService.class).getNotifications(UserManager.getInstance().getAccessToken(), NotificationCenterType.Type.tutor.name(), null, null, null, requestPager.getPage(), requestPager.getPageSize()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<NoticeListResponse>>() {
                    @Override
                    public void call(Response<NoticeListResponse> response) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped without touching any views.
                        if (getActivity() != null) {
                            // The total comes from the Total-Count response header, and the rows
                            // come from the body. With both, the pager can tell later whether
                            // hasMore() and hasData() hold.
                            requestPager.update(HeaderParser.parseInt(response.headers().get("Total-Count")), response.body().getList());
                            // Clears any earlier no-more-data state, because a successful load may
                            // leave further pages.
                            listAdapter.setNoMoreData(false);
                            listAdapter.notifyDataSetChanged();
                            stopRefreshing(new Callback() {
                                @Override
                                public void execute() {
                                    // Lists with rows get pull-up for paging as well as pull-down.
                                    // An empty result keeps pull-down only and shows the no-data
                                    // text instead.
                                    if (requestPager.hasData()) {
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
                    public void onHttpError(int i, HttpError httpError) {
                        if (getActivity() != null) {
                            // Uses the server's message and falls back to the error field when the
                            // message is empty.
                            String error = TextUtils.isEmpty(httpError.getMessage()) ? httpError.getError() : httpError.getMessage();
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                            stopRefreshing();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (getActivity() != null) {
                            // Failures that are not HTTP errors, such as lost connectivity, get
                            // the generic network-error notice.
                            NetworkErrorHandler.showNetworkError((Context) getActivity());
                            stopRefreshing();
                        }
                    }
                });
            } else {
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.setNoMoreData(true);
                        listAdapter.notifyDataSetChanged();
                        // Turning off pull-up stops further load-more attempts until a later
                        // refresh finds data again.
                        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        // ClickGuard.canClick() gates the tap, so a tap it rejects does nothing.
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
        // Unregistering stops MessageCenter from routing later messages to this handler.
        MessageCenter.getInstance().unregisterHandler(MessageCenter.MessageTarget.FRAGMENT_TUTOR_NOTIFICATION_LIST);
        // Drops pending messages and any stopRefreshing runnables not yet run, so none of them
        // touch views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    public static final class FragmentHandler extends Handler {
        private final WeakReference<TutorNotificationListFragment> fragmentWeakReference;

        public FragmentHandler(WeakReference<TutorNotificationListFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }


        @Override
        public void handleMessage(final Message message) {
            // If the fragment has already been collected, the message is ignored.
            final TutorNotificationListFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                // Codes other than the two handled here fall through with no action.
                switch (MessageCenter.MessageCode.fromValue(message.what)) {
                    case REFRESH_DATA_LIST:
                        fragment.retrieveDataList();
                        break;
                    case GO_HOME_PAGE:
                        fragment.popBackStack(2);
                        break;
                }
            }
        }
    }
}
