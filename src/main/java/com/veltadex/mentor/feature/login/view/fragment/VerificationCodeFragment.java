/*
 * Runs the screen where the user types an SMS verification code for a mobile number, then sends
 * that code to the request chosen by verificationCodeType from the fragment arguments. The types
 * lead to mobile login, mobile or WeChat registration, binding a mobile to a WeChat login,
 * unbinding, the first step of changing a mobile, or binding a new mobile. initData parses the
 * arguments and restores dataHelper, initSubscription wires event-bus reactions, and initView sets
 * up the tip, the code boxes and the 60-second resend countdown. A complete code starts a request
 * that shows the progress dialog. A success usually fetches the account, writes token and account
 * through AccountHelper and posts LoginSuccessfullyEvent, which this fragment itself answers by
 * popping the back stack. errorVerificode is shared by the requests for code-related server
 * errors, while dataHelper, isBack and countDownTimer carry the resend state between callbacks and
 * across saved state.
 */
package com.veltadex.mentor.feature.login.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.ZipData2;
import com.veltadex.mentor.common.model.ZipData3;
import com.veltadex.mentor.common.model.action.CatchThrowableAction1;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.event.WeixinOAuthBackEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.customview.VerificationCodeView;
import com.veltadex.mentor.common.view.fragment.FDFragment;
import com.veltadex.mentor.common.view.util.BooleanUtils;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.util.ResUtil;
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler;
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent;
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.login.model.VerificationCode;
import com.veltadex.mentor.feature.login.model.api.VerificationCodeApi;
import com.veltadex.mentor.feature.login.model.datahelper.VerificationCodeDataHelper;
import com.veltadex.mentor.feature.login.model.event.PostSignInEvent;
import com.veltadex.mentor.feature.login.model.event.RecognizeCaptchaSuccessfullyEvent;
import com.veltadex.mentor.feature.login.view.dialog.WeChatAuthorizationDialog;
import com.veltadex.mentor.feature.login.view.dialog.ZHProgressDialog;
import com.veltadex.mentor.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment;
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper;
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper;
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.BindStatus;
import com.veltadex.mentor.mentorauthv2.model.ConfirmMobile;
import com.veltadex.mentor.mentorauthv2.model.CreateMobileVerification;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorauthv2.model.MobileVerification;
import com.veltadex.mentor.mentorauthv2.model.Ok;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;
import com.veltadex.mentor.mentorv1.model.AccountDetail;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One instance serves every verification flow; the flow is fixed by the ARG_VERIFICATION_CODE_TYPE
 * argument and never changes while the page is alive.
 */
public final class VerificationCodeFragment extends FDFragment {

    /**
     * Toast text shown by changeMobileApi when the new mobile is bound with ok true.
     */
    private static final String CHANGE_MOBILE_SUCCESSFULLY = "换绑成功";

    /**
     * Bundle keys written by the two newInstance factories and read back in initData; a key
     * renamed on one side alone makes initData read null or false.
     */
    private static final String ARG_LOGIN_SOURCE = "login-source";
    private static final String ARG_VERIFICATION_CODE_TYPE = "verification_code_type";
    private static final String IS_FROM_DOUBLE_ACCOUNT = "is_from_double_account";
    private static final String ARG_MOBILE = "arg_mobile";
    private static final String ARG_ERROR = "error";
    private static final String ARG_WEIXIN_ACCESS_TOKEN = "weixin_access_token";
    private static final String ARG_TOKEN_DETAIL = "token_detail";
    /**
     * Server error codes compared in onHttpError handlers: mobileRegister checks
     * ALREADY_BIND_MOBILE and weixinRegister checks ALREADY_BIND_WEIXIN.
     */
    private static final String ALREADY_BIND_MOBILE = "already_bind_mobile";
    private static final String ALREADY_BIND_WEIXIN = "already_bind_weixin";
    /**
     * Grant type set on every Authentication built by getAuthentication and weixinRegister.
     */
    private static final String PASSWORD = "password";
    /**
     * Matched by errorVerificode; unlike the other 400 codes it changes the tip without a toast.
     */
    private static final String VERIFICATION_CODE_ERROR_CODE = "verification_code_error";
    //  临时token
    private static final String ARG_TEMP_TOKEN_DETAIL = "temp_token_detail";

    private String loginSource;
    /**
     * Sent as the raw Authorization header value, with no "JWT" prefix added, by dismissMobile and
     * isSelfMobile; only the first newInstance supplies it.
     */
    private String temToken;
    private String mobile;
    /**
     * Read by the inputComplete dispatch and by the logout handler; null falls through to
     * changeMobileApi when a code is complete.
     */
    private String verificationCodeType;
    /**
     * Picks where the page returns after unbinding or changing a mobile: WeixinLoginFragment or
     * seven back-stack entries when true, home or LoginSuccessfullyEvent when false.
     */
    private boolean isFromDoubleAccount;
    /**
     * When non-null at startup the tip shows its text in red and no countdown is created;
     * retrieveMobileVerificationCode clears it once a new code is sent.
     */
    private com.veltadex.mentor.mentorv1.model.Error error;
    /**
     * Needed only by the weixin_register flow; a null value makes weixinRegister do nothing.
     */
    private WeixinAccessToken weixinAccessToken;
    /**
     * Arrives through the second newInstance; used by weixin_login as the bearer, by
     * changeMobileApi for the double-account page, and by mobileLogin's user_not_found branch,
     * where it may be null.
     */
    private JWTDetail tokenDetail;

    /**
     * Stays null when an error came in with the arguments, until a new code has been sent.
     */
    private CountDownTimer countDownTimer;
    /**
     * Assigned on the Timer thread inside initVerificationCodeView.
     */
    private InputMethodManager inputManager;
    /**
     * Replaced by a new dialog on every showProgressDialog call, so dismissProgressDialog only
     * affects the newest one.
     */
    private ZHProgressDialog progressDialog;
    /**
     * Holds the typed code and whether the countdown had finished; it is saved as JSON so a
     * recreated page keeps both.
     */
    private VerificationCodeDataHelper dataHelper;

