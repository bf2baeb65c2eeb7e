/*
 * Shows the coupons that can be applied to one order. The user picks one coupon or none, and the
 * choice is sent to the settlement and group-pay screens through MessageCenter before this screen
 * closes. Each resume and each pull-down calls retrieveOrderCouponList with refresh true, and each
 * pull-up calls it with false. A RequestPager builds every page request and owns the list the
 * adapter displays. The isRequestingUserCouponList flag lets only one request run at a time: it is
 * set on entry and cleared only inside stopRefreshing's delayed runnable, which also hides the
 * spinner and ends the pull state.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.UserCouponApi;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.UserCoupon;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.CouponListAdapter;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public final class UserPayCouponFragment extends BaseFragment implements View.OnClickListener {
    private static final String KEY_ARG_ORDER_ID = "orderId";
    private static final String KEY_ARG_COUPON_ID = "coupon_id";
    /**
     * Passed to every coupon request. It stays null when the fragment is built without arguments.
     */
    String orderId;
    /**
     * The adapter is built on requestPager.getDataList(), so item clicks, the adapter and the
     * empty-list check all read this one list.
     */
    RequestPager<UserCoupon> requestPager;
    CouponListAdapter listAdapter;

    PullToRefreshListView pullToRefreshListView;

    private Handler handler;

    private Animation operatingAnimation;

    private ImageView loadingImageView;

    TextView noUserCoupon;

    /**
     * Given to the adapter when it is built. It is 0 when there are no arguments, and
     * Bundle.getInt also gives 0 for a missing key.
     */
    private int coupon_id;

    /**
     * Set to true when a load starts and cleared only by stopRefreshing, 500 ms after the load
     * ends, so any call made in between is ignored.
     */
    boolean isRequestingUserCouponList;

    public static UserPayCouponFragment newInstance() {
        return new UserPayCouponFragment();
    }

    public static UserPayCouponFragment newInstance(Bundle args) {
        UserPayCouponFragment fragment = new UserPayCouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static UserPayCouponFragment newInstance(String orderId, int coupon_id) {
        UserPayCouponFragment fragment = new UserPayCouponFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ARG_ORDER_ID, orderId);
        args.putInt(KEY_ARG_COUPON_ID, coupon_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any load, because stopRefreshing posts to it and onDestroy
        // unregisters it and clears its queue.
        initHandler();
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString(KEY_ARG_ORDER_ID);
            coupon_id = args.getInt(KEY_ARG_COUPON_ID);
        }
        isRequestingUserCouponList = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_pay_coupon_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        setOnClickListener(R.id.text_view_user_coupon_instruction, this);
        noUserCoupon = (TextView) rootView.findViewById(R.id.text_view_no_user_coupon);
        initPullToRefreshListView();
        initLoadingView();
    }

    private void initHandler() {
        handler = new FragmentHandler(this);
        // Registering here makes this fragment the receiver for FRAGMENT_USER_COUPON_LIST until
        // onDestroy.
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_USER_COUPON_LIST, handler);
    }

    private void initPullToRefreshListView() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id
                .pull_to_refresh_list_view_user_coupons);
        // Starts with pull-down only. A successful load switches to BOTH only while the pager
        // reports more pages.
        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);

        requestPager = new RequestPager<>();
        // coupon_id must be read in onCreate before this line, because the adapter gets its value
        // only once, here.
        listAdapter = new CouponListAdapter(requestPager.getDataList(), coupon_id);
        pullToRefreshListView.setAdapter(listAdapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveOrderCouponList(true, orderId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveOrderCouponList(false, orderId);
            }
        });
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                Message message = new Message();
                message.what = MessageCenter.MessageCode.REFRESH_PAY_COUPON.getCode();
                // Positions 0 and 1 come before the coupons, so coupon i sits at position i + 2.
                // Position 1 clears the selection and reports id 0 and price 0.
                if (position == 1) {
                    listAdapter.setSelectedCoupon(null);
                    listAdapter.notifyDataSetChanged();
                    bundle.putInt("coupon_id", 0);
                    bundle.putInt("coupon_price", 0);
                    back();
                } else if (position != requestPager.getDataList().size() + 2) {
                    UserCoupon userCoupon = requestPager.getDataList().get(position - 2);
                    listAdapter.setSelectedCoupon(userCoupon);
                    listAdapter.notifyDataSetChanged();
                    bundle.putInt("coupon_id", userCoupon.getId());
                    bundle.putInt("coupon_price", userCoupon.getDenomination());
                    back();
                }
                // The message is sent on every click. For a position that matches neither branch,
                // the bundle is empty.
                message.setData(bundle);
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_SETTLEMENT, message);
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_GROUP_PAY, message);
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

    /**
     * The reset waits 500 ms on the handler. The flag is cleared just before the optional callback
     * runs, so a callback can start a new load.
     */
    final void stopRefreshing(final Callback callback) {
        // Refresh Delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                isRequestingUserCouponList = false;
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
        MobclickAgent.onPageStart("user_coupon_list");
        // Every resume reloads the first page, including a return from another screen.
        retrieveOrderCouponList(true, orderId);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user_coupon_list");
    }

    /**
     * Loads one page of coupons for order_id. refresh true asks the pager for the first page;
     * false asks for the next page. Calls made while a load is running do nothing.
     */
    public void retrieveOrderCouponList(final boolean refresh, String order_id) {
        if (!isRequestingUserCouponList) {
            isRequestingUserCouponList = true;
            // 有更多的时候才能往下滚
            if (!refresh && !requestPager.hasMore()) {
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.setNoCouponSelected(true);
                        listAdapter.notifyDataSetChanged();
                        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            } else {
                // 开始动画
                if (!pullToRefreshListView.isRefreshing()) {
                    // The spinner is shown only when the list's own pull indicator is not active,
                    // such as on the load started by onResume.
                    beginAnimation();
                }
                UserCouponApi.getInstance().prepare(getActivity());
                UserCouponApi.getInstance().requestUserCoupons(requestPager.buildRequest(refresh), order_id,
                        new RequestCallback<List<UserCoupon>>() {
                            @Override
                            public void onRequestSuccess(List<UserCoupon> dataList) {
                                // A null activity means the fragment is detached, so no views are
                                // touched.
                                if (getActivity() != null) {
                                    listAdapter.setNoCouponSelected(false);
                                    listAdapter.notifyDataSetChanged();
                                    stopRefreshing(new Callback() {
                                        @Override
                                        public void execute() {
                                            // 判断是否还有更多
                                            if (requestPager.hasMore()) {
                                                // Pull-up is enabled only while the pager reports
                                                // more pages. The "no coupon" text is shown only when
                                                // no coupon has been loaded.
                                                setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                                                noUserCoupon.setVisibility(View.GONE);
                                            } else {
                                                setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                                                // For example, if the first page comes back empty
                                                // and hasMore is false, the "no coupon" text is
                                                // shown and only pull-down stays enabled.
                                                noUserCoupon.setVisibility(requestPager.getDataList().isEmpty() ? View.VISIBLE : View.GONE);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onRequestError(int requestId, ErrorData errorData) {
                                if (getActivity() != null) {
                                    // On an error the pull mode and the list are left as they
                                    // were; only the spinner, the pull state and the flag are
                                    // reset.
                                    stopRefreshing();
                                }
                            }

                            @Override
                            public void onNetError(String errorMessage) {
                                if (getActivity() != null) {
                                    NetworkErrorHandler.handle(getActivity());
                                    stopRefreshing();
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard rejects are dropped without any effect.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.text_view_user_coupon_instruction:
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter
                            .MessageCode.VIEW_USER_COUPON_INSTRUCTION);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_USER_COUPON_LIST);
        // Removes the pending delayed runnable from stopRefreshing, so it can't touch this
        // fragment's views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the messages MessageCenter delivers to FRAGMENT_USER_COUPON_LIST while this
     * fragment is registered.
     */
    public static class FragmentHandler extends Handler {
        private UserPayCouponFragment f;

        public FragmentHandler(UserPayCouponFragment f) {
            this.f = f;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every code falls to default, so messages are received but nothing is done with them.
            switch (MessageCenter.MessageCode.fromCode(msg.what)) {
                default:
                    break;
            }
        }
    }
}
