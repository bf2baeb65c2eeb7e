/*
 * Shows the account settings screen: mobile and WeChat binding labels, the notification switch,
 * logout and account log-off. It runs in one of two modes chosen by whether authType is empty.
 * With an empty authType it is the normal app-login screen backed by the stored account token and
 * a SettingsDataHelper. With a non-empty authType it works only on the binding of that one login
 * type and authenticates with a temporary token passed in through newInstance. initData reads the
 * arguments and restores the helper, and initSubscription routes event-bus events filtered by page
 * id into the bind, unbind and verification-code flows. refreshData fetches the account and
 * redraws the list.
 */
package com.veltadex.mentor.feature.login.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKLog;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.ZipData2;
import com.veltadex.mentor.common.model.action.CatchThrowableAction1;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.event.WeixinOAuthBackEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.mentor.common.view.util.BooleanUtils;
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler;
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.feature.login.model.datahelper.SettingsDataHelper;
import com.veltadex.mentor.feature.login.model.event.BindingWeChatSuccessfullyEvent;
import com.veltadex.mentor.feature.login.model.event.ChangeMobileEvent;
import com.veltadex.mentor.feature.login.model.event.RecognizeCaptchaSuccessfullyEvent;
import com.veltadex.mentor.feature.login.model.event.SettingChangedEvent;
import com.veltadex.mentor.feature.login.model.event.SettingsItemClickedEvent;
import com.veltadex.mentor.feature.login.model.event.UnBindingEvent;
import com.veltadex.mentor.feature.login.view.adapter.SettingsAdapter;
import com.veltadex.mentor.feature.login.view.dialog.LogOffAccountDialogFragment;
import com.veltadex.mentor.feature.login.view.dialog.UnbindingWeChatOrMobileDialog;
import com.veltadex.mentor.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment;
import com.veltadex.mentor.feature.notification.controller.AppNotificationHelper;
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils;
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper;
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.Authentication;
import com.veltadex.mentor.mentorauthv2.model.BindStatus;
import com.veltadex.mentor.mentorauthv2.model.CreateMobileVerification;
import com.veltadex.mentor.mentorauthv2.model.None;
import com.veltadex.mentor.mentorauthv2.model.Ok;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;
import com.veltadex.mentor.mentorv1.model.AccountDetail;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The adapter built by createRecyclerAdapter renders the list rows, and its row clicks come back
 * as SettingsItemClickedEvent.
 */
public final class SettingsFragment extends FDSwipeRefreshListFragment<SettingsAdapter> {
    private static final String TAG = "SettingsFragment";
    private static final String ARG_SOURCE = "source";
    private static final String ARG_AUTH_TYPE = "auth_type";
    private static final String ARG_MOBILE = "mobile";
    private static final String ARG_NICKNAME = "nickname";
    private static final String ARG_TEMP_TOKEN = "temp_token";
    /**
     * Holds the mobile label, the WeChat label and the notification flag that the app-login
     * adapter displays. It is saved as JSON under "data-helper" and rebuilt in initData. clearData
     * sets it to null, so later handlers must check it for null.
     */
    private SettingsDataHelper dataHelper;
    /**
     * Shared by the back icon and the logout text and dispatched on view id. It is created in the
     * instance initializer so it exists before initView attaches it, and clearData sets it to
     * null.
     */
    private GKOnClickListener gkOnClickListener;

    private ImageView top_bar_lefticon;
    private TextView top_bar_text;
    private TextView text_view_logout;
    private TextView text_view_log_off_account;

    /**
     * Whether this is empty decides the headers, token, adapter, visible buttons and mobile source
     * used throughout the class.
     */
    private String authType; // 登录类型：手机号或微信；为空时是App登录
    private String mobile;
    private String nickName;// 微信昵称
    private String source;
    /**
     * Sent as "JWT " plus this value in the Authorization header and to the verification-code page
     * when authType is set; it is also handed to the log-off dialog.
     */
    private String tempToken;

