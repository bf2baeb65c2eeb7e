/*
 * Shows the user's fund balance and income and links to the fund history and withdrawal screens.
 * Each onResume and each tap on the title requests the fund account through UserFundApi. A single
 * in-progress flag, cleared by a Runnable posted 500 ms after the reply, keeps these requests from
 * overlapping. On success each positive amount is shown as a rolling counter: stringListGenerator
 * builds ten frames, and updateTextView posts them 50 ms apart on the shared Handler. The history
 * and withdraw taps post a message to the main activity and log two tracking events each, and
 * onDestroy drops any pending stop or frame Runnables.
 */
package com.veltadex.mentor.ui.fragment.userfund;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.UserFundApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.UserFundAccount;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UserFundAccountFragment extends BaseFragment
        implements View.OnClickListener {

    /* Handler */
    private Handler handler;

    /* Animation */
    private ImageView loadingImageView;
    private Animation operatingAnimation;

    /* UI */
    TextView textViewBalance;
    /**
     * Bound in initView and written only by the updateTextView overloads.
     */
    TextView textViewIncome;

    /* 更新 */
    boolean isRequestingUserFundAccount;

    /**
     * 获取默认实例
     */
    public static UserFundAccountFragment newInstance() {
        return new UserFundAccountFragment();
    }

    /**
     * 通过 Bundle 获取实例
     */
    public static UserFundAccountFragment newInstance(Bundle bundle) {
        UserFundAccountFragment f = new UserFundAccountFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the thread running onCreate, so posted Runnables (the delayed stop and the
        // counter frames) run on the UI thread.
        handler = new Handler();

        isRequestingUserFundAccount = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_fund_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_title).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_user_fund_history_list).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_pay_off).setOnClickListener(this);
        textViewBalance = (TextView) rootView.findViewById(R.id.text_view_balance);
        textViewIncome = (TextView) rootView.findViewById(R.id.text_view_income);

        initLoadingView();
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    /* package */
    void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner and clears the in-progress flag 500 ms later, so the spinner shows at
     * least that long and a new request is refused until the Runnable runs.
     */
    private void stopRefreshing(final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();

                isRequestingUserFundAccount = false;
                if (callback != null) callback.execute();
            }
        }, 500);
    }

    /* package */
    void stopRefreshing() {
        stopRefreshing(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("user_fund_account");
        // Refetches on every resume, so coming back from the history or withdrawal screens shows
        // fresh amounts.
        retrieveUserFundAccount();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user_fund_account");
    }

    private void retrieveUserFundAccount() {

        // Ignores the call while a request is running or its delayed stop is still pending.
        if (isRequestingUserFundAccount) return;
        isRequestingUserFundAccount = true;

        beginAnimation();

        ApiManager.getInstance().attachContext(getActivity());
        UserFundApi.getInstance().retrieveUserFundAccount(new RequestCallback<UserFundAccount>() {

            @Override
            public void onRequestSuccess(UserFundAccount response) {
                if (getActivity() == null) return;
                // Balance and income animate at the same time, with their frames interleaved on
                // the one Handler.
                updateTextView(textViewBalance, response.getBalance());
                updateTextView(textViewIncome, response.getIncome());
                stopRefreshing();
            }

            @Override
            public void onRequestError(int status, ErrorData errorData) {
                if (getActivity() == null) return;
                stopRefreshing();
            }

            @Override
            public void onNetError(String message) {
                if (getActivity() == null) return;
                NetworkErrorHandler.handle((Context) getActivity());
                stopRefreshing();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (!ClickGuard.canClick()) return;
        switch (view.getId()) {

            case R.id.image_view_back:
                back();
                break;

            case R.id.text_view_title:
                retrieveUserFundAccount();
                break;

            case R.id.text_view_user_fund_history_list:
                // Navigation is left to the main activity; this only posts a message code to it.
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.VIEW_USER_FUND_HISTORY_LIST);

                /* 埋点 */
                HashMap<String, String> data = new HashMap<>();
                data.put("tutor_id", UserManager.getInstance().getTutorId());
                data.put("tutor_real_name", UserManager.getInstance().getRealName());
                EventTracker.trackEvent(getActivity(), "click_detail", data);
                HashMap<String, Object> params = new HashMap<>();
                params.put("ui", "balance");
                params.put("action", "details");
                EventTracker2.trackEvent(getActivity(), "余额查看明细", params);

                break;

            case R.id.text_view_pay_off:
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.SHOW_PAY_OFF_FRAGMENT);

                /* 埋点 */
                HashMap<String, String> data2 = new HashMap<>();
                data2.put("tutor_id", UserManager.getInstance().getTutorId());
                data2.put("tutor_real_name", UserManager.getInstance().getRealName());
                EventTracker.trackEvent(getActivity(), "click_withdraw", data2);
                HashMap<String, Object> params2 = new HashMap<>();
                params2.put("ui", "balance");
                params2.put("action", "withdraw");
                EventTracker2.trackEvent(getActivity(), "余额点击提款按钮", params2);

                break;

            default:
                break;
        }
    }

    /* 生成从全 0 逐位递增到目标数值的 10 帧字符串，用于数字滚动效果 */
    private List<String> stringListGenerator(int maxFinalCount) {
        // Example for 305: starting from "000", each later frame adds 1 to every digit still below
        // its target digit. This gives 000, 101, 202, 303, 304, 305, and then 305 repeated to fill
        // ten frames. Since no digit needs more than nine steps, the last frame always equals the
        // target.
        String finalValue = Integer.toString(maxFinalCount);
        List<String> stringList = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < finalValue.length(); i++) stringBuilder.append('0');
        // All ten slots start as zeros; the loop below overwrites slots 1 to 9, each built from
        // the one before it.
        for (int i = 0; i < 10; i++) stringList.add(stringBuilder.toString());
        for (int i = 1; i < stringList.size(); i++) {
            char[] lastCharArray = stringList.get(i - 1).toCharArray();
            for (int j = 0; j < finalValue.length(); j++) {
                // Compares character codes, which works because '0' to '9' are consecutive. It
                // relies on every character being a digit, which holds because only positive
                // values reach this method.
                if (lastCharArray[j] + 1 <= finalValue.charAt(j)) lastCharArray[j] += 1;
            }
            stringList.set(i, String.copyValueOf(lastCharArray));
        }
        return stringList;
    }

    /**
     * Only positive values animate; zero or a negative amount is written directly, which also
     * keeps a minus sign out of the digit stepping.
     */
    private void updateTextView(TextView textView, int maxFinalCount) {
        if (maxFinalCount > 0) {
            updateTextView(textView, stringListGenerator(maxFinalCount));
        } else {
            textView.setText(Integer.toString(maxFinalCount));
        }
    }

    private void updateTextView(final TextView textView,
                                final List<String> stringList) {
        // Each run shows the first frame, removes it from the list and posts itself again 50 ms
        // later, so ten frames take about 500 ms. The list is consumed in place, and the chain
        // stops once a run finds it empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stringList.size() > 0) {
                    textView.setText(stringList.get(0));
                    stringList.remove(0);
                    updateTextView(textView, stringList);
                }
            }
        }, 50);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /* 清理尚未执行的 runnable */
        handler.removeCallbacksAndMessages(null);
    }

}
