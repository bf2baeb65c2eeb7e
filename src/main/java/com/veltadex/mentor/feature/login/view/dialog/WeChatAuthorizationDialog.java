/*
 * Finishes a phone login or sign-up by offering to bind a WeChat account, then completes the login
 * with a temporary JWT passed in by the caller. For the login type, the action button starts
 * WeChat authorization for this page; the resulting WeixinOAuthBackEvent triggers bindingWechat,
 * which trades the auth code for a WeChat access token and posts a bind request. A successful bind
 * leads to handleLogin, which fetches the user and stores the token and account; a refused bind
 * opens a follow-up fragment instead. For the sign-up type, the buttons only post PostSignInEvent.
 * A progress dialog covers the network steps and is closed when they end.
 */
package com.veltadex.mentor.feature.login.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKLog;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.action.CatchThrowableAction1;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.event.WeixinOAuthBackEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.util.ModelUtil;
import com.veltadex.mentor.common.view.dialogfragment.ZHDialogFragment;
import com.veltadex.mentor.common.view.util.BooleanUtils;
import com.veltadex.mentor.common.view.util.TextViewUtils;
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler;
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.login.model.event.PostSignInEvent;
import com.veltadex.mentor.feature.login.view.fragment.BindWxFailureFragment;
import com.veltadex.mentor.feature.login.view.fragment.DoubleAccountFragment;
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper;
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.Account;
import com.veltadex.mentor.mentorauthv2.model.Authentication;
import com.veltadex.mentor.mentorauthv2.model.BindStatus;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;
import com.veltadex.mentor.mentorv1.model.AccountDetail;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Function: 微信授权对话框
 */
public final class WeChatAuthorizationDialog extends ZHDialogFragment {

