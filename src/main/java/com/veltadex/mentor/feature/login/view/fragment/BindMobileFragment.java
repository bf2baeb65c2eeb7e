/*
 * Collects a mobile number, asks the auth API to send a verification code to it, and on success
 * opens VerificationCodeFragment with the number, login source, code type and the two tokens.
 * newInstance stores the tokens as Gson JSON strings in the arguments, and initData parses them
 * back. If the server answers with a global limit error, a captcha dialog tagged with this page's
 * id is shown. Its success event comes back through the event bus subscription in initSubscription
 * and re-runs retrieveVerificationCode with the captcha result as the token. isLogining allows
 * only one request at a time.
 */
package com.veltadex.mentor.feature.login.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.fragment.FDFragment;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler;
import com.veltadex.mentor.feature.login.model.event.RecognizeCaptchaSuccessfullyEvent;
import com.veltadex.mentor.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment;
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper;
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.CreateMobileVerification;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorauthv2.model.Ok;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class BindMobileFragment extends FDFragment {

    /**
     * Argument keys; each value is stored as a String, the two token objects as JSON.
     */
    private static final String ARG_LOGIN_SOURCE = "login-source";
    private static final String ARG_VERIFICATION_CODE_TYPE = "verification_code_type";
    private static final String ARG_WEIXIN_ACCESS_TOKEN = "weixin_access_token";
    private static final String ARG_TOKEN_DETAIL = "token_detail";

    /**
     * Restored in initData and only forwarded unchanged to VerificationCodeFragment.
     */
    private String loginSource;
    private String verificationCodeType;
    private WeixinAccessToken weixinAccessToken;
    private JWTDetail tokenDetail;

    /**
     * True from the start of a code request until it terminates, so taps or captcha events that
     * arrive meanwhile are ignored.
     */
    private boolean isLogining;
    /**
     * These view references are cleared in clearView, which is why the listeners and
     * retrieveVerificationCode check them for null.
     */
    private EditText edit_text_mobile;
    private ImageView image_view_delete_mobile;
    private TextView text_view_next_step;

    /**
     * Gson turns a null token into the JSON literal null, and initData reads that back as null, so
     * callers may pass null for either token.
     */
    public static BindMobileFragment newInstance(String loginSource, String mobileVerificationCodeType,
                                                 WeixinAccessToken weixinAccessToken, JWTDetail tokenDetail) {
        final Bundle args = new Bundle();
        final Gson gson = new Gson();
        args.putString(ARG_LOGIN_SOURCE, loginSource);
        args.putString(ARG_VERIFICATION_CODE_TYPE, mobileVerificationCodeType);
        args.putString(ARG_WEIXIN_ACCESS_TOKEN, gson.toJson(weixinAccessToken));
        args.putString(ARG_TOKEN_DETAIL, gson.toJson(tokenDetail));
        final BindMobileFragment fragment = new BindMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        final Bundle args = getArguments();
        // Arguments missing entirely leave all four inputs null rather than keeping values from an
        // earlier run.
        if (args != null) {
            loginSource = args.getString(ARG_LOGIN_SOURCE);
            verificationCodeType = args.getString(ARG_VERIFICATION_CODE_TYPE);
            final Gson gson = new Gson();
            // Malformed token JSON is caught and turns into a null token instead of crashing the
            // screen.
            try {
                String jsonWeixinAccessToken = args.getString(ARG_WEIXIN_ACCESS_TOKEN);
                weixinAccessToken = gson.fromJson(jsonWeixinAccessToken, new TypeToken<WeixinAccessToken>() {
                }.getType());
            } catch (JsonSyntaxException je) {
                weixinAccessToken = null;
            }
            try {
                String jsonTokenDetail = args.getString(ARG_TOKEN_DETAIL);
                tokenDetail = gson.fromJson(jsonTokenDetail, new TypeToken<JWTDetail>() {
                }.getType());
            } catch (JsonSyntaxException je) {
                tokenDetail = null;
            }
        } else {
            loginSource = null;
            verificationCodeType = null;
            weixinAccessToken = null;
            tokenDetail = null;
        }
        // Resets the request guard so that a recreated fragment can send a request again.
        isLogining = false;
        // Names the screen for the view-tracking helper before recording the view.
        SA_APP_VIEW_SCREEN_HELPER.setViewScene("绑定手机号");
        SA_APP_VIEW_SCREEN_HELPER.track();
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        // Events come from GKEventBus and pass through bindFragment, so the subscription is added
        // with this fragment's other subscriptions.
        addSubscription(bindFragment(GKEventBus.createObservable(RecognizeCaptchaSuccessfullyEvent.class))
                .filter(new Func1<RecognizeCaptchaSuccessfullyEvent, Boolean>() {
                    @Override
                    public Boolean call(final RecognizeCaptchaSuccessfullyEvent recognizeCaptchaSuccessfullyEvent) {
                        // Only accepts events whose page id matches this fragment, which is the id
                        // handed to the captcha dialog it opens, so results meant for other pages
                        // are dropped.
                        return (recognizeCaptchaSuccessfullyEvent.getPageId() == getPageId());
                    }
                })
                .subscribe(new Action1<RecognizeCaptchaSuccessfullyEvent>() {
                               @Override
                               public void call(final RecognizeCaptchaSuccessfullyEvent recognizeCaptchaSuccessfullyEvent) {
                                   // Retries the code request, this time with the captcha result
                                   // sent as the token.
                                   retrieveVerificationCode(recognizeCaptchaSuccessfullyEvent.getResult());
                               }
                           },
                        new IgnoreThrowableAction1()
                )
        );
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        edit_text_mobile = (EditText) findViewById(R.id.edit_text_mobile);
        image_view_delete_mobile = (ImageView) findViewById(R.id.image_view_delete_mobile);
        text_view_next_step = (TextView) findViewById(R.id.text_view_next_step);
        findViewById(R.id.image_view_back).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(final int viewId, final View view) {
                back();
            }
        });
        TextView textViewBindMobile = (TextView) findViewById(R.id.text_view_bind_mobile);
        TextView textViewMobileHint = (TextView) findViewById(R.id.text_view_mobile_hint);
        textViewMobileHint.setText(Html.fromHtml(getContext().getString(R.string.mentor_bind_mobile_tip)));
        // The change_mobile_first type only changes the title here; the mapping to
        // change_mobile_second happens when the code fragment is opened.
        if ("change_mobile_first".equals(verificationCodeType)) {
            textViewBindMobile.setText("修改手机号");
            textViewMobileHint.setVisibility(View.GONE);
        } else {
            textViewMobileHint.setVisibility(View.GONE);
            textViewBindMobile.setText("绑定手机号");
        }
        edit_text_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            // The delete icon shows for any non-empty text, and Next is enabled only at exactly 11
            // characters (10 or 12 leave it disabled). The null check covers events that arrive
            // after clearView.
            @Override
            public void afterTextChanged(final Editable s) {
                if ((image_view_delete_mobile != null) && (text_view_next_step != null)) {
                    image_view_delete_mobile.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                    text_view_next_step.setEnabled(s.length() == 11);
                }
            }
        });
        image_view_delete_mobile.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(final int viewId, final View view) {
                if (edit_text_mobile != null) {
                    // Clearing the text fires afterTextChanged with length 0, which hides the
                    // delete icon and disables Next.
                    edit_text_mobile.setText(null);
                }
            }
        });
        text_view_next_step.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(final int viewId, final View view) {
                // A plain tap sends no captcha token; a token is only supplied after the captcha
                // dialog succeeds.
                retrieveVerificationCode(null);
            }
        });
    }

    /**
     * Drops the view references so later callbacks see null and do nothing, then hides the soft
     * keyboard.
     */
    @Override
    protected void clearView() {
        super.clearView();
        edit_text_mobile = null;
        image_view_delete_mobile = null;
        text_view_next_step = null;
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_bind_mobile;
    }

    /**
     * Sends the number from the input box, not a stored copy, so a captcha retry uses whatever the
     * field holds at that moment.
     */
    private void retrieveVerificationCode(final String recognizeCaptchaResult) {
        if (edit_text_mobile == null) {
            return;
        }
        final String newMobile = edit_text_mobile.getText().toString();
        // This only checks that the text is non-empty; the 11-digit rule is enforced by the Next
        // button's enabled state alone.
        if (!TextUtils.isEmpty(newMobile) && !isLogining) {
            isLogining = true;
            final CreateMobileVerification mobileVerification = new CreateMobileVerification();
            mobileVerification.setMobile(newMobile);
            mobileVerification.setToken(recognizeCaptchaResult);
            // The request carries the basic API headers and runs on the IO scheduler, and its
            // subscription goes through bindFragment like the event subscription.
            addSubscription(bindFragment(Mentorauthv2NetManager.getInstance()
                    .headers(MentorAPIHeadersHelper.getInstance().getBasicHeaders())
                    .create(AUTHENTICATIONApi.class)
                    .postMobileVerification(null, mobileVerification)
                    .subscribeOn(Schedulers.io()))
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            isLogining = false;
                        }
                    })
                    .subscribe(new Action1<Ok>() {
                        @Override
                        public void call(final Ok ok) {
                            showShortToast("获取验证码成功！");
                            // A first change-mobile step moves on to change_mobile_second. Every
                            // other type is passed through unchanged, for example a bind type
                            // stays the same type.
                            if ("change_mobile_first".equals(verificationCodeType)) {
                                VerificationCodeFragment.newInstance(loginSource, "change_mobile_second",
                                        newMobile, null, weixinAccessToken, tokenDetail).show();
                            } else {
                                VerificationCodeFragment.newInstance(loginSource, verificationCodeType,
                                        newMobile, null, weixinAccessToken, tokenDetail).show();
                            }
                        }
                    }, new SimpleGKErrorHandler(this, true, true) {
                        @Override
                        public void onHttpError(final int statusCode, final com.veltadex.mentor.mentorv1.model.Error error) {
                            // A global limit opens the captcha dialog with this page's id; solving
                            // it posts the event handled in initSubscription, which calls this
                            // method again.
                            if ((error != null) && "global_limit_exceeded".equals(error.getErrorCode())) {
                                RecognizeCaptchaDialogFragment.newInstance(getPageId()).show();
                            } else if ((error != null) && "invalid_mobile".equals(error.getErrorCode())) {
                                showShortToast(error.getText());
                            } else if ((error != null) && ("frequency_limit_exceeded".equals(error.getErrorCode())
                                    || "times_limit_exceeded".equals(error.getErrorCode()))) {
                                VerificationCodeFragment.newInstance(loginSource,
                                        "change_mobile_first".equals(verificationCodeType) ? "change_mobile_second" : verificationCodeType,
                                        newMobile, error, weixinAccessToken, tokenDetail).show();
                            } else {
                                // Any other error, or a null error body, falls back to the default
                                // handling of SimpleGKErrorHandler.
                                super.onHttpError(statusCode, error);
                            }
                        }
                    }));
        }
    }

}
