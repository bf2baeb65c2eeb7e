/*
 * Runs a Weixin sign-in screen. The terms must be accepted before an OAuth request is started for
 * this fragment's page id. The matching callback event then drives a three-step chain: login
 * exchanges the auth code for a Weixin token, retrieveTokenDetail turns that token into a JWT, and
 * retrieveUserDetail loads the account with the JWT. Two flags are shared by the click handlers
 * and the chain: isPrivacyChecked, which gates any login, and isLogining, which is set at the
 * start of the chain and cleared wherever it ends.
 */
package com.veltadex.mentor.feature.login.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.action.CatchThrowableAction1;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.event.WeixinOAuthBackEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.fragment.FDFragment;
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler;
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils;
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper;
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.Authentication;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;
import com.veltadex.mentor.mentorv1.model.AccountDetail;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 微信登录 Fragment
 */

public final class WeixinLoginFragment extends FDFragment {

    /**
     * Bundle key under which newInstance stores the caller's login source; initData reads the
     * value back into loginSource.
     */
    static final private String ARG_LOGIN_SOURCE = "login-source";

    /**
     * Suggested login-source values. This class never compares against them; it only forwards
     * whatever string it was given to the follow-up screens and to LoginSuccessfullyEvent.
     */
    static public final String LOGIN_SOURCE_DEFAULT              ="login-source-default";
    static public final String LOGIN_SOURCE_HOME_PARTY           ="login_source_home_party";
    static public final String LOGIN_SOURCE_COLLECTLIST_FRAGMENT ="login_source_collectlist_fragment";
    static public final String LOGIN_SOURCE_PERSONAL_CENTER      ="login_source_personal_center";