    {
        gkOnClickListener = new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                switch (id) {
                    case R.id.image_view_back:
                        back();
                        break;
                    case R.id.text_view_logout:
                        handleLogout();
                        break;
                }
            }
        };
    }

    /**
     * Has no arguments, so authType stays null and the page runs in app-login mode with no source.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    public static SettingsFragment newInstance(String source) {
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Supplying a non-empty authType here switches the page to temporary-token mode and makes
     * initData open the unbind dialog straight away.
     */
    public static SettingsFragment newInstance(String authType, String mobile, String nickName, String token) {
        Bundle args = new Bundle();
        args.putString(ARG_AUTH_TYPE, authType);
        args.putString(ARG_MOBILE, mobile);
        args.putString(ARG_NICKNAME, nickName);
        args.putString(ARG_TEMP_TOKEN, token);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null) {
            source = arguments.getString(ARG_SOURCE);
            authType = arguments.getString(ARG_AUTH_TYPE);
            mobile = arguments.getString(ARG_MOBILE);
            nickName = arguments.getString(ARG_NICKNAME);
            tempToken = arguments.getString(ARG_TEMP_TOKEN);

            // In temporary-token mode the unbind dialog for the given login type opens on entry,
            // with its flag set to false; its confirmation returns as an UnBindingEvent.
            if (!TextUtils.isEmpty(authType)) {
                UnbindingWeChatOrMobileDialog.newInstance(getPageId(), authType,false).show();
            }
        }

        // A fresh helper is created on first launch; otherwise the JSON written by
        // saveInstanceState is parsed back.
        if (savedInstanceState == null) {
            dataHelper = new SettingsDataHelper();
        } else {
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<SettingsDataHelper>() {
                }.getType();
                // If the key is missing, getString yields null and Gson returns null, which the
                // check below replaces with an empty helper.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), type);
                if (dataHelper == null) {
                    dataHelper = new SettingsDataHelper();
                }
            } catch (Exception e) {
                GKLog.d(TAG, e.getMessage());
                dataHelper = new SettingsDataHelper();
            } finally {
                if (dataHelper == null) {
                    dataHelper = new SettingsDataHelper();
                }
            }
        }

        // Seeds the notification flag from the system setting so the first render has a value.
        updateNotificationState();

        // Records a screen view for analytics under this page's scene name.
        SA_APP_VIEW_SCREEN_HELPER.setViewScene("设置");
        SA_APP_VIEW_SCREEN_HELPER.track();
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        // WeChat authorisation results arrive here after handleItemClick calls WeixinHelper.auth
        // with this page id. The filter drops results started by other pages.
        addSubscription(bindFragment(GKEventBus.createObservable(WeixinOAuthBackEvent.class))
                // 只处理本页面发起的微信授权，用于绑定
                .filter(new Func1<WeixinOAuthBackEvent, Boolean>() {
                    @Override
                    public Boolean call(WeixinOAuthBackEvent event) {
                        return event.getTargetPageId() == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<WeixinOAuthBackEvent>() {
                    @Override
                    public void catchThrowableCall(WeixinOAuthBackEvent event) {
                        // When the state code is 24928, the auth code goes on to bindingWechat.
                        // Any other code only shows the event's error message.
                        if (event.getStateCode() == 24928) {
                            String authCode = event.getAuthCode();
                            bindingWechat(authCode);
                        } else
                            showShortToast(event.getErrorMessage());
                    }
                }, new IgnoreThrowableAction1()));

        // Row clicks from the adapter are matched by page id, so clicks from another settings page
        // instance are ignored.
        addSubscription(bindFragment(GKEventBus.createObservable(SettingsItemClickedEvent.class))
                .filter(new Func1<SettingsItemClickedEvent, Boolean>() {
                    @Override
                    public Boolean call(SettingsItemClickedEvent event) {
                        return getPageId() == event.getPageId();
                    }
                })
                .subscribe(new Action1<SettingsItemClickedEvent>() {
                    @Override
                    public void call(SettingsItemClickedEvent event) {
                        handleSettingsItemClick(event);
                    }
                }, new IgnoreThrowableAction1()));

        // This stream has no page filter, so any successful logout closes this page.
        addSubscription(bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent.class))
                .subscribe(new Action1<LogoutSuccessfullyEvent>() {
                    @Override
                    public void call(LogoutSuccessfullyEvent event) {
                        back();
                    }
                }, new IgnoreThrowableAction1()));

        // An unbind type of "手机号" starts an SMS verification for unbinding with no captcha result.
        // Any other type deletes the WeChat binding directly.
        addSubscription(bindFragment(GKEventBus.createObservable(UnBindingEvent.class))
                .filter(new Func1<UnBindingEvent, Boolean>() {
                    @Override
                    public Boolean call(UnBindingEvent event) {
                        return getPageId() == event.getPageId();
                    }
                })
                .subscribe(new Action1<UnBindingEvent>() {
                    @Override
                    public void call(UnBindingEvent event) {
                        if ("手机号".equals((event.getUnbindingType())))
                            postVerifyCode(true,null);
                         else
                            deleteWeChatBind();
                    }
                }, new IgnoreThrowableAction1()));

        // This stream has no page filter. It starts the change-mobile verification, whose flag
        // false selects "change_mobile_first".
        addSubscription(bindFragment(GKEventBus.createObservable(ChangeMobileEvent.class))
                .subscribe(new Action1<ChangeMobileEvent>() {
                    @Override
                    public void call(ChangeMobileEvent event) {
                        postVerifyCode(false,null);
                    }
                }, new IgnoreThrowableAction1()));

        // Here the page-id filter is applied before bindFragment, unlike the other streams. The
        // match is on the event's getFrom value, and a match opens the system notification
        // settings.
        addSubscription(bindFragment(GKEventBus.createObservable(SettingChangedEvent.class)
                .filter(new Func1<SettingChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(SettingChangedEvent event) {
                        return getPageId() == event.getFrom();
                    }
                }))
                .subscribe(new Action1<SettingChangedEvent>() {
                    @Override
                    public void call(SettingChangedEvent event) {
                        handleNotification();
                    }
                }, new IgnoreThrowableAction1()));

        // This closes the captcha loop. When postVerifyCode hits global_limit_exceeded, a captcha
        // dialog opens, and its success event re-sends the verification with the captcha result as
        // the token and the original unbinding flag.
        addSubscription(bindFragment(GKEventBus.createObservable(RecognizeCaptchaSuccessfullyEvent.class))
                        .filter(new Func1<RecognizeCaptchaSuccessfullyEvent, Boolean>() {
                            @Override
                            public Boolean call(RecognizeCaptchaSuccessfullyEvent event) {
                                return event.getPageId() == getPageId();
                            }
                        })
                        .subscribe(new Action1<RecognizeCaptchaSuccessfullyEvent>() {
                            @Override
                            public void call(RecognizeCaptchaSuccessfullyEvent event) {
                                postVerifyCode(event.isUnbindingMobile(),event.getResult());
                            }
                        }, new IgnoreThrowableAction1()));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerViewBackgroundResource(R.color.color_white);

        top_bar_lefticon = (ImageView) findViewById(R.id.image_view_back);
        top_bar_lefticon.setOnClickListener(gkOnClickListener);
        top_bar_text = (TextView) findViewById(R.id.text_view_title);
        top_bar_text.setText("设置");

        text_view_logout = (TextView) findViewById(R.id.text_view_logout);
        // With an empty authType, the logout text is tagged for analytics with its element content
        // and wired to handleLogout through the shared listener.
        if (TextUtils.isEmpty(authType)) { // App登录才显示“退出登录”
            text_view_logout.setVisibility(View.VISIBLE);

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("element_content", "退出登录");
            AppClickUtils.bindSaAppViewScreenHelper(text_view_logout, SA_APP_VIEW_SCREEN_HELPER, map);

            text_view_logout.setOnClickListener(gkOnClickListener);
        } else // 非App登录不显示“退出登录”
            text_view_logout.setVisibility(View.GONE);

        text_view_log_off_account = (TextView) findViewById(R.id.text_view_log_off_account);
        text_view_log_off_account.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int id, View view) {
                // In app-login mode the log-off dialog gets false and no token. Otherwise it gets
                // true and the temporary token.
                if (TextUtils.isEmpty(authType))
                    LogOffAccountDialogFragment.newInstance(false,null).show();
                else
                    LogOffAccountDialogFragment.newInstance(true,tempToken).show();
            }
        });
    }

    @Override
    protected SettingsAdapter createRecyclerAdapter() {
        if (TextUtils.isEmpty(authType)) // App登录创建原来的Adapter
            return new SettingsAdapter(getPageId(), dataHelper,SA_APP_VIEW_SCREEN_HELPER);
         else  // 非App登陆只需要设置微信和手机号绑定解绑
            return new SettingsAdapter(getPageId(), authType, mobile, nickName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In app-login mode, the page refreshes on each resume until a refresh has succeeded. The
        // zero-delay timer moves the refresh out of onResume into a later emission bound to the
        // fragment's lifecycle.
        if (!BooleanUtils.booleanValue(isRefreshDataSuccessfully()) && TextUtils.isEmpty(authType)) {
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction1()));
        }
        // The notification state is re-read on every resume, so returning from the system
        // notification settings shows the new state.
        updateNotificationStateView();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        retrieveUserInfo();
    }

    /**
     * The success flag is set on completion and cleared on error, which onResume uses to retry.
     * doAfterTerminate stops the refresh spinner in both cases. A null detail only shows a toast
     * and leaves the stored account untouched.
     */
    private void retrieveUserInfo() {
        addSubscription(bindFragment(getCurrentUserObservable())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRefreshDataSuccessfully(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setRefreshDataSuccessfully(false);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopRefreshingAndLoadingMore();
                    }
                })
                .subscribe(new Action1<AccountDetail>() {
                    @Override
                    public void call(AccountDetail accountDetail) {
                        if (null != accountDetail) {
                            // Writing the detail first means the bind and unbind handlers, which
                            // read AccountHelper later, start from the fetched data.
                            AccountHelper.getInstance().writeAccountDetail(accountDetail);
                            initDataHelper(accountDetail);
                            updateRecyclerView();
                        } else
                            showShortToast("获取用户数据失败");
                    }
                }, new SimpleGKErrorHandler(this)));
    }

    private Observable<AccountDetail> getCurrentUserObservable() {
        // Uses the headers from getCustomHeaders, so app-login mode adds none and temporary-token
        // mode adds the temporary Authorization value. The request runs on the io scheduler.
        return Mentorv1NetManager.getInstance()
                .headers(getCustomHeaders())
                .create(SELFApi.class)
                .getSelf(null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns null in app-login mode. For example, with tempToken "abc" it returns a single entry,
     * Authorization = "JWT abc".
     */
    private HashMap<String, String> getCustomHeaders() {
        if (TextUtils.isEmpty(authType)) // 原来App登陆
            return null;
         else {   // 非App登录使用临时Token
            HashMap<String,String> customHeaders = new HashMap<>(1);
            customHeaders.put("Authorization", getToken());
            return customHeaders;
        }
    }

    /**
     * In app-login mode the stored access token is used, giving for example "JWT xyz". This token
     * also goes to the verification-code page.
     */
    private String getToken() {
        String token;
        if (TextUtils.isEmpty(authType)) // 原来App登陆
            token = "JWT " + AccountHelper.getInstance().getAccessToken();
        else  // 非App登录
            token = "JWT " + tempToken;

        return token;
    }

    /**
     * WeChat is shown only as a bound or unbound label, not a nickname, and a null bound flag
     * counts as unbound. For example, an empty mobile with isWeixinAppBound null makes both labels
     * "未绑定".
     */
    private void initDataHelper(AccountDetail accountDetail) {
        String mobileNumber = accountDetail.getMobile();
        String weChatNickName = null;
        if (accountDetail.getIsWeixinAppBound() != null && accountDetail.getIsWeixinAppBound()) {
            weChatNickName = "已绑定";
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            mobileNumber = "未绑定";
        }
        if (TextUtils.isEmpty(weChatNickName)) {
            weChatNickName = "未绑定";
        }
        if (dataHelper == null) {
            dataHelper = new SettingsDataHelper();
        }
        dataHelper.setMobileNumber(mobileNumber);
        dataHelper.setWeChatNickName(weChatNickName);
    }

    /**
     * Guarded because account callbacks can arrive after the view has been cleared or before the
     * adapter exists.
     */
    private void updateRecyclerView() {
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChangedManual();
        }
    }

    /**
     * In temporary-token mode the clicked row type is ignored. The dialog type comes from
     * authType, and the values "- -" and "未绑定" open nothing. In app-login mode the row type
     * decides.
     */
    private void handleSettingsItemClick(SettingsItemClickedEvent event) {
        String value = event.getValue();
        if ("手机号".equals(authType)) {
            if (!"- -".equals(value) && !"未绑定".equals(value))
                UnbindingWeChatOrMobileDialog.newInstance(getPageId(), "手机号",false).show();
        } else if ("微信".equals(authType)) {
            if (!"- -".equals(value) && !"未绑定".equals(value))
                UnbindingWeChatOrMobileDialog.newInstance(getPageId(), "微信",false).show();
        } else
            handleItemClick(event.getType(), value);
    }

    /**
     * For a WeChat row, "未绑定" starts WeChat authorisation, whose result returns as
     * WeixinOAuthBackEvent, and a bound value opens the unbind dialog. Any other row is treated as
     * mobile. Its dialog flag is true only when a number is bound, and a value of "- -" does
     * nothing.
     */
    private void handleItemClick(String type, String value) {
        if ("微信".equals(type)) {
            if (!"- -".equals(value)) {
                if ("未绑定".equals(value)) {
                    WeixinHelper.getInstance().auth(getPageId());
                } else {
                    UnbindingWeChatOrMobileDialog.newInstance(getPageId(), "微信",false).show();
                }
            }
        } else if (!"- -".equals(value)) {
            UnbindingWeChatOrMobileDialog.newInstance(getPageId(), "手机号",!"未绑定".equals(value)).show();
        }
    }

    /**
     * Exchanges the auth code for a WeChat access token and then posts the bind request. The union
     * id paired into ZipData2 is not read here, and errors go to the activity-level error handler.
     */
    private void bindingWechat(String authCode) {
        addSubscription(bindFragment(WeixinHelper.getInstance().retrieveAccessToken(authCode)
                        .flatMap(new Func1<WeixinAccessToken, Observable<ZipData2<BindStatus, String>>>() {
                            @Override
                            public Observable<ZipData2<BindStatus, String>> call(WeixinAccessToken weixinAccessToken) {
                                return getWeChatBindingObservable(weixinAccessToken);
                            }
                        }))
                .subscribe(new Action1<ZipData2<BindStatus, String>>() {
                    @Override
                    public void call(ZipData2<BindStatus, String> weixinAccessTokenStringZipData2) {
                        BindStatus bindStatus = weixinAccessTokenStringZipData2.getData1();
                        // Only when booleanValue of the ok field is true does the page treat the
                        // binding as done; otherwise it shows the failure toast.
                        if (BooleanUtils.booleanValue(bindStatus.getOk())) {// 绑定成功
                            handleBindingWeChatSuccessfully();
                        } else {
                            showShortToast("微信绑定失败");
                        }
                    }
                }, new SimpleGKErrorHandler(getActivity())));
    }

    /**
     * Marks the cached account as bound, persists it and relabels the list. It then broadcasts the
     * binding with the page's source and closes the page when the source is a mini-program launch.
     */
    private void handleBindingWeChatSuccessfully() {
        AccountDetail accountDetail = AccountHelper.getInstance().getAccountDetail();
        accountDetail.setIsWeixinAppBound(true);
        AccountHelper.getInstance().writeAccountDetail(accountDetail);
        initDataHelper(accountDetail);
        updateRecyclerView();
        GKEventBus.post(new BindingWeChatSuccessfullyEvent(source));
        if (source != null && source.startsWith("miniprogram://launch")) {
            back();
        }
    }
    
    /**
     * Uses the same mode-dependent headers as the other calls and pairs the server's bind status
     * with the token's union id.
     */
    private Observable<ZipData2<BindStatus, String>> getWeChatBindingObservable(final WeixinAccessToken weixinAccessToken) {
        return Mentorauthv2NetManager.getInstance()
                .headers(getCustomHeaders())
                .create(AUTHENTICATIONApi.class)
                .postWeixinBind(null, getAuthentication(weixinAccessToken))
                .map(new Func1<BindStatus, ZipData2<BindStatus, String>>() {
                    @Override
                    public ZipData2<BindStatus, String> call(BindStatus bindStatus) {
                        return new ZipData2<>(bindStatus, weixinAccessToken.getUnionid());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Maps the WeChat token onto a password grant, with the openid as the username and the access
     * token as the password, under the "weixin_app" approach.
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
     * After a successful delete, app-login mode updates the labels from the cached account and
     * then persists it. Temporary-token mode pops back to the WeixinLoginFragment entry, which
     * stays on the stack because inclusive is false.
     */
    private void deleteWeChatBind() {
        addSubscription(bindFragment(Mentorauthv2NetManager.getInstance()
                .headers(getCustomHeaders())
                .create(AUTHENTICATIONApi.class)
                .deleteWeixinBind(null)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<None>() {
                    @Override
                    public void call(None none) {
                        showShortToast("微信解绑成功");

                        if (TextUtils.isEmpty(authType)) { // App登陆解绑后直接更新页面
                            AccountDetail accountDetail = AccountHelper.getInstance().getAccountDetail();
                            accountDetail.setIsWeixinAppBound(false);
                            initDataHelper(accountDetail);
                            updateRecyclerView();

                            AccountHelper.getInstance().writeAccountDetail(accountDetail);
                        } else { // 非App登录解绑后返回至微信登录页
                            popBackStack(WeixinLoginFragment.class.getSimpleName(),false);
                        }
                    }
                }, new SimpleGKErrorHandler(getActivity())));
    }

    /**
     * The result is null on the first attempt and the captcha token on a retry. The mobile number
     * is captured in a final local before the request, so the verification page receives the
     * number that was sent.
     */
    private void postVerifyCode(final boolean isUnbindingMobile,String result) {
        final String mobile = getMobile();
        CreateMobileVerification createMobileVerification = new CreateMobileVerification();
        createMobileVerification.setMobile(mobile);
        createMobileVerification.setToken(result);

        addSubscription(bindFragment(Mentorauthv2NetManager.getInstance()
                .headers(getCustomHeaders())
                .create(AUTHENTICATIONApi.class)
                .postMobileVerification(null,createMobileVerification)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<Ok>() {
                    @Override
                    public void call(Ok ok) {
                        if (BooleanUtils.booleanValue(ok.getOk())) { // 验证码发送成功
                            // The type string tells the verification page whether the code is for
                            // unbinding or for the first step of changing the number.
                            // isMentorauthv2 is true exactly in temporary-token mode.
                            String type = isUnbindingMobile ? "dismiss_mobile"
                                    : "change_mobile_first";
                            boolean isMentorauthv2 = !TextUtils.isEmpty(authType);
                            VerificationCodeFragment.newInstance(null, type, mobile,isMentorauthv2,getToken()).show();
                        } else
                            showShortToast("获取验证码失败");
                    }
                }, new SimpleGKErrorHandler(this){
                    @Override
                    public void onHttpError(int code, com.veltadex.mentor.mentorv1.model.Error error) {
                        // A global_limit_exceeded error opens the captcha dialog carrying the same
                        // unbinding flag instead of the generic error handling. All other errors
                        // fall through to the base handler.
                        if (error != null && "global_limit_exceeded".equals(error.getErrorCode())) {
                            RecognizeCaptchaDialogFragment.newInstance(getPageId(),isUnbindingMobile).show();
                        } else
                            super.onHttpError(code, error);
                    }
                }));
    }

    /**
     * In app-login mode the number comes from dataHelper, which holds fetched labels only after a
     * refresh. Otherwise it is the mobile passed in the arguments.
     */
    private String getMobile() {
        return TextUtils.isEmpty(authType) ? dataHelper.getMobileNumber() : mobile;
    }

    /**
     * Only opens the system settings. The new state is read back by updateNotificationStateView on
     * the next resume.
     */
    private void handleNotification() {
        if (dataHelper != null) {
            AppNotificationHelper.showNotificationSettings(getActivity());
        }
    }

    private void updateNotificationStateView() {
        if (dataHelper != null) {
            updateNotificationState();
            updateRecyclerView();
        }
    }

    /**
     * A null result from the helper is stored as disabled. Nothing happens once clearData has set
     * dataHelper to null.
     */
    private void updateNotificationState() {
        if (dataHelper != null) {
            Boolean areEnabled = AppNotificationHelper.areNotificationsEnabled(getActivity());
            if (areEnabled != null) {
                dataHelper.setIsNotificationEnabled(areEnabled);
            } else {
                dataHelper.setIsNotificationEnabled(false);
            }
        }
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        Gson gson = new Gson();
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void clearView() {
        super.clearView();
        top_bar_text = null;
        top_bar_lefticon = null;
        text_view_logout = null;
        text_view_log_off_account = null;
    }

    @Override
    protected void clearData() {
        super.clearData();
        if (dataHelper != null) {
            dataHelper.clearData();
            dataHelper = null;
        }
        gkOnClickListener = null;
    }

    /**
     * Only clears the stored account. Leaving the page is handled by the LogoutSuccessfullyEvent
     * subscription.
     */
    private void handleLogout() {
        AccountHelper.getInstance().clearAccount();
    }
}
