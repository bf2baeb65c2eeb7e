/*
 * Lets the user confirm a mobile number with an SMS code. One button asks for a code for the
 * entered number, and the confirm button submits the number and the code; a successful check
 * closes the screen with back(). The type argument sets up the top bar: 0 shows a back icon with a
 * bind or change title, and 1 shows a skip text that also calls back(). A successful send hides
 * the send button behind a 60-second CountDownTimer and attaches VerificationCodeHelper to the
 * code field. onDestroy cancels that timer and releases the helper.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MobileVerificationApi;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.MobileVerificationCodeResp;
import com.veltadex.mentor.model.response.MobileVerificationResp;
import com.veltadex.mentor.util.AccountInfo;
import com.veltadex.mentor.util.VerificationCodeHelper;
import com.veltadex.mentor.util.EventTracker2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class VerifyMobileFragment extends BaseFragment implements View.OnClickListener{

    private static final String KEY_ARG_TYPE = "type";
    private static final String KEY_ARG_MOBILE = "mobile";

    /**
     * Stays 0 when no arguments are given, which picks the back-icon layout.
     */
    private int type = 0;
    private String mobile;
    /**
     * Holds the raw text from the last confirm click. The number sent to the server is parsed from
     * it.
     */
    private String verificationCode;
    private CountDownTimer countDownTimer;

    public static VerifyMobileFragment newInstance(int type, String mobile) {
        VerifyMobileFragment fragment = new VerifyMobileFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ARG_TYPE, type);
        args.putString(KEY_ARG_MOBILE, mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt(KEY_ARG_TYPE);
            mobile = args.getString(KEY_ARG_MOBILE);
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_verify_mobile;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        MobileVerificationApi.getInstance().prepare(getActivity());
        // With no mobile argument, the field is filled with the stored account mobile. With one,
        // the stored mobile is put in only when it is not empty and differs from the argument;
        // otherwise the field keeps its layout value.
        if (type == 0) {
            final String actualMobile = AccountInfo.getMobile(getContext());
            if (TextUtils.isEmpty(mobile)) {
                ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("绑定手机");
                ((EditText)rootView.findViewById(R.id.mobile)).setText(actualMobile);
            } else {
                ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("修改手机");
                if (!TextUtils.isEmpty(actualMobile) && !actualMobile.equals(mobile)) {
                    ((EditText) rootView.findViewById(R.id.mobile)).setText(actualMobile);
                }
            }
            rootView.findViewById(R.id.top_bar_lefticon).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.top_bar_righttext).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        } else if (1 == type) {
            ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("绑定手机");
            // Type 1 hides the back icon, so the skip text is the only way out of the top bar.
            rootView.findViewById(R.id.top_bar_lefticon).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_bar_righttext).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.top_bar_righttext)).setText("暂不绑定");
            rootView.findViewById(R.id.top_bar_righttext).setOnClickListener(this);
        }
        // The send and confirm buttons are wired for every type. A type other than 0 or 1 leaves
        // the top bar as the layout defines it.
        rootView.findViewById(R.id.send_mobile_verification_button).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_confirm).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.text_view_confirm:
                    KeyboardUtils.hideSoftInput(getActivity());
                    // The mobile is checked before the code, so an empty mobile is reported first.
                    // No format check is done beyond emptiness.
                    String mobileString = ((EditText) rootView.findViewById(R.id.mobile)).getText().toString();
                    verificationCode = ((EditText) rootView.findViewById(R.id.verification_code)).getText().toString();
                    if (TextUtils.isEmpty(mobileString)) {
                        MobileVerificationApi.getInstance().showToast("手机号不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(verificationCode)) {
                        MobileVerificationApi.getInstance().showToast("验证码不能为空！ ");
                        return;
                    }
                    try {
                        // parseInt runs before verifyMobile is entered, so a code that is not
                        // numeric or is out of int range throws here and no request is sent.
                        // Leading zeros are dropped: "0123" is sent as 123. The submit event is
                        // tracked only after verifyMobile returns.
                        verifyMobile(mobileString, Integer.parseInt(verificationCode));
                        HashMap<String, Object> eventProperties = new HashMap<>();
                        eventProperties.put("ui", "phone");
                        eventProperties.put("action", "validate");
                        EventTracker2.track(getContext(), "验证手机提交验证", eventProperties);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        MobileVerificationApi.getInstance().showToast("验证码必须是一个整数！");
                        return;
                    }
                    break;
                case R.id.send_mobile_verification_button:
                    String mobileString2 = ((EditText) rootView.findViewById(R.id.mobile)).getText().toString();
                    if (TextUtils.isEmpty(mobileString2)) {
                        MobileVerificationApi.getInstance().showToast("手机号不能为空！");
                        return;
                    }
                    // The code request goes out before the event is tracked, and it is tracked
                    // whatever the request's result.
                    sendMobileVerificationCode(mobileString2);
                    HashMap<String, Object> eventProperties = new HashMap<>();
                    eventProperties.put("ui", "phone");
                    eventProperties.put("action", "getCode");
                    EventTracker2.track(getContext(), "验证手机获取验证码", eventProperties);
                    break;
                case R.id.top_bar_lefticon:
                case R.id.top_bar_righttext:
                    back();
                    break;
            }
        }

    }

    /**
     * Only a successful send changes the UI. The error and network-error listeners are passed as
     * null.
     */
    private void sendMobileVerificationCode(final String mobile) {
        MobileVerificationApi.getInstance().prepare(getActivity());
        MobileVerificationApi.getInstance().sendVerificationCode(
                mobile,
                new ApiCallbacks.SuccessListener<MobileVerificationCodeResp>() {
                    @Override
                    public void onRequestSuccess(MobileVerificationCodeResp mobileVerificationCodeResp) {
                        rootView.findViewById(R.id.send_mobile_verification_button).setVisibility(View.GONE);
                        ((TextView) rootView.findViewById(R.id.send_mobile_verification_hint)).setText("60秒后可重新发送");
                        rootView.findViewById(R.id.send_mobile_verification_hint).setVisibility(View.VISIBLE);
                        // Counts 60000 ms in 1000 ms steps. The hint shows millisUntilFinished /
                        // 1000 with integer division, so 59,400 ms shows as 59.
                        countDownTimer = new CountDownTimer(60000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                ((TextView) rootView.findViewById(R.id.send_mobile_verification_hint)).setText((millisUntilFinished / 1000) + "秒后可重新发送");
                            }

                            @Override
                            public void onFinish() {
                                // The send button comes back only when the countdown ends, so a
                                // new code can't be asked for during the 60 seconds.
                                rootView.findViewById(R.id.send_mobile_verification_hint).setVisibility(View.GONE);
                                rootView.findViewById(R.id.send_mobile_verification_button).setVisibility(View.VISIBLE);
                            }
                        }.start();
                        // Attached with this fragment, the mobile the code was sent to and the
                        // code field. The matching release() is in onDestroy.
                        VerificationCodeHelper.attach(VerifyMobileFragment.this, mobile,
                                                      (EditText) rootView.findViewById(R.id.verification_code));
                    }
                },
                null,
                null);
    }

    /**
     * On success the result is tracked and the screen closes. On error no message is shown by this
     * listener; only a fail event is tracked.
     */
    private void verifyMobile(String mobile, int verificationCode) {
        MobileVerificationApi.getInstance().prepare(getActivity());
        MobileVerificationApi.getInstance().verifyCode(
                mobile,
                verificationCode,
                new ApiCallbacks.SuccessListener<MobileVerificationResp>() {
                    @Override
                    public void onRequestSuccess(MobileVerificationResp mobileVerificationCodeResp) {
                        HashMap<String, Object> eventProperties = new HashMap<>();
                        eventProperties.put("ui", "phone");
                        eventProperties.put("action", "validateResult");
                        eventProperties.put("result", "success");
                        EventTracker2.track(getContext(), "验证手机验证结果", eventProperties);
                        back();
                    }
                },
                new ApiCallbacks.ErrorListener(){
                    @Override
                    public void onRequestError(int errorCode, ErrorData errorData) {
                        // Error code 401 is left out of the fail event, so only other error codes
                        // are counted as failed checks.
                        if (errorCode != 401) {
                            HashMap<String, Object> eventProperties = new HashMap<>();
                            eventProperties.put("ui", "phone");
                            eventProperties.put("action", "validateResult");
                            eventProperties.put("result", "fail");
                            EventTracker2.track(getContext(), "验证手机验证结果", eventProperties);
                        }
                    }
                            },
                null);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("verify_mobile");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("verify_mobile");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise write to the
        // views after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Called even when no code was ever sent, so VerificationCodeHelper.release runs on every
        // destroy.
        VerificationCodeHelper.release();
    }

}