    /**
     * The source travels in the fragment's arguments, which the framework restores when it
     * recreates the fragment. A null source is stored as it is and read back as null.
     */
    static public WeixinLoginFragment newInstance(final String loginSource) {
        final Bundle arguments = new Bundle();
        arguments.putString(ARG_LOGIN_SOURCE, loginSource);
        final WeixinLoginFragment fragment = new WeixinLoginFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_weixin_login;
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        // Listens for OAuth results on the app event bus. The filter keeps only events whose
        // target page id equals this fragment's page id, the same id passed to WeixinHelper.auth,
        // so results meant for other screens are ignored.
        addSubscription(bindFragment(GKEventBus.createObservable(WeixinOAuthBackEvent.class))
                .filter(new Func1<WeixinOAuthBackEvent, Boolean>() {
                    @Override
                    public Boolean call(final WeixinOAuthBackEvent weixinOAuthBackEvent) {
                        return weixinOAuthBackEvent.getTargetPageId() == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<WeixinOAuthBackEvent>() {
                    @Override
                    public void catchThrowableCall(WeixinOAuthBackEvent weixinOAuthBackEvent) {
                        // Only state code 0x6160 passes the auth code on to login. Any other code
                        // just shows the event's error message and leaves isLogining untouched.
                        if (weixinOAuthBackEvent.getStateCode() == 0x6160) {
                            final String authCode = weixinOAuthBackEvent.getAuthCode();
                            login(authCode);
                        } else {
                            showShortToast(weixinOAuthBackEvent.getErrorMessage());
                        }
                    }
                }, new IgnoreThrowableAction1())
        );
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Resets per-screen state each time data is initialised. The source comes from the
        // arguments, or is null when there are none; no request is running; and the terms start
        // unchecked, matching the empty box drawn in initView.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            loginSource = arguments.getString(ARG_LOGIN_SOURCE);
        } else {
            loginSource = null;
        }
        isLogining = false;
        isPrivacyChecked = false;
        // Records one view-screen analytics event for the login page per initData call.
        SA_APP_VIEW_SCREEN_HELPER.setViewScene("登录页");
        SA_APP_VIEW_SCREEN_HELPER.track();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The back arrow leaves the screen without looking at either flag.
        findViewById(R.id.image_view_back).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                back();
            }
        });
        final ImageView imageViewWeixinLogin = (ImageView) findViewById(R.id.image_view_weixin_login);
        final HashMap <String, Object> customPropertyMap = new HashMap<>();
        customPropertyMap.put("element_content", "微信登录");
        // Binds the Weixin button to the screen's analytics helper with an element_content
        // property before its click listener is set.
        AppClickUtils.bindSaAppViewScreenHelper(imageViewWeixinLogin, SA_APP_VIEW_SCREEN_HELPER, customPropertyMap);
        imageViewWeixinLogin.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                // With the terms already accepted, a tap starts authorization at once. Otherwise a
                // confirmation dialog is built, and only its positive button marks the terms
                // accepted and then starts authorization, so auth is never requested while
                // isPrivacyChecked is false.
                if (isPrivacyChecked) {
                    WeixinHelper.getInstance().auth(getPageId());
                } else {
                    final View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_confirm, null);
                    final TextView textView = dialogContentView.findViewById(R.id.text_view_message);
                    // Builds the prompt as leading text, then the agreement title, a connector and
                    // the privacy title. Each bracketed title carries its own clickable span from
                    // 0 to its full length, and appending copies the span into the builder, so
                    // only the titles react to taps.
                    final SpannableStringBuilder inputMessage = new SpannableStringBuilder();
                    inputMessage.append("请认真阅读并同意");
                    final SpannableString userAgreement = new SpannableString("《用户协议》");
                    userAgreement.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            BrowserFragment.newInstance(null,"https://www.app.example/falcon/mobile/help/agreement",false).show();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(0xfff85f48);
                            ds.setUnderlineText(false);
                        }
                    }, 0, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputMessage.append(userAgreement);

                    inputMessage.append("和");
                    final SpannableString userPrivacy = new SpannableString("《隐私协议》");
                    userPrivacy.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            BrowserFragment.newInstance(null,"https://www.app.example/falcon/mobile/help/privacy",false).show();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(0xfff85f48);
                            ds.setUnderlineText(false);
                        }
                    }, 0, userPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputMessage.append(userPrivacy);
                    textView.setText(inputMessage);
                    // LinkMovementMethod routes taps on the text to the ClickableSpans; without it
                    // the titles would look styled but do nothing.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());

                    // The negative button has no listener, so cancelling only closes the dialog
                    // and leaves isPrivacyChecked false.
                    final AlertDialog confirmPrivacy = new AlertDialog.Builder(getContext())
                            .setView(dialogContentView)
                            .setPositiveButton("我已阅读并同意", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The flag must be set before auth starts, because login drops
                                    // any callback that arrives while it is false. The hint is
                                    // redrawn as checked so the hint and the flag stay in step.
                                    isPrivacyChecked = true;
                                    ((TextView) findViewById(R.id.text_view_user_agreement_hint)).setText(Html.fromHtml("<font color=\"#f85f48\">&#9745; </font><font color=\"#999999\">我已阅读并同意</font>"));
                                    WeixinHelper.getInstance().auth(getPageId());
                                }
                            }).setNegativeButton("取消",null)
                            .create();
                    confirmPrivacy.show();
                }
            }
        });

        final TextView textViewMobileLogin = (TextView) findViewById(R.id.text_view_mobile_login);
        final HashMap<String, Object> mobileLogin = new HashMap<>();
        mobileLogin.put("element_content", "手机登录");
        AppClickUtils.bindSaAppViewScreenHelper(textViewMobileLogin, SA_APP_VIEW_SCREEN_HELPER, mobileLogin);
        textViewMobileLogin.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                // Switching to mobile login is ignored while a Weixin login is running. The same
                // source is passed on, so the other screen reports the same origin.
                if (!isLogining) {
                    MobileLoginFragment.Companion.newInstance(loginSource).show();
                }
            }
        });

        findViewById(R.id.text_view_user_agreement).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                // Opens the agreement page only when no login is running.
                if (isLogining == false) {
                    BrowserFragment.newInstance(null,"https://www.app.example/falcon/mobile/help/agreement",false).show();
                    new SaAppViewScreenHelper(true)
                            .setViewScene("示例用户协议");
                }
            }
        });

        final TextView textViewUserPrivacy = (TextView) findViewById(R.id.text_view_user_privacy);
        // The label is set from HTML so the connector is grey and the title uses the accent
        // colour. Tapping it opens the privacy page whatever the state of isLogining.
        textViewUserPrivacy.setText(Html.fromHtml("<font color=\"#999999\">和</font><font color=\"#f85f48\">《隐私协议》</font>"));
        textViewUserPrivacy.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                BrowserFragment.newInstance(null,"https://www.app.example/falcon/mobile/help/privacy",false).show();
            }
        });

        final TextView textViewAgreementHint = (TextView) findViewById(R.id.text_view_user_agreement_hint);
        // Starts with the unchecked look to match isPrivacyChecked being false after initData.
        textViewAgreementHint.setText(Html.fromHtml("<font color=\"#999999\">□ 我已阅读并同意</font>"));
        textViewAgreementHint.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                // The hint acts as a toggle. When checked, a tap unchecks it directly with no
                // dialog. When unchecked, the same kind of confirmation is required before it
                // becomes checked.
                if (isPrivacyChecked) {
                    isPrivacyChecked = false;
                    textViewAgreementHint.setText(Html.fromHtml("<font color=\"#999999\">□ 我已阅读并同意</font>"));
                } else {
                    // Builds the same two-link dialog as the Weixin button but with a different
                    // leading sentence and a tag on the content view. Its positive button only
                    // checks the box and does not start authorization.
                    final View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_privacy_confirm, null);
                    final TextView textView = dialogContentView.findViewById(R.id.text_view_message);
                    final SpannableStringBuilder inputMessage = new SpannableStringBuilder();
                    inputMessage.append("确认您已阅读并同意");
                    final SpannableString userAgreement = new SpannableString("《用户协议》");
                    userAgreement.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            BrowserFragment.newInstance(null,"https://www.app.example/falcon/mobile/help/agreement",false).show();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(0xfff85f48);
                            ds.setUnderlineText(false);
                        }
                    }, 0, userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputMessage.append(userAgreement);

                    inputMessage.append("和");
                    final SpannableString userPrivacy = new SpannableString("《隐私协议》");
                    userPrivacy.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            BrowserFragment.newInstance(null,"https://www.app.example/falcon/mobile/help/privacy",false).show();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setColor(0xfff85f48);
                            ds.setUnderlineText(false);
                        }
                    }, 0, userPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputMessage.append(userPrivacy);
                    textView.setText(inputMessage);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());

                    dialogContentView.setTag("dialog_privacy_confirm");

                    final AlertDialog confirmPrivacy = new AlertDialog.Builder(getContext())
                            .setView(dialogContentView)
                            .setPositiveButton("我已阅读并同意", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isPrivacyChecked = true;
                                    // The checked state shows a checked ballot box (&#9745;) in
                                    // place of the empty box used for the unchecked state.
                                    textViewAgreementHint.setText(Html.fromHtml("<font color=\"#f85f48\">&#9745; </font><font color=\"#999999\">我已阅读并同意</font>"));
                                }
                            }).setNegativeButton("取消",null)
                            .create();
                    confirmPrivacy.show();
                }
            }
        });
    }

    /**
     * First step of the chain. It returns early if a login is already running, which drops
     * repeated callbacks, or if the terms are unchecked. isLogining is set before subscribing, and
     * doOnError clears it before the error handler runs, so a failed exchange allows a retry. On
     * success the flag stays set and retrieveTokenDetail takes over clearing it.
     */
    private void login(final String authCode) {
        if (isLogining || !isPrivacyChecked) {
            return;
        }
        isLogining = true;
        addSubscription(bindFragment(WeixinHelper.getInstance().retrieveAccessToken(authCode))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLogining = false;
                    }
                })
                .subscribe(new Action1<WeixinAccessToken>() {
                    @Override
                    public void call(WeixinAccessToken weixinAccessToken) {
                        retrieveTokenDetail(weixinAccessToken);
                    }
                }, new SimpleGKErrorHandler(this, true, false))
        );
    }

    /**
     * 通过微信的 access_token 从 Mentor Auth V2 接口换取 JWTDetail
     */
    private void retrieveTokenDetail(final WeixinAccessToken weixinAccessToken) {
        // A null token ends the chain here, so the flag has to be cleared by hand in the else
        // branch; no stream is left to clear it.
        if (weixinAccessToken != null) {
            // Builds a password grant in which the Weixin openid serves as the username and the
            // Weixin access token as the password, with authApproach naming the Weixin app flow.
            final Authentication authentication = new Authentication();
            authentication.setAuthApproach("weixin_app");
            authentication.setGrantType("password");
            authentication.setUsername(weixinAccessToken.getOpenid());
            authentication.setPassword(weixinAccessToken.getAccessToken());
            // The request uses the shared API headers and is subscribed on the io scheduler.
            // doOnError clears isLogining for every failure, including the user_not_found case
            // handled below.
            addSubscription(bindFragment(Mentorauthv2NetManager.getInstance()
                    .headers(MentorAPIHeadersHelper.getInstance().getHeaders())
                    .create(AUTHENTICATIONApi.class)
                    .postOauthJwt(null, authentication)
                    .subscribeOn(Schedulers.io()))
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            isLogining = false;
                        }
                    })
                    .subscribe(new Action1<JWTDetail>() {
                        @Override
                        public void call(JWTDetail tokenDetail) {
                            retrieveUserDetail(tokenDetail);
                        }
                    }, new SimpleGKErrorHandler(this, true, true) {
                        @Override
                        public void onHttpError(int statusCode, com.veltadex.mentor.mentorv1.model.Error error) {
                            // A 401 whose error code matches user_not_found ignoring case
                            // (USER_NOT_FOUND also matches) sends the user to bind a mobile in
                            // register mode, with the Weixin token and no JWT. Any other status, a
                            // null error or a different code falls through to the default
                            // handling.
                            if (statusCode == 401 && error != null && error.getErrorCode().equalsIgnoreCase("user_not_found")) {
                                BindMobileFragment.newInstance(loginSource, "weixin_register", weixinAccessToken,null).show();
                            } else {
                                super.onHttpError(statusCode, error);
                            }
                        }
                    })
            );
        } else {
            isLogining = false;
        }
    }

    /**
     * Last step: fetches the account using only a hand-built header map, not
     * MentorAPIHeadersHelper. String.format joins the scheme and token with one space, so an
     * access token abc gives the value "JWT abc".
     */
    private void retrieveUserDetail(final JWTDetail tokenDetail) {
        if (tokenDetail != null) {
            final Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", String.format("%s %s", "JWT", tokenDetail.getAccessToken()));
            addSubscription(bindFragment(Mentorv1NetManager.getInstance()
                    .headers(headers)
                    .create(SELFApi.class)
                    .getSelf(null)
                    .subscribeOn(Schedulers.io()))
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            isLogining = false;
                        }
                    })
                    .subscribe(new Action1<AccountDetail>() {
                        @Override
                        public void call(AccountDetail user) {
                            // An account with a mobile number completes login: the JWT and account
                            // are stored, LoginSuccessfullyEvent carries the source, and the
                            // screen closes. With a null or empty mobile nothing is stored, and
                            // the user is sent to bind a mobile in login mode with the JWT and no
                            // Weixin token.
                            if (!TextUtils.isEmpty(user.getMobile())) {
                                AccountHelper.getInstance().writeTokenDetail(tokenDetail);
                                AccountHelper.getInstance().writeAccountDetail(user);
                                GKEventBus.post(new LoginSuccessfullyEvent(loginSource));
                                back();
                            }else {
                                BindMobileFragment.newInstance(loginSource,"weixin_login",null,tokenDetail).show();
                            }
                        }
                    }, new SimpleGKErrorHandler(this, true, true))
            );
        } else {
            // A null JWT ends the chain, so the flag is cleared here for the same reason as in
            // retrieveTokenDetail.
            isLogining = false;
        }
    }

    /**
     * True from the start of login until the chain ends. While it is set, new logins are refused
     * and the mobile-login and agreement links do nothing.
     */
    private boolean isLogining;
    /**
     * Whether the user accepted the terms. It is set only by a dialog's positive button and
     * cleared by initData or by tapping the checked hint.
     */
    private boolean isPrivacyChecked;
    /**
     * Origin of this login as given to newInstance, possibly null. It is forwarded to the
     * follow-up screens and to the success event.
     */
    private String loginSource;
}
