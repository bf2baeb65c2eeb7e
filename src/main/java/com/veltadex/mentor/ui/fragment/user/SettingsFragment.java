/*
 * Settings screen that lists the account's mobile-number and WeChat bindings and offers logout. It
 * runs in one of two modes, chosen by whether an auth type was passed. In normal mode it fetches
 * the current user with the stored access token, writes the results into SettingsDataHelper and
 * refreshes the list. In auth mode it uses the passed temporary token, shows the unbinding dialog
 * at once, hides logout and builds the list from the passed mobile and nickname. Item clicks and
 * unbind or change-mobile requests arrive as GKEventBus events and lead to verification-code,
 * WeChat binding or unbinding calls. The helper is stored as Gson JSON on save and read back in
 * initData.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.rx.action.DefaultErrorAction;
import com.veltadex.mentor.common.helper.ErrorAction;
import com.veltadex.mentor.common.helper.ResultPair;
import com.veltadex.mentor.common.helper.event.BindingSuccessEvent;
import com.veltadex.mentor.common.helper.event.SettingsItemEvent;
import com.veltadex.mentor.common.helper.check.ResultChecker;
import com.veltadex.mentor.common.listener.click.GkOnClickListener;
import com.veltadex.mentor.common.view.fragment.BaseRecyclerFragment;
import com.veltadex.mentor.data.model.AccessToken2;
import com.veltadex.mentor.userapi.UserApiClient;
import com.veltadex.mentor.userapi.service.UserService;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.mentorapi.MentorApiClient;
import com.veltadex.mentor.mentorapi.service.MentorService;
import com.veltadex.mentor.mentorapi.model.AuthResponse;
import com.veltadex.mentor.mentorapi.model.AuthenticationRequest;
import com.veltadex.mentor.mentorapi.model.UnbindResponse;
import com.veltadex.mentor.mentorapi.model.VerifyCodeRequest;
import com.veltadex.mentor.mentorapi.model.VerifyCodeResponse;
import com.veltadex.mentor.feature.account.session.event.LogoutEvent;
import com.veltadex.mentor.feature.account.session.event.LogoutSuccessEvent;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.feature.binding.model.event.ChangeMobileEvent;
import com.veltadex.mentor.feature.binding.model.event.UnbindEvent;
import com.veltadex.mentor.feature.binding.view.fragment.ChangeMobileFragment;
import com.veltadex.mentor.feature.binding.view.fragment.VerifyCodeDialog;
import com.veltadex.mentor.feature.weixin.WeixinAuth;
import com.veltadex.mentor.helper.AccountHelper;
import com.veltadex.mentor.ui.adapter.SettingsAdapter;
import com.veltadex.mentor.util.Logger;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

import e.c.a_2;
import e.c.b_2;
import e.c.d_2;
import e.i_2;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class SettingsFragment extends BaseRecyclerFragment<SettingsAdapter> {

    /**
     * Bundle keys shared by the newInstance factories and initData; renaming one side without the
     * other silently loses that argument.
     */
    private static final String ARG_SOURCE = "source";
    private static final String ARG_AUTH_TYPE = "auth_type";
    private static final String ARG_MOBILE = "mobile";
    private static final String ARG_NICKNAME = "nickname";
    private static final String ARG_TEMP_TOKEN = "temp_token";

    private ImageView top_bar_lefticon;
    private TextView top_bar_text;
    private TextView text_view_logout;

    private static final String TAG = SettingsFragment.class.getSimpleName();
    private String source;
    private SettingsDataHelper dataHelper;
    /**
     * Decides the mode everywhere in this class: null or empty means normal mode, and any other
     * value means auth mode with tempToken as the credential.
     */
    String authType;
    private String mobile;
    private String nickName;
    private String tempToken;
    /**
     * Dispatches by view id; it is attached to the back icon always and to the logout text only in
     * normal mode, and clearData sets it to null.
     */
    private GkOnClickListener gkOnClickListener = new GkOnClickListener() {
        @Override
        protected void onClick(int viewId, View v) {
            switch (viewId) {
                case R.id.text_view_logout:
                    handleLogout();
                    break;
                case R.id.top_bar_lefticon:
                    back();
                    break;
                default:
                    break;
            }
        }
    };

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * The source is never read for display; it is forwarded in BindingSuccessEvent and checked for
     * a prefix after a successful WeChat binding.
     */
    public static SettingsFragment newInstance(String source) {
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Auth-mode entry: a non-empty authType makes initData open the unbinding dialog, and
     * tempToken becomes the bearer credential for every request.
     */
    public static SettingsFragment newInstance(String authType, String mobile, String nickName, @NonNull String tempToken) {
        Bundle args = new Bundle();
        args.putString(ARG_AUTH_TYPE, authType);
        args.putString(ARG_MOBILE, mobile);
        args.putString(ARG_NICKNAME, nickName);
        args.putString(ARG_TEMP_TOKEN, tempToken);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // With the no-argument factory there are no arguments, so every field stays null and the
        // fragment runs in normal mode.
        Bundle arguments = getArguments();
        if (arguments != null) {
            source = arguments.getString(ARG_SOURCE);
            authType = arguments.getString(ARG_AUTH_TYPE);
            mobile = arguments.getString(ARG_MOBILE);
            nickName = arguments.getString(ARG_NICKNAME);
            tempToken = arguments.getString(ARG_TEMP_TOKEN);
            // The dialog is shown during initData, before any view exists, with false as its
            // second argument.
            if (!TextUtils.isEmpty(authType)) {
                UnbindingWeChatOrMobileDialog.newInstance(authType, false).show();
            }
        }
        // A fresh start gets an empty helper; a restore rebuilds the helper from the JSON written
        // by saveInstanceState.
        if (savedInstanceState == null) {
            dataHelper = new SettingsDataHelper();
        } else {
            Type type = null;
            Gson gson = new Gson();
            try {
                // The "data-helper" key must match the one used in saveInstanceState.
                String dataHelperString = savedInstanceState.getString("data-helper");
                type = new TypeToken<SettingsDataHelper>() {
                }.getType();
                dataHelper = GsonInstrumentation.fromJson(gson, dataHelperString, type);
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            } finally {
                // The finally block guarantees a non-null helper whether the JSON is missing,
                // unparsable or decodes to null.
                if (dataHelper == null) {
                    dataHelper = new SettingsDataHelper();
                }
            }
        }
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        addSubscription(
                bindFragment(GKEventBus.createObservable(SettingsItemEvent.class))
                        .b(new d_2<SettingsItemEvent, Boolean>() {
                            @Override
                            public Boolean call(SettingsItemEvent settingsItemEvent) {
                                return getPageId() == settingsItemEvent.getPageId();
                            }
                        })
                        .a(new b_2<SettingsItemEvent>() {
                            @Override
                            public void call(SettingsItemEvent settingsItemEvent) {
                                handleSettingsItemClick(settingsItemEvent);
                            }
                        }, new ErrorAction()));

        addSubscription(
                bindFragment(GKEventBus.createObservable(LogoutSuccessEvent.class))
                        .a(new b_2<LogoutSuccessEvent>() {
                            @Override
                            public void call(LogoutSuccessEvent logoutSuccessEvent) {
                                back();
                            }
                        }, new DefaultErrorAction()));

        addSubscription(
                bindFragment(GKEventBus.createObservable(UnbindEvent.class))
                        .a(new b_2<UnbindEvent>() {
                            @Override
                            public void call(UnbindEvent unbindEvent) {
                                // Only the type "手机号" (mobile number) asks for a verification code
                                // to unbind the mobile; every other type is treated as WeChat and
                                // unbound directly.
                                if ("手机号".equals(unbindEvent.getType())) {
                                    postVerifyCode(true);
                                } else {
                                    deleteWeChatBind();
                                }
                            }
                        }, new DefaultErrorAction()));

        addSubscription(
                bindFragment(GKEventBus.createObservable(ChangeMobileEvent.class))
                        .a(new b_2<ChangeMobileEvent>() {
                            @Override
                            public void call(ChangeMobileEvent changeMobileEvent) {
                                // False tells postVerifyCode this is a change of number rather
                                // than an unbinding, which selects the "change_mobile_first"
                                // dialog source.
                                postVerifyCode(false);
                            }
                        }, new DefaultErrorAction())
        );
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setRecyclerViewBackgroundResource(R.color.white);
        top_bar_lefticon = (ImageView) findViewById(R.id.top_bar_lefticon);
        top_bar_lefticon.setOnClickListener(gkOnClickListener);
        top_bar_text = (TextView) findViewById(R.id.top_bar_text);
        top_bar_text.setText("设置");
        text_view_logout = (TextView) findViewById(R.id.text_view_logout);

        // Logout is offered only in normal mode; in auth mode the user is not signed in with the
        // stored token.
        if (TextUtils.isEmpty(authType)) {
            text_view_logout.setVisibility(View.VISIBLE);
            text_view_logout.setOnClickListener(gkOnClickListener);
        } else {
            text_view_logout.setVisibility(View.GONE);
        }
    }

    @Override
    protected SettingsAdapter createRecyclerAdapter() {
        // Normal mode builds items from dataHelper, which initDataHelper later updates before
        // updateRecyclerView; auth mode uses the fixed values from the arguments.
        return TextUtils.isEmpty(authType) ?
                new SettingsAdapter(getPageId(), dataHelper) :
                new SettingsAdapter(getPageId(), authType, mobile, nickName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching happens only in normal mode and only while the last fetch has not succeeded, so
        // each resume retries until retrieveUserInfo sets the flag to true.
        if (!ResultChecker.isTrue(isRefreshDataSuccessfully()) && TextUtils.isEmpty(authType)) {
            addSubscription(
                    bindFragment(
                            i_2.a(300L, TimeUnit.MILLISECONDS)
                    )
                            .a(new b_2<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            }, new DefaultErrorAction()));
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        retrieveUserInfo();
    }

    private void retrieveUserInfo() {
        // The first callback sets the success flag to true, the Throwable callback sets it to
        // false, the third stops the refresh and load-more indicators, and the last one handles
        // the user.
        addSubscription(
                bindFragment(getCurrentUserObservable())
                        .a(new a_2() {
                            @Override
                            public void call() {
                                setRefreshDataSuccessfully(true);
                            }
                        })
                        .a(new b_2<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                setRefreshDataSuccessfully(false);
                            }
                        })
                        .b(new a_2() {
                            @Override
                            public void call() {
                                stopRefreshingAndLoadingMore();
                            }
                        })
                        .a(new b_2<UserInfo2>() {
                            @Override
                            public void call(UserInfo2 userInfo) {
                                // A user that is present is saved through AccountHelper first,
                                // then written into the helper, then shown; a null user only
                                // produces a "failed to get user data" toast.
                                if (userInfo != null) {
                                    AccountHelper.getInstance().saveUser(userInfo);
                                    initDataHelper(userInfo);
                                    updateRecyclerView();
                                } else {
                                    showShortToast("获取用户数据失败");
                                }
                            }
                        }, new HttpSubscriber(SettingsFragment.this)));
    }

    private i_2<UserInfo2> getCurrentUserObservable() {
        // The Authorization header comes from getToken, so the same call serves both modes with
        // different credentials.
        return UserApiClient.getInstance().getRetrofit(getCustomHeaders()).create(UserService.class)
                .getCurrentUser(null)
                .b(e.g.a_2.b());
    }

    private HashMap<String, String> getCustomHeaders() {
        // Capacity one because exactly one header is added.
        HashMap<String, String> headerMap = new HashMap<>(1);
        headerMap.put("Authorization", getToken());
        return headerMap;
    }

    final String getToken() {
        // In normal mode with an access token of "abc" the header is "Bearer abc"; in auth mode
        // the temporary token is used in the same way.
        return TextUtils.isEmpty(authType) ? "Bearer " + UserManager.getInstance().getAccessToken() : "Bearer " + tempToken;
    }

    final void initDataHelper(@NonNull UserInfo2 userInfo) {
        String mobileNumber = userInfo.getMobile();
        // Only presence counts for WeChat: a non-null nickname, even an empty one, becomes "已绑定"
        // (bound), and null becomes "未绑定" (not bound); the nickname text itself is never shown.
        String weChatNickname = userInfo.getWeixinNickname() == null ? null : "已绑定";
        // A null or empty mobile becomes "未绑定"; for example "" shows as not bound, while
        // "13800000000" is shown as is.
        mobileNumber = TextUtils.isEmpty(mobileNumber) ? "未绑定": mobileNumber;
        weChatNickname = TextUtils.isEmpty(weChatNickname) ? "未绑定" : weChatNickname;
        // The helper can be null here after clearData, so it is recreated before being written.
        if (dataHelper == null) {
            dataHelper = new SettingsDataHelper();
        }
        dataHelper.setMobileNumber(mobileNumber);
        dataHelper.setWeChatNickName(weChatNickname);
    }

    final void updateRecyclerView() {
        // Does nothing when the list view or adapter does not exist yet or has been cleared, so
        // late network callbacks cannot touch a missing view.
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter.refreshItems();
        }
    }

    final void handleSettingsItemClick(SettingsItemEvent itemEvent) {
        String value = itemEvent.getValue();
        // In auth mode the dialog type comes from authType, not from the clicked key, and items
        // showing the "- -" placeholder or "未绑定" are ignored.
        if ("手机号".equals(authType)) {
            if (!"- -".equals(value) && !"未绑定".equals(value)) {
                UnbindingWeChatOrMobileDialog.newInstance("手机号", false).show();
            }
        } else if ("微信".equals(authType)) {
            if (!"- -".equals(value) && !"未绑定".equals(value)) {
                UnbindingWeChatOrMobileDialog.newInstance("微信", false).show();
            }
        } else {
            handleItemClick(itemEvent.getKey(), value);
        }
    }

    private void handleItemClick(String key, String value) {
        // For WeChat, an unbound item starts binding and a bound one opens the unbinding dialog;
        // the placeholder "- -" does nothing.
        if ("微信".equals(key)) {
            if (!"- -".equals(value)) {
                if ("未绑定".equals(value)) {
                    bindingWechat();
                } else {
                    UnbindingWeChatOrMobileDialog.newInstance("微信", false).show();
                }
            }
        } else {
            if (!"- -".equals(value)) {
                // Any other key is treated as the mobile item; the second argument is true only
                // when a number is bound, for example false for "未绑定".
                UnbindingWeChatOrMobileDialog.newInstance("手机号", !"未绑定".equals(value)).show();
            }
        }
    }

    private void bindingWechat() {
        // WeixinAuth.authorize yields an AccessToken2, the callback turns it into the server
        // binding request, and the result pairs the server response with the WeChat nickname.
        addSubscription(
                bindFragment(
                        WeixinAuth.getInstance().authorize()
                                .c(new d_2<AccessToken2, i_2<ResultPair<AuthResponse, String>>>() {
                                    @Override
                                    public i_2<ResultPair<AuthResponse, String>> call(AccessToken2 accessToken) {
                                        return getWeChatBindingObservable(accessToken);
                                    }
                                }))
                        .a(new b_2<ResultPair<AuthResponse, String>>() {
                            @Override
                            public void call(ResultPair<AuthResponse, String> result) {
                                AuthResponse response = result.getFirst();
                                // Although named token, the second value is the WeChat nickname
                                // paired in getWeChatBindingObservable.
                                if (ResultChecker.isTrue(response.getOk())) {
                                    String token = result.getSecond();
                                    handleBindingWeChatSuccessfully(token);
                                } else {
                                    showShortToast("微信绑定失败");
                                }
                            }
                        }, new HttpSubscriber(getActivity())));
    }

    final void handleBindingWeChatSuccessfully(String token) {
        UserInfo2 userInfo = UserManager.getInstance().getUserInfo();
        // Storing the nickname makes initDataHelper show WeChat as "已绑定"; UserManager is updated
        // before the list so both agree.
        userInfo.setWeixinNickname(token);
        UserManager.getInstance().setUserInfo(userInfo);
        initDataHelper(userInfo);
        updateRecyclerView();
        GKEventBus.post(new BindingSuccessEvent(source));
        if (source != null && source.startsWith("miniprogram://launch")) {
            back();
        }
    }

    final i_2<ResultPair<AuthResponse, String>> getWeChatBindingObservable(final AccessToken2 accessToken) {
        return MentorApiClient.getInstance()
                .getRetrofit(getCustomHeaders())
                .create(MentorService.class)
                .postWeixinBinding(null, getAuthentication(accessToken))
                .d(new d_2<AuthResponse, ResultPair<AuthResponse, String>>() {
                    @Override
                    public ResultPair<AuthResponse, String> call(AuthResponse authResponse) {
                        // The nickname is captured from the access token here because the server
                        // response does not carry it on to the success handler.
                        return new ResultPair<>(authResponse, accessToken.getNickname());
                    }
                })
                .b(e.g.a_2.b());
    }

    private AuthenticationRequest getAuthentication(final AccessToken2 accessToken) {
        // The WeChat credentials are sent as a password grant: the open id is the username and the
        // WeChat access token is the password.
        AuthenticationRequest request = new AuthenticationRequest();
        request.setProvider("weixin");
        request.setGrantType("password");
        request.setPassword(accessToken.getAccessToken());
        request.setUsername(accessToken.getOpenId());
        return request;
    }

    final void deleteWeChatBind() {
        addSubscription(
                bindFragment(
                        MentorApiClient.getInstance()
                                .getRetrofit(getCustomHeaders())
                                .create(MentorService.class)
                                .deleteWeixinBinding(null)
                                .b(e.g.a_2.b()))
                        .a(new b_2<UnbindResponse>() {
                            @Override
                            public void call(UnbindResponse unbindResponse) {
                                showShortToast("微信解绑成功");
                                // In normal mode the local user loses its nickname so the list
                                // shows "未绑定", and UserManager is updated after the list refresh.
                                if (TextUtils.isEmpty(authType)) {
                                    UserInfo2 u = UserManager.getInstance().getUserInfo();
                                    u.setWeixinNickname(null);
                                    initDataHelper(u);
                                    updateRecyclerView();
                                    UserManager.getInstance().setUserInfo(u);
                                } else {
                                    // In auth mode the list is not updated; instead the back stack
                                    // is popped to the entry named after ChangeMobileFragment,
                                    // with false as the second argument.
                                    popBackStack(ChangeMobileFragment.class.getSimpleName(), false);
                                }
                            }
                        }, new HttpSubscriber(getActivity()))
        );
    }

    final void postVerifyCode(final boolean isUnbindingMobile) {
        // The number is read once and reused both for the request and for the dialog, so both
        // refer to the same number.
        final String mobile = getMobile();
        VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest();
        verifyCodeRequest.setMobile(mobile);
        // The usage is "login" for both unbinding and changing the number.
        verifyCodeRequest.setUsage("login");
        addSubscription(
                bindFragment(
                        MentorApiClient.getInstance()
                                .getRetrofit(getCustomHeaders())
                                .create(MentorService.class)
                                .postVerifyCode(null, verifyCodeRequest)
                                .b(e.g.a_2.b()))
                        .a(new b_2<VerifyCodeResponse>() {
                            @Override
                            public void call(VerifyCodeResponse verifyCodeResponse) {
                                if (ResultChecker.isTrue(verifyCodeResponse.getOk())) {
                                    // For example, unbinding the mobile in auth mode opens the
                                    // dialog with "dismiss_mobile" and purePost true; changing the
                                    // number in normal mode uses "change_mobile_first" and false.
                                    String sourceString = isUnbindingMobile ? "dismiss_mobile" : "change_mobile_first";
                                    boolean purePost = TextUtils.isEmpty(authType) ? false : true;
                                    VerifyCodeDialog.newInstance(null, sourceString, mobile, purePost, getToken()).show();
                                } else {
                                    showShortToast("获取验证码失败");
                                }
                            }
                        }, new HttpSubscriber(SettingsFragment.this))
        );
    }

    private String getMobile() {
        // Normal mode reads the number that initDataHelper stored; auth mode uses the number
        // passed in the arguments.
        return TextUtils.isEmpty(authType) ? dataHelper.getMobileNumber() : mobile;
    }

    @Override
    protected void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        Gson gson = new Gson();
        // A null helper is written as the JSON "null", which initData reads back as null and then
        // replaces with a new helper.
        String dataHelperString = GsonInstrumentation.toJson(gson, dataHelper);
        outState.putString("data-helper", dataHelperString);
    }

    @Override
    protected void clearView() {
        super.clearView();
        // Views are dropped here while data and the click listener are dropped in clearData, so
        // any method that touches views must check them first.
        top_bar_text = null;
        top_bar_lefticon = null;
        text_view_logout = null;
    }

    @Override
    protected void clearData() {
        super.clearData();
        if (dataHelper != null) {
            dataHelper.clearData();
            dataHelper = null;
        }
        // After this the listener is gone; the views it was attached to have already been released
        // in clearView.
        gkOnClickListener = null;
    }

    final void handleLogout() {
        // Local session state is cleared before LogoutEvent is posted; this screen closes only
        // when a LogoutSuccessEvent arrives through the subscription in initSubscription.
        UserManager.getInstance().logout();
        AccountHelper.getInstance().clear();
        GKEventBus.post(new LogoutEvent());
    }

}
