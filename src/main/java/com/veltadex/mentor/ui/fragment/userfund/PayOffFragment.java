/*
 * Runs a withdrawal screen: each resume loads the saved receipt account and then the fund balance,
 * one after the other, and fills in the account row and the amount hint from them. A tap on the
 * submit button sends a positive integer amount as a withdrawal request. Both flows share one
 * loading image and have their own busy flag, so repeated taps or resumes do not start a second
 * request of the same kind while one runs. A Handler hides the spinner and clears the flag 500 ms
 * after each response, and onDestroy drops any of these posts still pending.
 */
package com.veltadex.mentor.ui.fragment.userfund;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.UserFundApi;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.mentorold.model.PayOff;
import com.veltadex.mentor.model.UserFundAccount;
import com.veltadex.mentor.mentorold.model.UserReceiptAccount;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.HashMap;

public final class PayOffFragment extends BaseFragment implements View.OnClickListener {

    public static PayOffFragment newInstance() {
        return new PayOffFragment();
    }

    public static PayOffFragment newInstance(Bundle args) {
        PayOffFragment fragment = new PayOffFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView accountTypeImageView;
    private TextView accountTypeTextView;
    private TextView accountIdTextView;

    private ImageView loadingImageView;
    private Animation operatingAnimation;

    /**
     * Created in onCreate on the calling thread's looper; it holds the delayed stop runnables so
     * onDestroy can cancel them together.
     */
    private Handler handler;

    /**
     * True from the start of retrieveData until its delayed stop runs; a retrieveData call while
     * it is set does nothing.
     */
    boolean isRetrievingData;

    /**
     * Set when the receipt-account request gets any server answer, success or error, but not on a
     * network failure; taps on the account row are ignored until it is true.
     */
    boolean haveRetrievedUserReceiptAccount;

    /**
     * Null means no account is known, either before loading or after a 404 with code not_found;
     * views and clicks treat null like an Alipay account that can still be set.
     */
    UserReceiptAccount userReceiptAccount;

    /**
     * Set on any server answer for the balance request, success or error, and left false on a
     * network failure.
     */
    boolean haveRetrievedUserFundAccount;

    /**
     * Guards payOff against a second submission; only the delayed stop clears it.
     */
    boolean isPayingOff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resets all request state, so a new instance starts with nothing loaded and no request in
        // flight.
        super.onCreate(savedInstanceState);
        handler = new Handler();
        isRetrievingData = false;
        haveRetrievedUserReceiptAccount = false;
        userReceiptAccount = null;
        haveRetrievedUserFundAccount = false;
        isPayingOff = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_pay_off;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        accountTypeImageView = (ImageView) rootView.findViewById(R.id.image_view_receipt_type);
        accountTypeTextView = (TextView) rootView.findViewById(R.id.text_view_receipt_type);
        accountIdTextView = (TextView) rootView.findViewById(R.id.text_view_account_id);
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_title).setOnClickListener(this);
        rootView.findViewById(R.id.relative_layout_user_receipt_account).setOnClickListener(this);
        rootView.findViewById(R.id.image_view_clear_amount).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_pay_off).setOnClickListener(this);
        initLoadingView();
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // The animation is loaded once here and reused by every beginAnimation call.
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    /**
     * Both the retrieval stop and the pay-off stop call this, and the two flows share the same
     * loading image.
     */
    void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    private void stopRefreshingForRetrievingData(final Callback callback) {
        // The 500 ms delay keeps the spinner visible for at least that long after the response;
        // the flag is cleared in the same runnable, so a new retrieval cannot start until then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                isRetrievingData = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500L);
    }

    void stopRefreshingForRetrievingData() {
        stopRefreshingForRetrievingData(null);
    }

    private void stopRefreshingForPayingOff(final Callback callback) {
        // Same delayed stop as for retrieval, but it clears isPayingOff instead.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                isPayingOff = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500L);
    }

    void stopRefreshingForPayingOff() {
        stopRefreshingForPayingOff(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing for this screen; onPause ends it.
        MobclickAgent.onPageStart("pay-off");
        // Data is reloaded on every resume, not only the first one.
        retrieveData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("pay-off");
    }

    private void retrieveData() {
        if (!isRetrievingData) {
            isRetrievingData = true;
            beginAnimation();

            // Both flags are cleared first, so the check after the chain sees only the results of
            // this round.
            haveRetrievedUserReceiptAccount = false;
            haveRetrievedUserFundAccount = false;

            // 获取上次设置的倒账界面
            retrieveUserReceiptAccount(new Callback() {
                @Override
                public void execute() {
                    // 获取现在账户余额
                    retrieveUserFundAccount(new Callback() {
                        @Override
                        public void execute() {
                            // A network problem is reported when either flag is still false, which
                            // happens only after an onNetError; a server error response sets its
                            // flag and is not reported here.
                            if (!(haveRetrievedUserReceiptAccount && haveRetrievedUserFundAccount)) {
                                NetworkErrorHandler.handle((Context) getActivity());
                            }
                            stopRefreshingForRetrievingData();
                        }
                    });
                }
            });
        }
    }

    private void retrieveUserReceiptAccount(final Callback callback) {
        // The shared UserFundApi instance is pointed at this activity before each request.
        UserFundApi.getInstance().setContext((Context) getActivity());
        UserFundApi.getInstance().retrieveUserReceiptAccount(new RequestCallback<UserReceiptAccount>() {

            @Override
            public void onRequestSuccess(UserReceiptAccount result) {
                // Results are applied only while the fragment is attached, and the callback runs
                // only in that case.
                if (getActivity() != null) {
                    haveRetrievedUserReceiptAccount = true;
                    userReceiptAccount = result;
                    updateUserReceiptAccountViews(userReceiptAccount);
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                if (getActivity() != null) {
                    haveRetrievedUserReceiptAccount = true;
                    // Only a 404 with code not_found clears the stored account; other error codes
                    // keep the previous userReceiptAccount and views.
                    switch (statusCode) {
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        if (errorData != null
                                && "not_found".equals(errorData.getCode())) {
                            userReceiptAccount = null;
                            updateUserReceiptAccountViews(userReceiptAccount);
                        }
                        break;
                    }
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onNetError(String message) {
                // A network failure leaves haveRetrievedUserReceiptAccount false but still runs
                // the callback, so the chain continues.
                if (getActivity() != null) {
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }
        });
    }

    void retrieveUserFundAccount(final Callback callback) {
        UserFundApi.getInstance().setContext((Context) getActivity());
        UserFundApi.getInstance().retrieveUserFundAccount(new RequestCallback<UserFundAccount>() {

            @Override
            public void onRequestSuccess(UserFundAccount result) {
                if (getActivity() != null) {
                    // The hint shows the maximum amount that can be withdrawn; %d requires
                    // getBalance to return an integral type, or String.format throws.
                    haveRetrievedUserFundAccount = true;
                    ((EditText) rootView.findViewById(R.id.edit_text_amount))
                            .setHint(String.format("本次最多可转出%d元", result.getBalance()));
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                if (getActivity() != null) {
                    haveRetrievedUserFundAccount = true;
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            @Override
            public void onNetError(String message) {
                if (getActivity() != null) {
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }
        });
    }

    private void payOff(int amount) {
        if (!isPayingOff) {
            isPayingOff = true;
            beginAnimation();

            UserFundApi.getInstance().setContext((Context) getActivity());
            // The amount has already been checked to be a positive int by onClick.
            UserFundApi.getInstance().payOff(amount, new RequestCallback<PayOff>() {
                @Override
                public void onRequestSuccess(PayOff result) {
                    if (getActivity() != null) {
                        // back() runs at once, while the stop posted just before it runs 500 ms
                        // later.
                        PayOffFragment.this.showShortToast("提款申请提交成功！");
                        stopRefreshingForPayingOff();
                        PayOffFragment.this.back();
                    }
                }

                @Override
                public void onRequestError(int statusCode, ErrorData errorData) {
                    if (getActivity() != null) {
                        // A server error shows no message; it only stops the spinner and clears
                        // the busy flag.
                        stopRefreshingForPayingOff();
                    }
                }

                @Override
                public void onNetError(String message) {
                    if (getActivity() != null) {
                        NetworkErrorHandler.handle((Context) getActivity());
                        stopRefreshingForPayingOff();
                    }
                }
            });
        }
    }

    /**
     * Maps the account to one of four looks: null and alipay show the Alipay logo, bank and any
     * other type show the card logo.
     */
    void updateUserReceiptAccountViews(UserReceiptAccount userReceiptAccount) {
        if (userReceiptAccount == null) {
            accountTypeImageView.setImageResource(R.drawable.logo_alipay_blue);
            accountTypeTextView.setText("提款到支付宝");
            accountIdTextView.setText("点击以设置提款账号");
            // The more arrow is visible only for null or alipay, the same two cases in which
            // onClick opens the setting screen.
            setVisibility(R.id.image_view_more, View.VISIBLE);
            setVisibility(R.id.text_view_alipay_pay_off_hint, View.GONE);
        } else if ("alipay".equals(userReceiptAccount.getAccount_type())) {
            accountTypeImageView.setImageResource(R.drawable.logo_alipay_blue);
            accountTypeTextView.setText("提款到支付宝");
            accountIdTextView.setText(userReceiptAccount.getAccount_id());
            setVisibility(R.id.image_view_more, View.VISIBLE);
            setVisibility(R.id.text_view_alipay_pay_off_hint, View.VISIBLE);
        } else if ("bank".equals(userReceiptAccount.getAccount_type())) {
            accountTypeImageView.setImageResource(R.drawable.logo_card_blue);
            accountTypeTextView.setText("提款到银行卡");
            accountIdTextView.setText(userReceiptAccount.getAccount_id());
            setVisibility(R.id.image_view_more, View.INVISIBLE);
            setVisibility(R.id.text_view_alipay_pay_off_hint, View.GONE);
        } else {
            accountTypeImageView.setImageResource(R.drawable.logo_card_blue);
            accountTypeTextView.setText("提款");
            accountIdTextView.setText(userReceiptAccount.getAccount_id());
            setVisibility(R.id.image_view_more, View.INVISIBLE);
            setVisibility(R.id.text_view_alipay_pay_off_hint, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // All taps are throttled through ClickGuard. A rejected tap does nothing.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
            case R.id.text_view_title:
                retrieveData();
                break;
            case R.id.image_view_back: {
                back();
            }
                break;
            case R.id.relative_layout_user_receipt_account:
                // Before the first receipt-account answer, a tap on the row does nothing, because
                // the kind of account is not yet known.
                if (haveRetrievedUserReceiptAccount) {
                    // Bank and other account types are not opened for editing; the setting screen
                    // is requested from the main activity through MessageCenter.
                    if (userReceiptAccount == null
                            || "alipay".equals(userReceiptAccount.getAccount_type())) {
                        MessageCenter.getInstance()
                                .sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                        MessageCenter.MessageCode.SHOW_PAY_OFF_SETTING_FRAGMENT);
                    }
                }
                break;
            case R.id.image_view_clear_amount:
                ((EditText) rootView.findViewById(R.id.edit_text_amount)).setText(null);
                break;
            case R.id.text_view_pay_off:
                // For example "100" becomes payOff(100), "0" shows the must-be-positive toast, and
                // "", "12.5" or an integer overflow throws NumberFormatException and shows the
                // invalid-amount toast.
                String amountText =
                        ((EditText) rootView.findViewById(R.id.edit_text_amount)).getText()
                                .toString();
                try {
                    int amount = Integer.parseInt(amountText);
                    if (amount > 0) {
                        // If a pay-off is already running, payOff ignores this call.
                        payOff(amount);
                    } else {
                        showShortToast("金额应大于0！");
                    }
                } catch (NumberFormatException e) {
                    showShortToast("金额填写有误！");
                }


                //umeng
                HashMap<String,Object> payoffMap = new HashMap<>();
                payoffMap.put("ui","withdraw");
                payoffMap.put("action", "confirm");
                EventTracker.onEvent(getActivity(),"余额提款确认",payoffMap);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending stop runnable, so none of them touches the views after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
