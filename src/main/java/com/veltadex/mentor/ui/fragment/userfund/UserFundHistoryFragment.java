/*
 * Shows the details of one withdrawal record. onCreate reads the record id from the arguments, and
 * every onResume fetches that record through UserFundApi. A successful reply fills the views from
 * the record's receipt type and payoff status. Each reply, good or bad, ends in stopRefreshing,
 * which hides the spinner and clears the busy flag on the handler after 500 ms. The flag drops any
 * fetch asked for during that time, whether it comes from a resume or a title tap, and onDestroy
 * removes the pending completion.
 */
package com.veltadex.mentor.ui.fragment.userfund;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.UserFundApi;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.UserFundHistory;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import android.content.Context;

/**
 * 用户取现历史。
 */
public final class UserFundHistoryFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Spinner view, made visible and animated only while a fetch is in flight.
     */
    private ImageView loadingImageView;
    private Animation operatingAnimation;
    /**
     * Created in onCreate. It runs the delayed completion of stopRefreshing, and onDestroy clears
     * it.
     */
    private Handler handler;

    /**
     * Set to true when a fetch starts and cleared only by the delayed runnable in stopRefreshing,
     * so no second fetch can overlap the first or its 500 ms tail.
     */
    boolean isRequestingUserFundHistory;
    /**
     * Record id sent to the API. It stays 0 when the fragment has no arguments.
     */
    private int userFundHistoryId;

    /**
     * Stores the id under the same key that onCreate reads back.
     */
    public static UserFundHistoryFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("user_fund_history_id", id);
        UserFundHistoryFragment fragment = new UserFundHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The bundle must carry "user_fund_history_id". If it is missing, Bundle.getInt returns 0 and
     * that id is requested.
     */
    public static UserFundHistoryFragment newInstance(Bundle args) {
        UserFundHistoryFragment fragment = new UserFundHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            userFundHistoryId = bundle.getInt("user_fund_history_id");
        }
        // The no-argument Handler binds to the looper of the thread running onCreate, so the
        // delayed runnables touch the views on that same thread.
        handler = new Handler();
        isRequestingUserFundHistory = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_fund_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_title).setOnClickListener(this);
        initLoadingView();
    }

    //初始化Loading View
    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // Loaded once and reused by every beginAnimation call.
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    //开始动画
    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    //停止动画
    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    //停止刷新
    private void stopRefreshing(final Callback callback) {
        // The spinner stays up and the flag stays set for 500 ms after the reply. A title tap
        // within that window is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                isRequestingUserFundHistory = false;
                // The callback is optional, and the no-argument overload passes null.
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500L);
    }

    final void stopRefreshing() {
        stopRefreshing(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("user-fund-history");
        // Each return to the page reloads the record, unless a fetch is already running.
        retrieveUserFundHistory();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user-fund-history");
    }

    //获取用户的收支记录
    private void retrieveUserFundHistory() {
        //已经在请求数据
        if (isRequestingUserFundHistory) {
            return;
        }
        isRequestingUserFundHistory = true;
        beginAnimation();

        // Requests registered for this activity are cancelled through ApiManager before the new
        // one is issued.
        ApiManager.getInstance().cancelRequests(getActivity());
        UserFundApi.getInstance().getUserFundHistory(userFundHistoryId, new RequestCallback<UserFundHistory>() {
            @Override
            public void onRequestSuccess(UserFundHistory userFundHistory) {
                // Replies are applied only while the fragment is attached to an activity, and the
                // views are filled before the delayed stop is scheduled.
                if (getActivity() != null) {
                    updateUserFundHistoryViews(userFundHistory);
                    stopRefreshing();
                }
            }

            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                if (getActivity() != null) {
                    stopRefreshing();
                }
            }

            @Override
            public void onNetError(String errorMessage) {
                if (getActivity() != null) {
                    // The activity is handed to NetworkErrorHandler, then the refresh ends as in
                    // the other cases.
                    NetworkErrorHandler.handle((Context) getActivity());
                    stopRefreshing();
                }
            }
        });
    }

    /**
     * A null record changes nothing. Each date is cut to its first 16 characters with substring(0,
     * 16), so it needs at least that many. The receipt type chooses the heading, and the payoff
     * status chooses which progress views show.
     */
    final void updateUserFundHistoryViews(UserFundHistory userFundHistory) {
        if (userFundHistory != null) {
            // "alipay" and "bank" get their own labels, and any other type, including null, gets
            // the plain withdrawal label.
            if ("alipay".equals(userFundHistory.getReceipt_type())) {
                setText(R.id.text_view_receipt_type, "提款到支付宝");
            } else if ("bank".equals(userFundHistory.getReceipt_type())) {
                setText(R.id.text_view_receipt_type, "提款到银行卡");
            } else {
                setText(R.id.text_view_receipt_type, "提款");
            }
            // Shows the account, then its name in full-width parentheses: account "A" and name "B"
            // give "A（B）".
            setText(R.id.text_view_receipt_account, String.format("%s（%s）",
                    userFundHistory.getReceipt_account(),
                    userFundHistory.getReceipt_account_name()));
            // Math.abs drops the sign, so an amount of -200 is shown as "200".
            setText(R.id.text_view_amount, Integer.toString(Math.abs(userFundHistory.getAmount())));
            setText(R.id.text_view_pay_off_date_created_1,
                    userFundHistory.getPayoff_date_created().substring(0, 16));
            //申请转账
            if ("waiting".equals(userFundHistory.getPayoff_status())) {
                // While the payoff is waiting, the status block shows only the request time; the
                // second indicator line and the result block are hidden.
                setVisibility(R.id.linear_layout_pay_off_status, View.VISIBLE);
                setVisibility(R.id.image_view_indicator_line_1, View.GONE);
                setVisibility(R.id.linear_layout_apply_result, View.GONE);
                setText(R.id.text_view_pay_off_date_created_2,
                        userFundHistory.getPayoff_date_created().substring(0, 16));
            }
            //转账成功
            else if ("settled".equals(userFundHistory.getPayoff_status())) {
                // On success, the result block shows the update time, a green line, the finish
                // image and dark grey text.
                setVisibility(R.id.linear_layout_pay_off_status, View.VISIBLE);
                setVisibility(R.id.image_view_indicator_line_1, View.VISIBLE);
                setVisibility(R.id.linear_layout_apply_result, View.VISIBLE);
                setText(R.id.text_view_pay_off_date_created_2,
                        userFundHistory.getPayoff_date_created().substring(0, 16));
                setText(R.id.text_view_pay_off_date_updated_1,
                        userFundHistory.getPayoff_date_updated().substring(0, 16));
                rootView.findViewById(R.id.image_view_indicator_line_4).setBackgroundResource(R.drawable.green_line);
                ((ImageView) rootView.findViewById(R.id.image_view_finish_apply))
                        .setImageResource(R.drawable.finish_apply);
                ((TextView) rootView.findViewById(R.id.text_view_finish_apply))
                        .setTextColor(0xFF595959);
                setText(R.id.text_view_finish_apply, "转账成功");
                setText(R.id.text_view_pay_off_date_updated_2,
                        userFundHistory.getPayoff_date_updated().substring(0, 16));
                // Only bank payouts carry a note on arrival time. For other types, setText is
                // passed null for the comment.
                if ("bank".equals(userFundHistory.getReceipt_type())) {
                    setText(R.id.text_view_pay_off_comment, "具体到账时间以银行为准，不同银行或有差异");
                } else {
                    setText(R.id.text_view_pay_off_comment, null);
                }
            }
            //转账失败
            else if ("failed".equals(userFundHistory.getPayoff_status())) {
                // On failure, the same blocks are shown with a red line, the fail image, orange
                // text and the server's payoff comment.
                setVisibility(R.id.linear_layout_pay_off_status, View.VISIBLE);
                setVisibility(R.id.image_view_indicator_line_1, View.VISIBLE);
                setVisibility(R.id.linear_layout_apply_result, View.VISIBLE);
                setText(R.id.text_view_pay_off_date_created_2,
                        userFundHistory.getPayoff_date_created().substring(0, 16));
                setText(R.id.text_view_pay_off_date_updated_1,
                        userFundHistory.getPayoff_date_updated().substring(0, 16));
                rootView.findViewById(R.id.image_view_indicator_line_4).setBackgroundResource(R.drawable.red_line);
                ((ImageView) rootView.findViewById(R.id.image_view_finish_apply))
                        .setImageResource(R.drawable.fail_apply);
                ((TextView) rootView.findViewById(R.id.text_view_finish_apply))
                        .setTextColor(0xFFFF946E);
                setText(R.id.text_view_finish_apply, "转账失败");
                setText(R.id.text_view_pay_off_date_updated_2,
                        userFundHistory.getPayoff_date_updated().substring(0, 16));
                setText(R.id.text_view_pay_off_comment, userFundHistory.getPayoff_comment());
            } else {
                // Any other status, null included, hides the whole payoff status block.
                setVisibility(R.id.linear_layout_pay_off_status, View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both actions run only when ClickGuard.canClick() returns true.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.text_view_title:
                    // Tapping the title refetches the record, but the busy flag drops the tap
                    // while a fetch or its tail is pending.
                    retrieveUserFundHistory();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, so a delayed stopRefreshing cannot touch
        // the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

}