    /**
     * Marks operateType as one of the TYPE_ constants; with source retention it only documents the
     * parameter and leaves nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface OperateType {}
    public static final String TYPE_MOBILE_LOGIN = "login";
    public static final String TYPE_MOBILE_SIGN_IN = "sign_in";

    public static final String TAG = "WeChatAuthorizationDialog";

    private static final String ARG_LOGIN_SOURCE = "login-source";
    private static final String ARG_TYPE = "type";
    private static final String ARG_TEMP_TOKEN_DETAIL = "token_detail";

    /**
     * tempToken is stored as the string from ModelUtil.getString and rebuilt with Gson in
     * initData, so that string must parse back into a JWTDetail; loginSource is only passed on in
     * LoginSuccessfullyEvent.
     */
    public static WeChatAuthorizationDialog newInstance(String loginSource, @OperateType String operateType, JWTDetail tempToken) {
        WeChatAuthorizationDialog fragment = new WeChatAuthorizationDialog();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_LOGIN_SOURCE, loginSource);
        arguments.putString(ARG_TYPE, operateType);
        arguments.putString(ARG_TEMP_TOKEN_DETAIL, ModelUtil.getString(tempToken));
        fragment.setDialogStyle(arguments, 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    private String loginSource;

    private String type;//操作：注册、登录
    private JWTDetail tokenDetail;

    private TextView text_view_title;
    private TextView text_view_content;
    private ImageView view_action_button_bg;
    private ImageView image_view_close;

    private ZHProgressDialog progressDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            loginSource = getArguments().getString(ARG_LOGIN_SOURCE);
            type = getArguments().getString(ARG_TYPE);
            // A token that cannot be parsed is only logged and leaves tokenDetail null, and
            // getAccessToken then falls back to an empty string.
            try {
                Gson gson = new Gson();
                String tokenDetailString = getArguments().getString(ARG_TEMP_TOKEN_DETAIL);
                tokenDetail = gson.fromJson(tokenDetailString, new TypeToken<JWTDetail>() {}.getType());
            } catch (Exception e) {
                GKLog.d(TAG, e.getMessage());
            }
        } else {
            loginSource = null;
        }
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        // Listens for WeChat authorization results, but only those whose target page id equals
        // this dialog's, the same id handed to WeixinHelper.auth, so results meant for other pages
        // are ignored.
        addSubscription(bindFragment(GKEventBus.createObservable(WeixinOAuthBackEvent.class))
                .filter(new Func1<WeixinOAuthBackEvent, Boolean>() {
                    @Override
                    public Boolean call(WeixinOAuthBackEvent weixinOAuthBackEvent) {
                        return weixinOAuthBackEvent.getTargetPageId() == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<WeixinOAuthBackEvent>() {
                    @Override
                    public void catchThrowableCall(WeixinOAuthBackEvent weixinOAuthBackEvent) {
                        // Only this one state code leads to binding with the returned auth code;
                        // any other code closes the progress dialog and shows the event's error
                        // message.
                        if (weixinOAuthBackEvent.getStateCode() == 24928) {
                            final String authCode = weixinOAuthBackEvent.getAuthCode();
                            //绑定微信
                            bindingWechat(authCode);
                        } else {
                            dismissProgressDialog();
                            showShortToast(weixinOAuthBackEvent.getErrorMessage());
                        }
                    }
                }, new IgnoreThrowableAction1())
        );
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        text_view_title = (TextView) findViewById(R.id.text_view_title);
        text_view_content = (TextView) findViewById(R.id.text_view_content);
        view_action_button_bg = (ImageView) findViewById(R.id.view_action_button_bg);
        image_view_close = (ImageView) findViewById(R.id.image_view_close);
        // The sign_in type shows a sign-up success title; any other value, including null, shows
        // the login success title.
        String title = "sign_in".equals(type) ? "注册成功" : "登录成功";
        text_view_title.setText(title);
        TextViewUtils.setHtml(text_view_content, R.string.wechat_authorization_description);
        view_action_button_bg.setOnClickListener(gkOnClickListener);
        image_view_close.setOnClickListener(gkOnClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog cannot be cancelled by the back key or an outside touch, so it closes only
        // through its buttons or the authorization flow.
        setCancelable(false);
    }

    private final GKOnClickListener gkOnClickListener = new GKOnClickListener() {
        @Override
        protected void onClick(int id, View v) {
            switch (id) {
                case R.id.view_action_button_bg:
                    // Only the login type starts WeChat authorization; the progress dialog goes up
                    // first and stays until the result event or the requests finish.
                    if (TYPE_MOBILE_LOGIN.equals(type)) {
                        showProgressDialog();
                        //开始微信授权
                        WeixinHelper.getInstance().auth(getPageId());
                    } else {
                        // For the sign-up type, the action button reports true and the close
                        // button reports false through PostSignInEvent, with no authorization.
                        GKEventBus.post(new PostSignInEvent(true));
                        dismissAllowingStateLoss();
                    }
                    break;
                case R.id.image_view_close:
                    GKEventBus.post(new PostSignInEvent(false));
                    dismissAllowingStateLoss();
                    break;
            }
        }
    };


    /**
     * The access-token call and the bind request run as one chain bound to this fragment;
     * doOnError closes the progress dialog before SimpleGKErrorHandler sees the error, and a null
     * status also just closes it.
     */
    private void bindingWechat(final String code) {
        addSubscription(
            bindFragment(WeixinHelper.getInstance().retrieveAccessToken(code)
                .flatMap(new Func1<WeixinAccessToken, Observable<BindStatus>>() {
                    @Override
                    public Observable<BindStatus> call(WeixinAccessToken weixinAccessToken) {
                        return getWeChatBindingObservable(weixinAccessToken);
                    }
                })
            )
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
                        handleWeChatAuthorizationCompleted(bindStatus);
                    } else {
                        dismissProgressDialog();
                    }
                }
            }, new SimpleGKErrorHandler(getActivity()))
        );
    }

    /**
     * Sends the temporary JWT as Authorization, runs on the io scheduler and posts the WeChat
     * credentials built by getAuthentication.
     */
    private Observable<BindStatus> getWeChatBindingObservable(WeixinAccessToken weixinAccessToken) {
        return Mentorauthv2NetManager
            .getInstance()
            .headers(getCustomHeaders())
            .create(AUTHENTICATIONApi.class)
            .postWeixinBind(null, getAuthentication(weixinAccessToken))
            .subscribeOn(Schedulers.io());
    }

    private HashMap<String, String> getCustomHeaders() {
        HashMap<String, String> headers = new HashMap<>(1);
        // For example, a token detail whose access token is abc yields the header value JWT abc.
        headers.put("Authorization", "JWT " + getAccessToken());
        return headers;
    }

    private String getAccessToken() {
        if (tokenDetail == null) {
            return "";
        }
        return tokenDetail.getAccessToken();
    }

    /**
     * Sends the WeChat openid as the username and the WeChat access token as the password, under
     * the password grant with approach weixin_app.
     */
    private Authentication getAuthentication(WeixinAccessToken weixinAccessToken) {
        Authentication authentication = new Authentication();
        authentication.setAuthApproach("weixin_app");
        authentication.setGrantType("password");
        authentication.setUsername(weixinAccessToken.getOpenid());
        authentication.setPassword(weixinAccessToken.getAccessToken());
        return authentication;
    }

    /**
     * When ok is true, the progress dialog stays up through handleLogin. Otherwise it closes here,
     * and by type the login flow opens DoubleAccountFragment with the bind status and token, while
     * the sign-up flow opens BindWxFailureFragment with the merged account's mobile. This dialog
     * then closes either way.
     */
    private void handleWeChatAuthorizationCompleted(BindStatus bindStatus) {
        if (BooleanUtils.booleanValue(bindStatus.getOk())) {
            handleLogin();
        } else {
            dismissProgressDialog();
            if (TYPE_MOBILE_LOGIN.equals(type)) {
                //登录
                DoubleAccountFragment.newInstance("手机号", bindStatus, getAccessToken()).show();
            } else if (TYPE_MOBILE_SIGN_IN.equals(type)) {
                //注册
                BindWxFailureFragment.newInstance(getMobileBound(bindStatus)).show();
            }
            dismissAllowingStateLoss();
        }
    }

    /**
     * Fetches the current user with the same temporary JWT; doAfterTerminate closes the progress
     * dialog on success and error alike, while this dialog itself is dismissed only after a result
     * arrives.
     */
    private void handleLogin() {
        addSubscription(
            bindFragment(getCurrentUserObservable())
            .doAfterTerminate(new Action0() {
                @Override
                public void call() {
                    dismissProgressDialog();
                }
            })
            .subscribe(new Action1<AccountDetail>() {
                @Override
                public void call(AccountDetail user) {
                    if (user != null) {
                        AccountHelper accountHelper = AccountHelper.getInstance();
                        // The token detail is written before the account detail, and the success
                        // event is posted only after both writes.
                        accountHelper.writeTokenDetail(tokenDetail);
                        accountHelper.writeAccountDetail(user);
                        GKEventBus.post(new LoginSuccessfullyEvent(loginSource));
                    } else {
                        showShortToast("用户数据获取失败");
                    }
                    dismissAllowingStateLoss();
                }
            }, new SimpleGKErrorHandler(getActivity()))
        );
    }

    private Observable<AccountDetail> getCurrentUserObservable() {
        return Mentorv1NetManager.getInstance()
            .headers(getCustomHeaders())
            .create(SELFApi.class)
            .getSelf(null)
            .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the mobile of the merged account in the bind status, or an empty string when there
     * is none.
     */
    private String getMobileBound(BindStatus bindStatus) {
        Account merged = bindStatus.getMerged();
        if (merged != null) {
            return merged.getMobile();
        }
        return "";
    }


    @Override
    protected void clearView() {
        super.clearView();
        text_view_title = null;
        text_view_content = null;
        view_action_button_bg = null;
        image_view_close = null;
    }

    @Override
    protected void clearData() {
        super.clearData();
        type = null;
        tokenDetail = null;
    }

    /**
     * Any dialog already held is dismissed and replaced, so at most one progress dialog is
     * tracked; it is shown with showNow only while a fragment manager exists, and otherwise the
     * new instance is kept unshown.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ZHProgressDialog.newInstance();
        } else {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = ZHProgressDialog.newInstance();
        }
        if (getFragmentManager() != null) {
            progressDialog.showNow(getFragmentManager(), null);
        }
    }

    /**
     * Clearing the field makes repeated calls harmless, since several paths may close the same
     * dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }


    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_wechat_authorization;
    }

}
