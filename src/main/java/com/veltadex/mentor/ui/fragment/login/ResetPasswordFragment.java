/*
 * Runs a password-reset screen. The user enters a mobile number, asks for an SMS code, then enters
 * the code and a new password, which are checked locally before the reset request is sent. After a
 * successful reset the screen either goes back, or, when the auto_login argument is set, logs in
 * with the new password. That login path fetches user info, stores a cookie, pops the back stack
 * popTime times and posts refresh messages to other screens. isResettingPassword blocks duplicate
 * submissions, and countDownTimer locks the resend button for 60 seconds; both are cleaned up in
 * onDestroy. onCreate reads the arguments before initView fills the mobile field.
 */
package com.veltadex.mentor.ui.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.AccountApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.CookieRequestManager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.Cookie;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.MobileVerificationCodeResp;
import com.veltadex.mentor.model.response.ResetPasswordResp;
import com.veltadex.mentor.util.AccountInfo;
import com.veltadex.mentor.util.CookieStore;
import com.veltadex.mentor.util.VerificationCodeHelper;
import com.umeng.analytics.MobclickAgent;

@Deprecated
public final class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views and editTextMobile are looked up in initView, so they are null until the view is
     * built.
     */
    EditText editTextVerificationCode;
    EditText editTextNewPassword;
    TextView textViewSendMobileVerificationCode;
    TextView textViewSendMobileVerificationCodeHint;
    private EditText editTextMobile;

    /**
     * Set to true when a reset request starts, and set back to false by each of its three
     * listeners, so a second tap while a request is pending only shows a toast.
     */
    boolean isResettingPassword;
    /**
     * Taken from the auto_login argument; decides whether a successful reset leads to login or
     * just to back().
     */
    boolean autoLogin;

    /**
     * 页面返回层数
     */
    int popTime;

    /**
     * 通过参数传递的手机号
     */
    private String mobile;
    /**
     * verificationCode and newPassword hold the last text read from the inputs in onClick.
     */
    private String verificationCode;
    private String newPassword;
    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;
    /**
     * Cached in initView and later used by the cookie callback to save the cookie.
     */
    Context context;

    /**
     * The fromLogin flag is stored under auto_login, and popTime is stored as-is; onCreate adds
     * one to it when auto_login is true.
     */
    public static ResetPasswordFragment newInstance(final String mobile, final boolean fromLogin, int popTime) {
        final Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putBoolean("auto_login", fromLogin);
        bundle.putInt("pop_time", popTime);
        final ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从参数中取得手机号、是否自动登录及返回层数
        final Bundle bundle = getArguments();
        // If there are no arguments, mobile stays null, and initView then falls back to the stored
        // account mobile.
        if (bundle == null) {
            autoLogin = false;
            popTime = 1;
        } else {
            mobile = bundle.getString("mobile");
            autoLogin = bundle.getBoolean("auto_login", false);
            if (autoLogin) {
                // The pop count is one more than the passed value, with a missing value read as 0.
                // For example, pop_time 2 gives popTime 3, and a missing pop_time gives 1.
                popTime = bundle.getInt("pop_time", 0) + 1;
            } else {
                // popTime is only read in getUserInfo, which is reached only through auto-login,
                // so the value 1 here is never used for a pop.
                popTime = 1;
            }
        }
        isResettingPassword = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = getContext();
        editTextMobile = (EditText) rootView.findViewById(R.id.edit_text_mobile);
        editTextVerificationCode = (EditText) rootView.findViewById(R.id.edit_text_verification_code);
        editTextNewPassword = (EditText) rootView.findViewById(R.id.edit_text_new_password);
        textViewSendMobileVerificationCode = (TextView) rootView.findViewById(R.id.text_view_send_mobile_verification);
        textViewSendMobileVerificationCodeHint = (TextView) rootView.findViewById(R.id.text_view_send_mobile_verification_hint);
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("重置密码");
        // An empty or missing argument falls back to AccountInfo's stored mobile.
        if (TextUtils.isEmpty(mobile)) {
            mobile = AccountInfo.getMobile(getContext());
        }
        editTextMobile.setText(mobile);
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        textViewSendMobileVerificationCode.setOnClickListener(this);
        ((CheckBox) rootView.findViewById(R.id.check_box_view_password)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The check box switches between visible and masked password input types and
                // leaves the entered text unchanged.
                if (isChecked) {
                    editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        rootView.findViewById(R.id.text_view_reset_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click first goes through ClickGuard.canClick(); a click it rejects is ignored.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.top_bar_lefticon:
                    back();
                    break;
                case R.id.text_view_send_mobile_verification:
                    KeyboardUtils.hideSoftInput(getActivity());
                    // The field's current text replaces any mobile passed in the arguments, so
                    // user edits are what get sent.
                    mobile = editTextMobile.getText().toString();
                    if (TextUtils.isEmpty(mobile)) {
                        showShortToast("手机不能为空！");
                    } else {
                        retrieveMobileVerificationCode(mobile);
                    }
                    break;

                case R.id.text_view_reset_password:
                    KeyboardUtils.hideSoftInput(getActivity());
                    mobile = editTextMobile.getText().toString();
                    verificationCode = editTextVerificationCode.getText().toString();
                    newPassword = editTextNewPassword.getText().toString();
                    if (TextUtils.isEmpty(mobile)) {
                        showShortToast("手机不能为空！");
                    } else if (TextUtils.isEmpty(verificationCode)) {
                        showShortToast("验证码不能为空！");
                    } else {
                        // The code must parse as an int. Non-digit input, or digits beyond the int
                        // range, throw NumberFormatException, and the break leaves the switch
                        // without checking the password.
                        int verificationCodeValue = 0;
                        try {
                            verificationCodeValue = Integer.parseInt(verificationCode);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            showShortToast("验证码必须是一个整数！");
                            break;
                        }
                        // The length limits are inclusive: 5 characters is rejected, while 6 and
                        // 20 are accepted. The checks run in order, so an empty password gets its
                        // own message.
                        if (TextUtils.isEmpty(newPassword)) {
                            showShortToast("新密码不能为空！");
                        } else if (newPassword.length() < 6) {
                            showShortToast("新密码长度不能小于6！");
                        } else if (newPassword.length() > 20) {
                            showShortToast("新密码长度不能大于20！");
                        } else {
                            resetPassword(mobile, verificationCodeValue, newPassword);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Passing null for the error and network listeners means a failed request leaves the send
     * button visible and starts no countdown.
     */
    private void retrieveMobileVerificationCode(final String mobile) {
        AccountApi.getInstance().setActivity(getActivity());
        AccountApi.getInstance().retrieveMobileVerificationCode(
                mobile,
                new ApiCallbacks.SuccessListener<MobileVerificationCodeResp>() {
                    @Override
                    public void onRequestSuccess(MobileVerificationCodeResp data) {
                        // On success the send button is replaced by a countdown hint until the
                        // timer finishes.
                        textViewSendMobileVerificationCode.setVisibility(View.GONE);
                        textViewSendMobileVerificationCodeHint.setText("60秒后可重新发送");
                        textViewSendMobileVerificationCodeHint.setVisibility(View.VISIBLE);
                        // The timer runs 60000 ms with 1000 ms ticks. Whole seconds come from
                        // integer division, so 59500 ms left shows "59", and the button comes back
                        // in onFinish.
                        CountDownTimer timer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                textViewSendMobileVerificationCodeHint.setText(millisUntilFinished / 1000 + "秒后可重新发送");
                            }

                            @Override
                            public void onFinish() {
                                textViewSendMobileVerificationCodeHint.setVisibility(View.GONE);
                                textViewSendMobileVerificationCode.setVisibility(View.VISIBLE);
                            }
                        };
                        timer.start();
                        // Only the newest timer is stored. A new one can only start after onFinish
                        // shows the button again, so there is normally at most one.
                        countDownTimer = timer;
                        // Registered with this fragment, the mobile and the code field; onDestroy
                        // pairs it with VerificationCodeHelper.unregister().
                        VerificationCodeHelper.register(ResetPasswordFragment.this, mobile, editTextVerificationCode);
                    }
                },
                null,
                null
        );
    }

    /**
     * 重置密码
     */
    private void resetPassword(final String mobile, int verificationCodeValue, final String newPassword) {
        // Blocks a second submit while a reset request is still pending.
        if (isResettingPassword) {
            showShortToast("重置密码中，请稍候");
        } else {
            // The flag is set before the call, and the success, error and network listeners each
            // clear it, so any outcome allows a retry.
            isResettingPassword = true;
            AccountApi.getInstance().setActivity(getActivity());
            AccountApi.getInstance().resetPassword(
                    mobile,
                    verificationCodeValue,
                    newPassword,
                    new ApiCallbacks.SuccessListener<ResetPasswordResp>() {
                        @Override
                        public void onRequestSuccess(ResetPasswordResp data) {
                            isResettingPassword = false;
                            // Login uses the same mobile and password that were just submitted,
                            // captured as final parameters.
                            if (ResetPasswordFragment.this.autoLogin) {
                                showShortToast("自动登录中...");
                                login(mobile, newPassword);
                            } else {
                                back();
                            }
                        }
                    },
                    new ApiCallbacks.ErrorListener() {
                        @Override
                        public void onRequestError(int statusCode, ErrorData errorData) {
                            isResettingPassword = false;
                        }
                    },
                    new ApiCallbacks.NetErrorListener() {
                        @Override
                        public void onNetError(String message) {
                            isResettingPassword = false;
                        }
                    }
            );
        }
    }

    /**
     * 自动登录
     */
    final void login(String mobile, String password) {
        // Logs in with the "mobile" type. There is no network-error listener, so a network failure
        // gives no feedback here.
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().login(
                "mobile",
                mobile,
                password,
                new ApiCallbacks.SuccessListener<Token>() {
                    @Override
                    public void onRequestSuccess(Token token) {
                        // If the fragment has no activity any more, the stored preferences are
                        // cleared instead of going on to the user-info step.
                        if (getActivity() != null) {
                            getUserInfo();
                        } else {
                            PreferenceStore.getInstance().clear();
                        }
                    }
                },
                new ApiCallbacks.ErrorListener() {
                    @Override
                    public void onRequestError(int statusCode, ErrorData errorData) {
                        // Known error codes are mapped to fixed messages, and anything else shows
                        // the server's message. Nothing is shown when errorData is null or the
                        // fragment is detached.
                        if (getActivity() != null && errorData != null) {
                            String errorCode = errorData.getCode();
                            if ("no_password".equals(errorCode)) {
                                showShortToast("手机号未设置密码，请使用微信或微博登录");
                            } else if ("unknow_mobile".equals(errorCode)) {
                                showShortToast("您的手机号没有输入或不规范～");
                            } else if ("account_error".equals(errorCode)) {
                                showShortToast("您的手机号尚未注册,请先注册再登录哦～");
                            } else if ("password_error".equals(errorCode)) {
                                showShortToast("您的密码没有输入或密码错误～");
                            } else {
                                showShortToast(errorData.getMessage());
                            }
                        }
                    }
                },
                null
        );
    }

    /**
     * Final step of auto-login. If the user info cannot be loaded, or the fragment is detached,
     * the preferences are cleared.
     */
    final void getUserInfo() {
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().retrieveUserInfo(
                new ApiCallbacks.SuccessListener<UserInfo2>() {
                    @Override
                    public void onRequestSuccess(UserInfo2 data) {
                        if (getActivity() != null) {
                            // The cookie request is only started here, not awaited, so the pop and
                            // the messages below run before it finishes.
                            retrieveCookie();
                            showShortToast("登录成功！");
                            // Pops popTime entries, for example 3 when the fragment was created
                            // with pop_time 2 and auto-login.
                            popBackStack(popTime);
                            // Tells the personal center, discovery, free-time list, main activity
                            // and main view that the login happened, each with its own message
                            // code.
                            MessageCenter.getInstance().post(
                                    MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER,
                                    MessageCenter.MessageCode.LOGIN_SUCCESS
                            );
                            MessageCenter.getInstance().post(
                                    MessageCenter.MessageTarget.FRAGMENT_DISCOVERY,
                                    MessageCenter.MessageCode.MANDATORY_REFRESH_DISCOVERY_LIST
                            );
                            MessageCenter.getInstance().post(
                                    MessageCenter.MessageTarget.FRAGMENT_FREE_TIME_LIST,
                                    MessageCenter.MessageCode.REFRESH_DATA_LIST
                            );
                            MessageCenter.getInstance().post(
                                    MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                    MessageCenter.MessageCode.LOIN_TIM
                            );
                            MessageCenter.getInstance().post(
                                    MessageCenter.MessageTarget.FRAGMENT_MAIN_VIEW,
                                    MessageCenter.MessageCode.SHOW_ZHI_LIST_TAB
                            );
                        } else {
                            // Same cleanup as the error and network-error listeners below: a
                            // failed or detached finish clears PreferenceStore.
                            PreferenceStore.getInstance().clear();
                        }
                    }
                },
                new ApiCallbacks.ErrorListener() {
                    @Override
                    public void onRequestError(int statusCode, ErrorData errorData) {
                        PreferenceStore.getInstance().clear();
                    }
                },
                new ApiCallbacks.NetErrorListener() {
                    @Override
                    public void onNetError(String message) {
                        PreferenceStore.getInstance().clear();
                    }
                }
        );
    }

    /**
     * The cookie is requested after a successful login; errors and network failures are silently
     * ignored.
     */
    final void retrieveCookie() {
        CookieRequestManager.getInstance().setActivity(getActivity());
        CookieRequestManager.getInstance().retrieveCookie(new RequestCallback<Cookie>() {
            @Override
            public void onRequestSuccess(Cookie data) {
                // A null cookie is skipped. A valid one is saved under the domain stored in
                // PreferenceStore under the "apidomain" key, using the context cached in initView.
                if (data != null) {
                    CookieStore.saveCookie(context, PreferenceStore.getInstance().getString("apidomain"), data);
                }
            }

            @Override
            public void onRequestError(int errorCode, ErrorData errorData) {
            }

            @Override
            public void onNetError(String errorMessage) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page tracking starts here and ends in onPause under the same "reset_password" name.
        MobclickAgent.onPageStart("reset_password");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("reset_password");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the code helper and cancels a running countdown, so no tick or onFinish
        // updates this fragment's views after it is destroyed.
        VerificationCodeHelper.unregister();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
