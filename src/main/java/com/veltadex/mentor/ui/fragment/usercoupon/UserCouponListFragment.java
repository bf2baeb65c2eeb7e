/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, fetched page by page through
 * CouponRepository, and on a full refresh also fetches the invitation coupon status. A load starts
 * from a pull gesture or from a REFRESH_DATA message that MessageCenter delivers to the fragment's
 * own FragmentHandler after a delay. retrieveData chains the requests in a CallbackQueue, passing
 * the queue itself to each request as its completion callback, and a closing step combines the
 * per-request flags, reports network errors and posts the UI reset. The isRetrievingData flag
 * blocks a second load until stopRefreshing clears it on the handler.
 */
package com.veltadex.mentor.ui.fragment.usercoupon;

import android.content.Context;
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
import com.veltadex.mentor.api.CouponRepository;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.CallbackQueue;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.model.CouponViaInvitation;
import com.veltadex.mentor.model.UserCoupon;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.CouponListAdapter2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements OnClickListener for the back button, the title and the instruction link wired in
 * initView.
 */
public final class UserCouponListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Serves two roles: MessageCenter delivers REFRESH_DATA to it, and stopRefreshing posts its UI
     * work through it.
     */
    private Handler handler;

    PullToRefreshListView pullToRefreshListView;

    CouponListAdapter2 listAdapter;

    /**
     * Owns the coupon list that the adapter displays, so the adapter and the pager share one list.
     */
    RequestPager<UserCoupon> requestPager;

    TextView noUserCoupon;

    /**
     * 是否正在刷新数据
     */
    boolean isRetrievingData;

    /**
     * 是否完成至少一次数据刷新
     */
    boolean haveRetrievedData;

    /* == 以下为协调数据加载完成的变量 == */

    /**
     * 是否完成拉取卡券使用情况
     */
    boolean haveRetrieveCouponViaInvitation;

    /**
     * 是否出现网络错误
     */
    boolean retrieveCouponViaInvitationNetError;

    /**
     * 是否完成拉取用户卡券列表
     */
    boolean haveRetrieveUserCouponList;

    /**
     * 是否出现网络错误
     */
    boolean retrieveUserCouponListNetError;

    /* == 加载图标动画 == */

    private ImageView loadingImageView;

    private Animation operatingAnimation;

    public static UserCouponListFragment newInstance() {
        UserCouponListFragment fragment = new UserCouponListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before onResume sends REFRESH_DATA and before any stopRefreshing
        // call posts to it.
        initHandler();

        isRetrievingData = false;
        haveRetrievedData = false;
    }

    private MessageCenter.MessageTarget getHandlerKey() {
        return MessageTarget.FRAGMENT_USER_COUPON_LIST;
    }

    /**
     * 初始化内部 Handler
     */
    private void initHandler() {
        // The weak reference lets the fragment be collected even while messages for it are still
        // queued.
        this.handler = new FragmentHandler(new WeakReference<>(this));
        MessageCenter.getInstance().registerHandler(getHandlerKey(), handler);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_coupon_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_title).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_user_coupon_instruction).setOnClickListener(this);

        this.noUserCoupon = (TextView) rootView.findViewById(R.id.text_view_no_user_coupon);

        // 初始化列表视图
        initPullToRefreshListView();

        // 初始化加载图标
        initLoadingView();
    }

    /**
     * 初始化列表视图
     */
    private void initPullToRefreshListView() {
        this.pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list_view_user_coupons);
        // Starts with pull-down only; pull-up paging is enabled by the closing step of
        // retrieveData once the pager has data.
        setPullToRefreshMode(this.pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);

        this.requestPager = new RequestPager<>();
        this.listAdapter = new CouponListAdapter2(this.requestPager.getDataList());
        this.pullToRefreshListView.setAdapter(this.listAdapter);
        // Pulling down reloads both requests from the start, while pulling up fetches only the
        // next coupon page.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveData(false);
            }
        });
    }

    /**
     *  初始化动画加载图标
     */
    private void initLoadingView() {
        this.loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    /**
     * （展示等待动画）开始刷新操作
     */
    private void beginAnimation() {
        this.loadingImageView.setVisibility(View.VISIBLE);
        this.loadingImageView.startAnimation(operatingAnimation);
    }

    /**
     * （隐藏等待动画）停止刷新操作
     */
    final void stopAnimation() {
        this.loadingImageView.clearAnimation();
        this.loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Posting defers the reset until the current call finishes, and isRetrievingData is cleared
     * before the callback runs, so the callback may start a new load.
     */
    final void stopRefreshing(final Callback callback) {
        this.handler.post(new Runnable() {

            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();

                isRetrievingData = false;

                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("user_coupon_list"); // 页面访问统计

        // Repeats on every resume until one load has completed both requests, with a 500 ms delay
        // before the first fetch.
        if (!haveRetrievedData) {
            MessageCenter.getInstance().sendMessageDelayed(getHandlerKey(), MessageCode.REFRESH_DATA, 500L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("user_coupon_list"); // 页面访问统计
    }

    final void retrieveData(final boolean refresh) {
        // Drops overlapping calls, for example a pull gesture that arrives while the delayed
        // REFRESH_DATA load is still running.
        if (isRetrievingData) {
            return;
        } else {
            isRetrievingData = true;
        }

        // 非刷新情况下可能没有数据加载
        if (!refresh && !this.requestPager.hasMore()) {
            stopRefreshing(new Callback() {
                @Override
                public void execute() {
                    // 标记无数据
                    listAdapter.setDataEmpty(true);
                    listAdapter.notifyDataSetChanged();

                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
            return;
        }

        // 应用动画
        if (!this.pullToRefreshListView.isRefreshing()) {
            beginAnimation();
        }

        // Queued order: invitation status (refresh only), then the coupon page, then the closing
        // step.
        final CallbackQueue callbackQueue = new CallbackQueue();

        // 任务
        if (refresh) {
            callbackQueue.add(new Callback() {
                @Override
                public void execute() {
                    retrieveCouponViaInvitation(callbackQueue);
                }
            });
        }
        callbackQueue.add(new Callback() {
            @Override
            public void execute() {
                retrieveUserCouponList(refresh, callbackQueue);
            }
        });

        // 收尾
        callbackQueue.add(new Callback() {
            @Override
            public void execute() {

                // The invitation flag is only reset by retrieveCouponViaInvitation, so a page load
                // keeps the value from the last refresh; if that refresh got a server error, the
                // flag stays false even after later pages succeed.
                haveRetrievedData = haveRetrieveCouponViaInvitation && haveRetrieveUserCouponList;

                // On a refresh, a network error in either request triggers the handler. On a page
                // load, only the list error counts, because the invitation flag may be left over
                // from an earlier refresh.
                boolean retrieveCouponError = retrieveCouponViaInvitationNetError;
                if (!refresh) { // 区分仅仅 拉取卡券列表
                    retrieveCouponError = retrieveUserCouponListNetError;
                } else {
                    retrieveCouponError |= retrieveUserCouponListNetError;
                }

                if (retrieveCouponError) {
                    NetworkErrorHandler.handle((Context) getActivity());
                }

                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        // An empty result hides pull-up and shows the no-coupon text. Any data
                        // enables both directions and hides the text.
                        if (requestPager.hasData()) {
                            setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                            noUserCoupon.setVisibility(View.GONE);
                        } else {
                            setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                            noUserCoupon.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });

        // 执行
        callbackQueue.execute();
    }

    final void retrieveCouponViaInvitation(final Callback callback) {
        // Cleared before each request so the outcome of an earlier call cannot count for this one.
        this.haveRetrieveCouponViaInvitation = false;
        this.retrieveCouponViaInvitationNetError = false;

        CouponRepository.getInstance().setContext(getActivity());
        CouponRepository.getInstance().retrieveCouponViaInvitation(new RequestCallback<CouponViaInvitation>() {

            @Override
            public void onRequestSuccess(CouponViaInvitation data) {
                // The response is dropped once the fragment is detached, and the queue is not
                // advanced.
                if (getActivity() == null) {
                    return;
                }
                haveRetrieveCouponViaInvitation = true;

                if (data != null) {
                    // The invitation coupon's used state and denomination are handed to the
                    // adapter, which draws them alongside the list.
                    listAdapter.setInvitationCoupon(data.is_used(), data.getAngler_coupon_denomination());
                    listAdapter.notifyDataSetChanged();
                }

                if (callback != null) {
                    callback.execute();
                }
            }

            // A server error advances the queue but sets no flag, so haveRetrievedData stays false
            // and no network error is reported.
            @Override
            public void onRequestError(int errorCode, ErrorData errorData) {
                if (getActivity() == null) {
                    return;
                }

                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onNetError(String errorMessage) {
                if (getActivity() == null) {
                    return;
                }
                retrieveCouponViaInvitationNetError = true;

                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    final void retrieveUserCouponList(boolean refresh, final Callback callback) {
        // Both flags are reset here, so the closing step sees only this call's outcome for the
        // list.
        this.haveRetrieveUserCouponList = false;
        this.retrieveUserCouponListNetError = false;

        CouponRepository.getInstance().setContext(getActivity());
        // buildRequest(refresh) lets the pager choose between the first page and the next one.
        CouponRepository.getInstance().retrieveUserCouponList(this.requestPager.buildRequest(refresh), new RequestCallback<List<UserCoupon>>() {

            @Override
            public void onRequestSuccess(List<UserCoupon> data) {
                if (getActivity() == null) {
                    return;
                }
                haveRetrieveUserCouponList = true;
                // Clears the empty mark that the no-more-pages path may have set. The list
                // contents themselves are read by the adapter from the pager's shared list.
                listAdapter.setDataEmpty(false);
                listAdapter.notifyDataSetChanged();

                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onRequestError(int errorCode, ErrorData errorData) {
                if (getActivity() == null) {
                    return;
                }

                if (callback != null) {
                    callback.execute();
                }
            }

            @Override
            public void onNetError(String errorMessage) {
                if (getActivity() == null) {
                    return;
                }
                retrieveUserCouponListNetError = true;

                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ClickGuard throttles taps, so rapid repeated clicks are ignored.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.text_view_title:
                    // Tapping the title scrolls the list back to the first row.
                    pullToRefreshListView.getRefreshableView().setSelection(0);
                    break;
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.text_view_user_coupon_instruction:
                    // The instruction page is opened by the main activity, which receives the
                    // request through MessageCenter.
                    MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.VIEW_USER_COUPON_INSTRUCTION);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering stops new REFRESH_DATA messages, and removeCallbacksAndMessages(null)
        // drops queued messages and posted stopRefreshing runnables, so none of them touch views
        // after destroy.
        MessageCenter.getInstance().unregisterHandler(getHandlerKey());
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 内部静态 Handler，用于消息的响应处理
     */
    public static final class FragmentHandler extends Handler {

        /**
         * Held weakly, so a message that arrives after the fragment is collected finds null and is
         * ignored.
         */
        private final WeakReference<UserCouponListFragment> fragmentWeakReference;

        public FragmentHandler(WeakReference<UserCouponListFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only REFRESH_DATA is acted on, and it always starts a full refresh; every other code
            // falls through to the default branch.
            switch (MessageCode.fromValue(msg.what)) {
                case REFRESH_DATA:
                    UserCouponListFragment fragment = fragmentWeakReference.get();
                    if (fragment != null) {
                        fragment.retrieveData(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