    private TextView text_view_tip;
    private VerificationCodeView verification_code_input;
    private TextView text_view_time_counter_and_resend;

    /**
     * Reset to false in initData; while true, clicks on the resend view do nothing.
     */
    private boolean isLogining;

    /**
     * Set by errorVerificode on bind_self_error; while true, the resend view shows the alternate
     * label, and its next click pops one back-stack entry instead of requesting a code.
     */
    private boolean isBack;

    /**
     * Factory for flows without a prior error or WeChat data; it stores the temporary token and
     * the double-account flag, which the other factory leaves out.
     */
    public static VerificationCodeFragment newInstance(String loginSource, String mobileVerificationCodeType, String mobile, boolean isFromDoubleAccount, String temToken) {
        Bundle args = new Bundle();
        args.putString(ARG_LOGIN_SOURCE, loginSource);
        args.putString(ARG_VERIFICATION_CODE_TYPE, mobileVerificationCodeType);
        args.putBoolean(IS_FROM_DOUBLE_ACCOUNT, isFromDoubleAccount);
        args.putString(ARG_MOBILE, mobile);
        args.putString(ARG_TEMP_TOKEN_DETAIL, temToken);
        VerificationCodeFragment fragment = new VerificationCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for flows arriving with an error or WeChat data; the three objects go in as Gson
     * JSON. Gson writes a null object as "null", which initData parses back to null.
     * isFromDoubleAccount and temToken are not stored, so they read back as false and null.
     */
    public static VerificationCodeFragment newInstance(String loginSource, String mobileVerificationCodeType, String mobile, com.veltadex.mentor.mentorv1.model.Error error, WeixinAccessToken weixinAccessToken, JWTDetail tokenDetail) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString(ARG_LOGIN_SOURCE, loginSource);
        args.putString(ARG_VERIFICATION_CODE_TYPE, mobileVerificationCodeType);
        args.putString(ARG_MOBILE, mobile);
        args.putString(ARG_ERROR, gson.toJson(error));
        args.putString(ARG_WEIXIN_ACCESS_TOKEN, gson.toJson(weixinAccessToken));
        args.putString(ARG_TOKEN_DETAIL, gson.toJson(tokenDetail));
        VerificationCodeFragment fragment = new VerificationCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_verification_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Runs before any view exists, so a recreated page always starts with resend clicks
        // allowed.
        isLogining = false;
        Gson gson = new Gson();
        Bundle args = getArguments();
        if (args != null) {
            loginSource = args.getString(ARG_LOGIN_SOURCE);
            verificationCodeType = args.getString(ARG_VERIFICATION_CODE_TYPE);
            mobile = args.getString(ARG_MOBILE);
            temToken = args.getString(ARG_TEMP_TOKEN_DETAIL);
            isFromDoubleAccount = args.getBoolean(IS_FROM_DOUBLE_ACCOUNT);
            try {
                error = gson.fromJson(args.getString(ARG_ERROR), new TypeToken<com.veltadex.mentor.mentorv1.model.Error>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                error = null;
            }
            try {
                weixinAccessToken = gson.fromJson(args.getString(ARG_WEIXIN_ACCESS_TOKEN), new TypeToken<WeixinAccessToken>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                weixinAccessToken = null;
            }
            try {
                tokenDetail = gson.fromJson(args.getString(ARG_TOKEN_DETAIL), new TypeToken<JWTDetail>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                tokenDetail = null;
            }
        } else {
            loginSource = null;
            verificationCodeType = null;
            mobile = null;
            error = null;
            weixinAccessToken = null;
            tokenDetail = null;
            isFromDoubleAccount = false;
            temToken = null;
        }
        // A first creation starts with an empty helper. A recreated page reads the JSON saved by
        // saveInstanceState under the same "data-helper" key and falls back to a fresh helper if
        // that is absent, "null" or unparseable.
        if (savedInstanceState == null) {
            dataHelper = new VerificationCodeDataHelper();
        } else {
            try {
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), new TypeToken<VerificationCodeDataHelper>() {
                }.getType());
                if (dataHelper == null) {
                    dataHelper = new VerificationCodeDataHelper();
                }
            } catch (Exception e) {
                if (dataHelper == null) {
                    dataHelper = new VerificationCodeDataHelper();
                }
            }
        }
        // The screen name must be set before track() so the page-view event carries it.
        SA_APP_VIEW_SCREEN_HELPER.setViewScene("输入验证码");
        SA_APP_VIEW_SCREEN_HELPER.track();
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        addSubscription(
                bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent.class)).subscribe(new Action1<LoginSuccessfullyEvent>() {
                    @Override
                    public void call(LoginSuccessfullyEvent loginSuccessfullyEvent) {
                        // Fires for every LoginSuccessfullyEvent, including those posted by this
                        // fragment after a login, registration or mobile change, and pops three
                        // entries.
                        popBackStack(3);
                    }
                }, new IgnoreThrowableAction1())
        );
        addSubscription(
                bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent.class)).subscribe(new Action1<LogoutSuccessfullyEvent>() {
                    @Override
                    public void call(LogoutSuccessfullyEvent logoutSuccessfullyEvent) {
                        // Only the unbind flow reacts to a logout. From the double-account path it
                        // returns to WeixinLoginFragment, keeping that page because the inclusive
                        // flag is false; otherwise it goes home.
                        if ("dismiss_mobile".equalsIgnoreCase(verificationCodeType)) {
                            if (isFromDoubleAccount) {
                                popBackStack(WeixinLoginFragment.class.getSimpleName(), false);
                            } else {
                                backHome();
                            }
                        }
                    }
                }, new IgnoreThrowableAction1())
        );

        addSubscription(
                bindFragment(GKEventBus.createObservable(WeixinOAuthBackEvent.class))
                        .filter(new Func1<WeixinOAuthBackEvent, Boolean>() {
                            @Override
                            public Boolean call(WeixinOAuthBackEvent weixinOAuthBackEvent) {
                                // Drops OAuth results meant for other pages; the page id matches
                                // the one passed to WeixinHelper.auth in the PostSignInEvent
                                // handler.
                                return weixinOAuthBackEvent.getTargetPageId() == getPageId();
                            }
                        })
                        .subscribe(new CatchThrowableAction1<WeixinOAuthBackEvent>() {
                            @Override
                            public void catchThrowableCall(WeixinOAuthBackEvent weixinOAuthBackEvent) {
                                switch (weixinOAuthBackEvent.getStateCode()) {
                                    // The 24928 state carries an auth code, which is combined with
                                    // the code still in the boxes to register with both mobile and
                                    // WeChat. Any other state closes the dialog opened by
                                    // PostSignInEvent and toasts the event's message.
                                    case 24928:
                                        String weixinAuthCode = weixinOAuthBackEvent.getAuthCode();
                                        String mobileVerificationCode = verification_code_input.getInputContent();
                                        mobileRegister(mobile, mobileVerificationCode, weixinAuthCode);
                                        break;
                                    default:
                                        dismissProgressDialog();
                                        showShortToast(weixinOAuthBackEvent.getErrorMessage());
                                        break;
                                }
                            }
                        }, new IgnoreThrowableAction1())
        );

        addSubscription(
                bindFragment(GKEventBus.createObservable(PostSignInEvent.class)).subscribe(new Action1<PostSignInEvent>() {
                    @Override
                    public void call(PostSignInEvent postSignInEvent) {
                        // Guards against the event arriving before initView has found the input
                        // view.
                        if (verification_code_input != null) {
                            showProgressDialog();
                            String verificationCode = verification_code_input.getInputContent();
                            // With WeChat, only the authorization starts here, and the
                            // registration continues in the WeixinOAuthBackEvent handler. Without
                            // WeChat, the mobile-only registration runs at once.
                            if (postSignInEvent.isWithWeChat()) {
                                WeixinHelper.getInstance().auth(getPageId());
                            } else {
                                mobileRegisterWithoutWeixin(mobile, verificationCode);
                            }
                        }
                    }
                }, new IgnoreThrowableAction1())
        );

        addSubscription(bindFragment(GKEventBus.createObservable(RecognizeCaptchaSuccessfullyEvent.class))
                .filter(new Func1<RecognizeCaptchaSuccessfullyEvent, Boolean>() {
                    @Override
                    public Boolean call(RecognizeCaptchaSuccessfullyEvent recognizeCaptchaSuccessfullyEvent) {
                        // Only captcha results produced for this page, by the dialog opened with
                        // getPageId() after global_limit_exceeded, are handled.
                        return recognizeCaptchaSuccessfullyEvent.getPageId() == getPageId();
                    }
                })
                .subscribe(new Action1<RecognizeCaptchaSuccessfullyEvent>() {
                    @Override
                    public void call(RecognizeCaptchaSuccessfullyEvent recognizeCaptchaSuccessfullyEvent) {
                        // The captcha result becomes the token of a fresh code request for the
                        // same mobile.
                        retrieveMobileVerificationCode(mobile, recognizeCaptchaSuccessfullyEvent.getResult());
                    }
                }, new IgnoreThrowableAction1()));

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The back icon runs the base back(), not the isBack handling of the resend view.
        findViewById(R.id.image_view_back).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                back();
            }
        });
        text_view_tip = (TextView) findViewById(R.id.text_view_tip);
        verification_code_input = (VerificationCodeView) findViewById(R.id.verification_code_input);
        text_view_time_counter_and_resend = (TextView) findViewById(R.id.text_view_time_counter_and_resend);

        // The init calls come after the three findViewById lookups because each writes to those
        // views; initTextViewTip also reads error before any request can clear it.
        initTextViewTip();
        // 初始化验证码框
        initVerificationCodeView();
        //设置获取多少验证码，并开启倒计时
        initTextViewTimeCounterAndResend();
        // 初始化验证码相关工具类
        initVerificationCodeHelper();

        text_view_time_counter_and_resend.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View v) {
                // A click resets the tip to the grey hint and clears the boxes. If isBack is set
                // it clears the flag and pops one entry; otherwise it asks for a new code with no
                // captcha token.
                if (!isLogining) {
                    text_view_tip.setTextColor(ResUtil.getColor(getContext(), R.color.color_999999));
                    text_view_tip.setText(Html.fromHtml(getContext().getString(R.string.mentor_verification_code_tip, mobile)));
                    verification_code_input.clearInputContent();
                    if (isBack) {
                        isBack = false;
                        popBackStack(1);
                    } else {
                        retrieveMobileVerificationCode(mobile, null);
                    }
                }
            }
        });
    }

    private void retrieveVerificationCodeList(String mobile, final boolean enter) {
        Map<String, String> headerMap = MentorAPIHeadersHelper.getInstance().getBasicHeaders();

        addSubscription(
                bindFragment(
                        Mentorauthv2NetManager.getInstance().headers(headerMap)
                                .create(VerificationCodeApi.class)
                                .getVerificationCodeList(null, mobile)
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<List<VerificationCode>, Integer>() {
                                    @Override
                                    public Integer call(List<VerificationCode> verificationCodeList) {
                                        if (verificationCodeList != null && verificationCodeList.size() > 0) {
                                            VerificationCode verificationCode = verificationCodeList.get(0);
                                            if (verificationCode != null) {
                                                return verificationCode.getVerificationCode();
                                            }
                                        }
                                        return null;
                                    }
                                })
                ).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(final Integer verificationCode) {
                        if (enter) {
                            verification_code_input.setEditTextContent(String.format("%s", verificationCode));
                        }
                        showLongToast(String.format("%s", verificationCode));
                    }
                }, new IgnoreThrowableAction1())
        );

    }

    private void initTextViewTip() {
        // An argument error is shown twice, as a toast and as red tip text. Otherwise the mobile
        // is formatted into the HTML string resource and shown in grey.
        if (error != null) {
            showShortToast(error.getText());
            text_view_tip.setTextColor(ResUtil.getColor(getContext(), R.color.color_f85f48));
            text_view_tip.setText(error.getText());
        } else {
            text_view_tip.setTextColor(ResUtil.getColor(getContext(), R.color.color_999999));
            text_view_tip.setText(Html.fromHtml(getContext().getString(R.string.mentor_verification_code_tip, mobile)));
        }
    }

    private void initVerificationCodeView() {
        // Refills the boxes from dataHelper, so a recreated page keeps a partly typed code.
        String inputString = dataHelper.getInputString();
        if (inputString != null) {
            verification_code_input.setEditTextContent(inputString);
        }
        verification_code_input.getEditText().setFocusable(true);
        verification_code_input.getEditText().requestFocus();
        // The keyboard request runs 500 ms later from a java.util.Timer task rather than at once.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                inputManager = (InputMethodManager) verification_code_input.getEditText().getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(verification_code_input.getEditText(), 1);
            }

        }, 500);

        verification_code_input.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete(int length) {
                // Every change is copied into dataHelper so saved state always holds the latest
                // partial code.
                dataHelper.setInputString(verification_code_input.getInputContent());
                // Dispatches only when both the reported length and the content length equal the
                // box count; with 6 boxes, length 6 and content "123456" pass, while length 6 with
                // 5 characters does not.
                if (length == verification_code_input.getEtNumber() &&
                        verification_code_input.getInputContent().length() == verification_code_input.getEtNumber()) {
                    final String verificationCode = verification_code_input.getInputContent();
                    showProgressDialog();
                    // Both mobile_register and mobile_login go to mobileLogin, and dismiss_mobile
                    // and change_mobile_first both go to isSelfMobile. Any other type, including
                    // null, binds a new mobile through changeMobileApi.
                    if ("mobile_register".equals(verificationCodeType)) {
                        mobileLogin(mobile, verificationCode);
                    } else if ("mobile_login".equals(verificationCodeType)) {
                        mobileLogin(mobile, verificationCode);
                    } else if ("weixin_register".equals(verificationCodeType)) {
                        weixinRegister(mobile, verificationCode, weixinAccessToken);
                    } else if ("weixin_login".equals(verificationCodeType)) {
                        weixinLogin(mobile, verificationCode, tokenDetail);
                    } else if ("dismiss_mobile".equals(verificationCodeType)) {
                        isSelfMobile(verificationCode);
                    } else if ("change_mobile_first".equals(verificationCodeType)) {
                        isSelfMobile(verificationCode);
                    } else {
                        changeMobileApi(verificationCode);
                    }
                }
            }

            @Override
            public void deleteContent() {
                // Deleting also updates dataHelper but never starts a request.
                dataHelper.setInputString(verification_code_input.getInputContent());
            }
        });
    }

    private void initTextViewTimeCounterAndResend() {
        // The colour state list gives the disabled look during the countdown;
        // updateTextViewTimeCounterAndResendView replaces it with a plain colour once finished.
        text_view_time_counter_and_resend.setTextColor(getResources().getColorStateList(R.color.selector_f85f45_e1e1e1));
        // A timer is built only once, and only when there was no argument error. Otherwise the
        // view is enabled at once so the user can request a code.
        if (countDownTimer == null && error == null) {
            // Counts 60 s in 1 s ticks; each tick shows whole seconds left, so 59800 ms remaining
            // displays "59S".
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Marking not-finished on every tick lets saved state record a running
                    // countdown.
                    dataHelper.setCountTimerFinish(false);
                    updateTextViewTimeCounterAndResendView(false);
                    text_view_time_counter_and_resend.setText(String.format("%sS", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    dataHelper.setCountTimerFinish(true);
                    updateTextViewTimeCounterAndResendView(true);
                }
            }.start();
        } else {
            updateTextViewTimeCounterAndResendView(true);
        }

        // A recreated page whose countdown had already finished is re-enabled right away; that
        // call also cancels the timer just started above.
        if (dataHelper.isCountTimerFinish()) {
            updateTextViewTimeCounterAndResendView(true);
        }
    }

    /**
     * true enables the view, switches to the red colour, cancels any running countdown and sets
     * one of two fixed labels chosen by isBack. false only disables it, and onTick supplies the
     * text.
     */
    private void updateTextViewTimeCounterAndResendView(boolean isFinish) {
        if (isFinish) {
            text_view_time_counter_and_resend.setEnabled(true);
            text_view_time_counter_and_resend.setTextColor(getResources().getColor(R.color.color_f85f48));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (isBack) {
                text_view_time_counter_and_resend.setText("返回上一步");
            } else {
                text_view_time_counter_and_resend.setText("重新发送");
            }
        } else {
            text_view_time_counter_and_resend.setEnabled(false);
        }
    }

    private void initVerificationCodeHelper() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground, since
        // initVerificationCodeView opened it.
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick no longer writes to views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void clearView() {
        super.clearView();
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        Gson gson = new Gson();
        // Copies the live input into the helper before serialising it, so the saved JSON matches
        // what is on screen.
        dataHelper.setInputString(verification_code_input.getInputContent());
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    /**
     * Asks the auth service to send a code to the number. token is null for a plain resend and the
     * captcha result after recognition. The call is deferred to the io scheduler until subscribed.
     */
    private Observable<Ok> postMobileVerification(String mobileNumber, String token) {
        CreateMobileVerification verification = new CreateMobileVerification();
        verification.setMobile(mobileNumber);
        verification.setToken(token);
        Map<String, String> headerMap = MentorAPIHeadersHelper.getInstance().getBasicHeaders();
        return
                Mentorauthv2NetManager.getInstance()
                        .headers(headerMap)
                        .create(AUTHENTICATIONApi.class)
                        .postMobileVerification(null, verification)
                        .subscribeOn(Schedulers.io());
    }

    private void retrieveMobileVerificationCode(final String mobileNumber, String token) {
        // doOnCompleted runs only when the request succeeds. With no timer yet, because the page
        // opened with an error, it clears error and builds and starts the countdown. Otherwise it
        // restarts the existing timer from 60 s.
        addSubscription(bindFragment(postMobileVerification(mobileNumber, token))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (countDownTimer == null) {
                            error = null;
                            initTextViewTimeCounterAndResend();
                        } else {
                            countDownTimer.start();
                        }
                    }
                })
                .subscribe(new Action1<com.veltadex.mentor.mentorauthv2.model.Ok>() {
                    @Override
                    public void call(Ok ok) {
                        showShortToast("获取验证码成功！");
                    }
                }, new SimpleGKErrorHandler(this) {
                    @Override
                    public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                        // global_limit_exceeded opens the captcha dialog keyed to this page, whose
                        // result comes back through RecognizeCaptchaSuccessfullyEvent. Known code
                        // errors go to errorVerificode, and anything else to the default handler.
                        if (error != null && "global_limit_exceeded".equals(error.getErrorCode())) {
                            RecognizeCaptchaDialogFragment.newInstance(getPageId()).show();
                        } else if (!errorVerificode(code, error)) {
                            super.onHttpError(code, error);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After the default handling the resend view is re-enabled, so a failed
                        // request never leaves it disabled.
                        super.onError(throwable);
                        updateTextViewTimeCounterAndResendView(true);
                    }
                }));
    }

    private void dismissMobile() {
        // 解绑手机
        Map<String, String> map = new HashMap<>();
        // Authenticates with the temporary token from the arguments, not the stored account token.
        map.put("Authorization", temToken);
        addSubscription(
                bindFragment(Mentorauthv2NetManager.getInstance().headers(map).create(AUTHENTICATIONApi.class)
                        .deleteMobileBind(null)
                        .subscribeOn(Schedulers.io()))
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                dismissProgressDialog();
                            }
                        })
                        .subscribe(new Action1<com.veltadex.mentor.mentorauthv2.model.None>() {
                            @Override
                            public void call(com.veltadex.mentor.mentorauthv2.model.None none) {
                                // A successful unbind clears the stored account.
                                AccountHelper.getInstance().clearAccount();
                            }
                        }, new SimpleGKErrorHandler(this, true, true) {
                            @Override
                            public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                                if (!errorVerificode(code, error)) {
                                    super.onHttpError(code, error);
                                }
                            }
                        }
                        ));

    }

    /**
     * Confirms with the temporary token that the typed code belongs to the account's own mobile.
     * Only ok true goes on: the unbind flow continues to dismissMobile, and the change flow opens
     * BindMobileFragment as change_mobile_first. ok false only closes the dialog.
     */
    private void isSelfMobile(String code) {
        // 验证手机号
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", temToken);
        ConfirmMobile confirmMobile = new ConfirmMobile();
        confirmMobile.setCode(code);
        addSubscription(bindFragment(Mentorauthv2NetManager.getInstance().headers(map).create(com.veltadex.mentor.mentorauthv2.api.ACCOUNTApi.class)
                .postSelfMobileVerify(null, confirmMobile)
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                dismissProgressDialog();
                            }
                        })
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<Ok>() {
                    @Override
                    public void call(com.veltadex.mentor.mentorauthv2.model.Ok ok) {
                        if (ok.getOk()) {
                            if ("dismiss_mobile".equals(verificationCodeType)) {
                                //注销
                                dismissMobile();
                            } else {
                                // 换绑跳转到 老化通过，绑定新手机
                                BindMobileFragment.newInstance(loginSource, "change_mobile_first", null, null).show();
                            }
                        }

                    }
                }, new SimpleGKErrorHandler(this, true, true))
        );
    }

    /**
     * Binds the page's mobile with the code using the net manager's default headers. Ok true
     * refreshes the account; ok false opens the double-account page with tokenDetail's access
     * token (the logged-in account's when the page came from the settings, which pass none); a
     * null status does nothing more.
     */
    private void changeMobileApi(String mobileVerificationCode) {
        // 换绑
        MobileVerification mobileVerification = new MobileVerification();
        mobileVerification.setMobile(mobile);
        mobileVerification.setCode(mobileVerificationCode);
        addSubscription(
                bindFragment(Mentorauthv2NetManager.getInstance().create(AUTHENTICATIONApi.class)
                        .putMobileBind(null, mobileVerification)
                        .subscribeOn(Schedulers.io()))
                 .doAfterTerminate(new Action0() {
                     @Override
                     public void call() {
                         dismissProgressDialog();
                     }
                 })
                .subscribe(new Action1<BindStatus>() {
                    @Override
                    public void call(BindStatus bindStatus) {
                        if (bindStatus != null) {
                            if (BooleanUtils.booleanValue(bindStatus.getOk())) {
                                showShortToast(CHANGE_MOBILE_SUCCESSFULLY);
                                retrieveUserDetailForChangeMobile();
                            } else {
                                DoubleAccountFragment.newInstance("微信", bindStatus, tokenDetail != null ? tokenDetail.getAccessToken() : AccountHelper.getInstance().getAccessToken()).show();
                            }
                        }
                    }
                }, new SimpleGKErrorHandler(this, true, true) {
                    @Override
                    public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                        if (!errorVerificode(code, error)) {
                            super.onHttpError(code, error);
                        }
                    }
                }));
    }

    /**
     * "both" logs in with the WeChat openid and access token as username and password, plus mobile
     * and code, so weixinAccessToken must be non-null. Any other approach uses the mobile as
     * username and the code as password. For example, "mobile" with code "1234" sends password
     * "1234".
     */
    private com.veltadex.mentor.mentorauthv2.model.Authentication getAuthentication(String authApproachType, String mobile, String code, WeixinAccessToken weixinAccessToken) {
        com.veltadex.mentor.mentorauthv2.model.Authentication authentication = new com.veltadex.mentor.mentorauthv2.model.Authentication();
        authentication.setAuthApproach(authApproachType);
        authentication.setGrantType(PASSWORD);
        if ("both".equalsIgnoreCase(authApproachType)) {
            authentication.setUsername(weixinAccessToken.getOpenid());
            authentication.setPassword(weixinAccessToken.getAccessToken());
            authentication.setMobile(mobile);
            authentication.setCode(code);
        } else {
            authentication.setUsername(mobile);
            authentication.setPassword(code);
        }
        return authentication;
    }

    /**
     * Posts the credentials to the JWT endpoint with the basic headers and yields only the body.
     */
    private Observable<JWTDetail> retrieveTokenDetail(com.veltadex.mentor.mentorauthv2.model.Authentication authentication) {
        Map<String, String> headerMap = MentorAPIHeadersHelper.getInstance().getBasicHeaders();
        return Mentorauthv2NetManager.getInstance()
                .headers(headerMap)
                .create(AUTHENTICATIONApi.class)
                .postOauthJwt(null, authentication)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Yields the full Retrofit response so response headers can be read; the headers are copied
     * into a new map before being handed to the net manager.
     */
    private Observable<Response<JWTDetail>> retrieveTokenDetailWithResponse(com.veltadex.mentor.mentorauthv2.model.Authentication authentication) {
        Map<String, String> headerMap = new LinkedHashMap<>(MentorAPIHeadersHelper.getInstance().getBasicHeaders());
        return Mentorauthv2NetManager.getInstance()
                .headers(headerMap)
                .create(AUTHENTICATIONApi.class)
                .postOauthJwtWithResponse(null, authentication)
                .subscribeOn(Schedulers.io());
    }

    private Observable<ZipData2<JWTDetail, Boolean>> retrieveTokenDetailWithIsNewUser(com.veltadex.mentor.mentorauthv2.model.Authentication authentication) {
        return retrieveTokenDetailWithResponse(authentication)
                .flatMap(new Func1<Response<JWTDetail>, Observable<ZipData2<JWTDetail, Boolean>>>() {
                    @Override
                    public Observable<ZipData2<JWTDetail, Boolean>> call(Response<JWTDetail> tokenDetailResponse) {
                        // A 2xx response becomes the body plus the is_new_user header compared to
                        // "true" ignoring case, so a missing header gives false. Other statuses
                        // are turned into HttpException, so onHttpError handlers see them as they
                        // would for body-only calls.
                        if (tokenDetailResponse.isSuccessful()) {
                            String responseHeaderIsNewUser = tokenDetailResponse.headers().get("is_new_user");
                            return Observable.just(
                                    new ZipData2<>(
                                            tokenDetailResponse.body(),
                                            "true".equalsIgnoreCase(responseHeaderIsNewUser)
                                    )
                            );
                        } else {
                            return Observable.error(new retrofit2.HttpException(tokenDetailResponse));
                        }

                    }
                });
    }

    /**
     * Fetches the account for a fresh token by sending "JWT " plus its access token, without using
     * the stored account.
     */
    private Observable<AccountDetail> retrieveUserDetail(JWTDetail tokenDetail) {
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", String.format("%s %s", "JWT", tokenDetail.getAccessToken()));
        return Mentorv1NetManager.getInstance()
                .headers(map)
                .create(SELFApi.class)
                .getSelf(null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Logs in with mobile and code. Errors close the dialog; success goes on to
     * retrieveUserDetailForMobileLogin, which closes it later.
     */
    private void mobileLogin(String mobile, String verificationCode) {
        addSubscription(
                bindFragment(retrieveTokenDetail(getAuthentication("mobile", mobile, verificationCode, null)))
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissProgressDialog();
                            }
                        })
                        .subscribe(new Action1<JWTDetail>() {
                            @Override
                            public void call(JWTDetail tokenDetail) {
                                retrieveUserDetailForMobileLogin(tokenDetail);
                            }
                        }, new SimpleGKErrorHandler(this, true, true) {
                            @Override
                            public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                                // A 401 user_not_found opens the WeChat authorization dialog in
                                // sign_in mode. The tokenDetail passed here is the fragment field
                                // from the arguments, not a login result, and may be null.
                                if (code == 401 && error != null && "user_not_found".equals(error.getErrorCode())) {
                                    WeChatAuthorizationDialog.newInstance(loginSource, "sign_in", tokenDetail).show();
                                } else if (!errorVerificode(code, error)) {
                                    super.onHttpError(code, error);
                                }
                            }
                        })
        );
    }

    /**
     * Registers with the mobile alone under the mobile_without_weixin approach; the is-new-user
     * flag is ignored and only the token is used.
     */
    private void mobileRegisterWithoutWeixin(String mobile, String verificationCode) {
        addSubscription(
                bindFragment(
                        retrieveTokenDetailWithIsNewUser(getAuthentication("mobile_without_weixin", mobile, verificationCode, null))
                )
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissProgressDialog();
                            }
                        })
                        .subscribe(new Action1<ZipData2<JWTDetail, Boolean>>() {
                            @Override
                            public void call(ZipData2<JWTDetail, Boolean> zipData2) {
                                retrieveUserDetailForMobileRegister(zipData2.getData1());
                            }
                        }, new SimpleGKErrorHandler(this, true, true) {
                            @Override
                            public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                                if (!errorVerificode(code, error)) {
                                    super.onHttpError(code, error);
                                }
                            }
                        })
        );
    }

    /**
     * Chains three steps: exchange the WeChat auth code for an access token, log in with both
     * credentials, then keep all three values. Only the JWT is used afterwards.
     * ALREADY_BIND_MOBILE opens BindWxFailureFragment, and other code errors go through
     * errorVerificode.
     */
    private void mobileRegister(final String mobile, final String verificationCode, String weixinAuthCode) {
        addSubscription(
                bindFragment(
                        WeixinHelper.getInstance()
                                .retrieveAccessToken(weixinAuthCode)
                                .flatMap(new Func1<WeixinAccessToken, Observable<ZipData3<WeixinAccessToken, JWTDetail, Boolean>>>() {
                                    @Override
                                    public Observable<ZipData3<WeixinAccessToken, JWTDetail, Boolean>> call(final WeixinAccessToken weixinAccessToken) {
                                        return
                                                retrieveTokenDetailWithIsNewUser(getAuthentication("both", mobile, verificationCode, weixinAccessToken))
                                                        .map(new Func1<ZipData2<JWTDetail, Boolean>, ZipData3<WeixinAccessToken, JWTDetail, Boolean>>() {
                                                            @Override
                                                            public ZipData3<WeixinAccessToken, JWTDetail, Boolean> call(ZipData2<JWTDetail, Boolean> zipData2) {
                                                                return new ZipData3<>(weixinAccessToken, zipData2.getData1(), zipData2.getData2());
                                                            }
                                                        });
                                    }
                                })
                ).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                    }
                })
                        .subscribe(new Action1<ZipData3<WeixinAccessToken, JWTDetail, Boolean>>() {
                            @Override
                            public void call(ZipData3<WeixinAccessToken, JWTDetail, Boolean> zipData3) {
                                retrieveUserDetailForMobileRegister(zipData3.getData2());
                            }
                        }, new SimpleGKErrorHandler(this, true, false) {
                            @Override
                            public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                                if (error != null && ALREADY_BIND_MOBILE.equals(error.getErrorCode())) {
                                    BindWxFailureFragment.newInstance("").show();
                                } else if (!errorVerificode(code, error)) {
                                    super.onHttpError(code, error);
                                }
                            }
                        })
        );
    }

    /**
     * A null token skips the request. An account with WeChat bound has its token and account
     * stored and LoginSuccessfullyEvent posted. An account not bound, or with a null flag, opens
     * the WeChat authorization dialog in login mode with the new token and stores nothing.
     */
    private void retrieveUserDetailForMobileLogin(final JWTDetail tokenDetail) {
        if (tokenDetail != null) {
            addSubscription(
                    bindFragment(retrieveUserDetail(tokenDetail))
                            .doAfterTerminate(new Action0() {
                                @Override
                                public void call() {
                                    dismissProgressDialog();
                                }
                            })
                            .subscribe(new Action1<AccountDetail>() {
                                @Override
                                public void call(AccountDetail userDetail) {
                                    if (userDetail != null) {
                                        if (userDetail.getIsWeixinAppBound() != null && userDetail.getIsWeixinAppBound()) {
                                            AccountHelper.getInstance().writeTokenDetail(tokenDetail);
                                            AccountHelper.getInstance().writeAccountDetail(userDetail);
                                            GKEventBus.post(new LoginSuccessfullyEvent(loginSource));
                                        } else {
                                            WeChatAuthorizationDialog.newInstance(loginSource, "login", tokenDetail).show();
                                        }
                                    }
                                }
                            }, new SimpleGKErrorHandler(this, true, true))
            );
        }
    }

    /**
     * Registration results are stored without checking the WeChat binding, the account first and
     * then the token, before LoginSuccessfullyEvent is posted.
     */
    private void retrieveUserDetailForMobileRegister(final JWTDetail tokenDetail) {
        if (tokenDetail != null) {
            addSubscription(
                    bindFragment(retrieveUserDetail(tokenDetail))
                            .doAfterTerminate(new Action0() {
                                @Override
                                public void call() {
                                    dismissProgressDialog();
                                }
                            })
                            .subscribe(new Action1<AccountDetail>() {
                                @Override
                                public void call(AccountDetail userDetail) {
                                    if (userDetail != null) {
                                        AccountHelper.getInstance().writeAccountDetail(userDetail);
                                        AccountHelper.getInstance().writeTokenDetail(tokenDetail);
                                        GKEventBus.post(new LoginSuccessfullyEvent(loginSource));
                                    }
                                }
                            }, new SimpleGKErrorHandler(this, true, true))
            );
        }
    }

    private void weixinRegister(String mobile, String verificationCode, final WeixinAccessToken weixinAccessToken) {
        // Without a WeChat token from the arguments no request is sent and the progress dialog
        // opened by inputComplete stays up.
        if (weixinAccessToken != null) {
            com.veltadex.mentor.mentorauthv2.model.Authentication authentication = new com.veltadex.mentor.mentorauthv2.model.Authentication();
            authentication.setAuthApproach("both");
            authentication.setGrantType(PASSWORD);
            authentication.setUsername(weixinAccessToken.getOpenid());
            authentication.setPassword(weixinAccessToken.getAccessToken());
            addSubscription(bindFragment(retrieveTokenDetailWithIsNewUser(getAuthentication("both", mobile, verificationCode, weixinAccessToken)))
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    dismissProgressDialog();
                                }
                            })
                            .subscribe(new Action1<ZipData2<JWTDetail, Boolean>>() {
                                @Override
                                public void call(ZipData2<JWTDetail, Boolean> zipData2) {
                                    retrieveUserDetailForWeixin(zipData2.getData1());
                                }
                            }, new SimpleGKErrorHandler(this, true, true) {
                                @Override
                                public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                                    // ALREADY_BIND_WEIXIN opens BindMobilePhoneFailureFragment,
                                    // and other code errors go through errorVerificode.
                                    if (error != null && ALREADY_BIND_WEIXIN.equals(error.getErrorCode())) {
                                        BindMobilePhoneFailureFragment.newInstance(null).show();
                                    } else if (!errorVerificode(code, error)) {
                                        super.onHttpError(code, error);
                                    }
                                }
                            })
            );
        }
    }

    /**
     * Binds the typed mobile to the WeChat account given by tokenDetail, using it as a JWT bearer.
     * ok true fetches and stores the account. ok false opens the double-account page with the same
     * token and closes the dialog itself, since no further request follows.
     */
    private void weixinLogin(String mobile, String verificationCode, final JWTDetail tokenDetail) {
        if (tokenDetail != null) {
            Map<String, String> map = new HashMap<>();
            map.put("Authorization", String.format("%s %s", "JWT", tokenDetail.getAccessToken()));
            MobileVerification mobileVerification = new MobileVerification();
            mobileVerification.setMobile(mobile);
            mobileVerification.setCode(verificationCode);
            addSubscription(bindFragment(
                    Mentorauthv2NetManager.getInstance()
                            .headers(map)
                            .create(AUTHENTICATIONApi.class)
                            .postMobileBind(null, mobileVerification)
                            .subscribeOn(Schedulers.io()))
                            .doOnError(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    dismissProgressDialog();
                                }
                            })
                            .subscribe(new Action1<BindStatus>() {
                                @Override
                                public void call(BindStatus bindStatus) {
                                    if (bindStatus != null) {
                                        if (BooleanUtils.booleanValue(bindStatus.getOk())) {
                                            retrieveUserDetailForWeixin(tokenDetail);
                                        } else {
                                            DoubleAccountFragment.newInstance("微信", bindStatus, tokenDetail.getAccessToken()).show();
                                            dismissProgressDialog();
                                        }
                                    }
                                }
                            }, new SimpleGKErrorHandler(this, true, true) {
                                @Override
                                public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                                    if (!errorVerificode(code, error)) {
                                        super.onHttpError(code, error);
                                    }
                                }
                            })
            );
        }
    }

    /**
     * Callers pass only non-null errors, because getText is read without a check.
     */
    private void updateTextViewTip(com.veltadex.mentor.mentorv1.model.Error error) {
        text_view_tip.setTextColor(ResUtil.getColor(getContext(), R.color.color_f85f48));
        text_view_tip.setText(error.getText());
    }

    /**
     * Handles the code-related server errors shared by every request. Each one handled shows the
     * error in red, re-enables the resend view, cancelling any countdown, and returns true so the
     * caller skips its default handler. Unmatched errors return false.
     */
    private boolean errorVerificode(int code, com.veltadex.mentor.mentorv1.model.Error error) {
        if (code == 400 && error != null && "times_limit_exceeded".equals(error.getErrorCode())) {
            showShortToast(error.getText());
            updateTextViewTip(error);
            updateTextViewTimeCounterAndResendView(true);
            return true;
        } else if (code == 400 && error != null && "verification_code_timeout".equals(error.getErrorCode())) {
            showShortToast(error.getText());
            updateTextViewTip(error);
            updateTextViewTimeCounterAndResendView(true);
            return true;
        } else if (code == 400 && error != null && "frequency_limit_exceeded".equals(error.getErrorCode())) {
            showShortToast(error.getText());
            updateTextViewTip(error);
            updateTextViewTimeCounterAndResendView(true);
            return true;
        } else if (code == 400 && error != null && VERIFICATION_CODE_ERROR_CODE.equals(error.getErrorCode())) {
            updateTextViewTip(error);
            updateTextViewTimeCounterAndResendView(true);
            return true;
        } else if (code == 401 && error != null && "bind_self_error".equalsIgnoreCase(error.getErrorCode())) {
            showShortToast(error.getText());
            isBack = true;
            updateTextViewTip(error);
            updateTextViewTimeCounterAndResendView(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the token and then the account, and posts LoginSuccessfullyEvent, after either WeChat
     * flow succeeds; a null token does nothing.
     */
    private void retrieveUserDetailForWeixin(final JWTDetail tokenDetail) {
        if (tokenDetail != null) {
            addSubscription(
                    bindFragment(retrieveUserDetail(tokenDetail))
                            .doAfterTerminate(new Action0() {
                                @Override
                                public void call() {
                                    dismissProgressDialog();
                                }
                            })
                            .subscribe(new Action1<AccountDetail>() {
                                @Override
                                public void call(AccountDetail userDetail) {
                                    if (userDetail != null) {
                                        AccountHelper.getInstance().writeTokenDetail(tokenDetail);
                                        AccountHelper.getInstance().writeAccountDetail(userDetail);
                                        GKEventBus.post(new LoginSuccessfullyEvent(loginSource));
                                    }
                                }
                            }, new SimpleGKErrorHandler(this, true, true))
            );
        }

    }

    /**
     * Refetches the account with the v1 net manager's default headers and rewrites only the
     * account, not the token. From the double-account path it pops seven entries; otherwise it
     * posts LoginSuccessfullyEvent, which pops three. The dialog was already closed by
     * changeMobileApi, so only errors close it here.
     */
    private void retrieveUserDetailForChangeMobile() {
        addSubscription(
                bindFragment(Mentorv1NetManager.getInstance()
                        .create(SELFApi.class)
                        .getSelf(null)
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissProgressDialog();
                            }
                        })
                        .subscribeOn(Schedulers.io()))
                        .subscribe(new Action1<AccountDetail>() {
                            @Override
                            public void call(AccountDetail userDetail) {
                                if (userDetail != null) {
                                    AccountHelper.getInstance().writeAccountDetail(userDetail);
                                    if (isFromDoubleAccount) {
                                        popBackStack(7);
                                    } else {
                                        GKEventBus.post(new LoginSuccessfullyEvent(loginSource));
                                    }

                                }
                            }
                        }, new SimpleGKErrorHandler(this, true, true))
        );
    }

    private void showProgressDialog() {
        // Any earlier dialog is dismissed and replaced, so repeated calls never stack two dialogs.
        // showNow adds it synchronously before the request starts.
        if (progressDialog == null) {
            progressDialog = ZHProgressDialog.newInstance();
        } else {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = ZHProgressDialog.newInstance();
        }
        progressDialog.showNow(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // dismissAllowingStateLoss lets this run even after the state is saved; the reference
            // is kept, and the next show replaces it.
            progressDialog.dismissAllowingStateLoss();
        }
    }
}
