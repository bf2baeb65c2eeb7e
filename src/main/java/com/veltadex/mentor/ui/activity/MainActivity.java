/*
 * Hosts the main screen: onCreate sets up the session, deep-link, screen-size, analytics and
 * message-sync managers, then routes the launch intent; initData loads the profile and mentor info
 * for a logged-in user; and initSubscriptions wires bus events for login, refresh, logout, profile
 * updates and notifications. The resumed and launchedFromMain flags are set across onResume,
 * onPause, onNewIntent and checkLaunchIntent, and together they decide whether a resume schedules
 * the delayed open-ad query. Back presses go first to the visible fragment, then to the back
 * stack, and otherwise send the task to the background. Payment results arrive as messages whose
 * status string picks a toast and, on success, signals the top payment fragment.
 */
package com.veltadex.mentor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.veltadex.mentor.AppVersion;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiClient;
import com.veltadex.mentor.api.service.MentorApi;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.ErrorSubscriber;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.bus.RxBus;
import com.veltadex.mentor.common.rx.action.DefaultErrorAction;
import com.veltadex.mentor.common.event.model.RefreshEvent;
import com.veltadex.mentor.common.view.activity.GKActivity;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.pay.PayResult;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.feature.account.data.event.LoginEvent;
import com.veltadex.mentor.feature.account.data.event.LogoutEvent;
import com.veltadex.mentor.feature.account.data.event.ProfileUpdateEvent;
import com.veltadex.mentor.feature.account.data.helper.AccountManager;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.feature.deeplink.manager.DeepLinkManager;
import com.veltadex.mentor.feature.grouppay.view.fragment.GroupPayFragment;
import com.veltadex.mentor.feature.guide.data.event.NotificationEvent;
import com.veltadex.mentor.feature.guide.view.dialog.AccountPromptDialog;
import com.veltadex.mentor.feature.home.fragment.HomeFragments;
import com.veltadex.mentor.feature.profile.ProfileRepository;
import com.veltadex.mentor.feature.session.SessionManager;
import com.veltadex.mentor.feature.update.UpdateManager;
import com.veltadex.mentor.feature.weibo.WeiboAuth;
import com.veltadex.mentor.feature.weixin.WeixinAuth;
import com.veltadex.mentor.location.CitySelector;
import com.veltadex.mentor.manager.MeetMessageManager;
import com.veltadex.mentor.manager.PushManager;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.ui.fragment.user.SettlementFragment;
import com.veltadex.mentor.ui.helper.LaunchAdHelper;
import com.veltadex.mentor.ui.payment.result.PayResultFragment;
import com.veltadex.mentor.ui.view.VersionGuideView;
import com.veltadex.mentor.util.AppSetup;
import com.veltadex.mentor.util.DeviceUtils;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Also receives Weibo share responses through WeiboResponseListener, and forwards them to
 * WeiboAuth together with activity results and new intents.
 */
public final class MainActivity extends GKActivity
        implements WeiboAuth.WeiboResponseListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Update-check subscription from subscribeUpdates; it is reassigned on each resume and
     * unsubscribed in onDestroy.
     */
    private e.p subscription;

    /**
     * Version guide view attached to layout_root; showVersionGuide checks its parent so it is not
     * added twice.
     */
    private View versionGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //init session manager
        SessionManager.getInstance().init(this);
        // The deep-link manager is initialised here, before handleIntents below passes it the
        // launch intent.
        DeepLinkManager.getInstance().init(this);

        initTracking();
        initAnalytics();
        AppSetup.init(this);
        initSync();
        handleIntents();

        // Sets launchedFromMain, which decides whether the first onResume schedules the open-ad
        // query.
        checkLaunchIntent(getIntent());
    }

    private void initTracking() {
        ScreenSizeManager.getInstance().init(this);
        Logger.debug(TAG, ScreenSizeManager.getInstance().getScreenSize().toString());
    }

    private void initAnalytics() {
        AnalyticsConfig.setChannel(AppVersion.channel);
        OnlineConfigAgent.getInstance().updateOnlineConfig(MainActivity.this);
        MobclickAgent.openActivityDurationTrack(false);
        UmengUpdateAgent.setChannel(AppVersion.channel);
        UmengUpdateAgent.update(MainActivity.this);

        // Only when getBuildType returns 3 does the activity also listen for online-config changes
        // through AppVersionListener.
        if(AppVersion.getBuildType() == 3) {
            OnlineConfigAgent.getInstance().setOnlineConfigListener(new AppVersionListener(this));
        }
    }

    private void initSync() {
        MeetMessageManager.getInstance().sync();
    }

    private void loadUserProfile() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // Fetches the current user's profile: results go to UserProfileAction and failures to
            // HttpSubscriber. A logged-out user triggers no request.
            addSubscription(bindObservable(ProfileRepository.fetchProfile(AccountManager.getInstance().getCurrentUser().getId()))
                    .a(new UserProfileAction(this), new HttpSubscriber(this, false, false)));
        }
    }

    private void loadMentorInfo() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // getMentorInfo is called with null and its stream passed through b before binding;
            // failures go to ErrorSubscriber.
            addSubscription(bindObservable(ApiClient.getInstance().create(MentorApi.class)
                    .getMentorInfo(null)
                    .b(e.g.a_2.b()))
                    .a(new MentorInfoAction(this), new ErrorSubscriber(this, false, false)));
        }
    }

    /**
     * Re-entry guard for pay: while it is true, further calls return at once, so a double tap
     * starts one payment flow.
     */
    boolean busy = false;

    public void pay(String statement) {
        if(!busy) {
            busy = true;
            if(AccountManager.getInstance().isLoggedIn()) {
                // Fetches the profile, maps it to an order with PayOrderMapper and hands it to
                // PayAction; PayErrorAction also receives the statement.
                addSubscription(bindObservable(ProfileRepository.fetchProfile(AccountManager.getInstance().getCurrentUser().getId()))
                        .b(new PayOrderMapper(this))
                        .a(new PayAction(this), new PayErrorAction(this, this, statement)));
            } else {
                // When logged out, asks UserManager to start login with the statement, then clears
                // busy at once because no request is pending.
                UserManager.getInstance().requestLogin((byte) 0, statement);
                busy = false;
            }
        }
    }

    /**
     * True between onResume and the next onPause, onStop or onDestroy; onNewIntent re-checks the
     * launch intent only while this is false.
     */
    private boolean resumed = false;
    /**
     * When false, the next onResume skips the open-ad query and sets it back to true, so at most
     * one resume is skipped.
     */
    private boolean launchedFromMain = false;

    // Any intent other than a launcher or view intent skips the next open-ad query.
    private void checkLaunchIntent(Intent intent) {
        // A null intent is treated like a launcher start.
        if (intent == null) {
            launchedFromMain = true;
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_MAIN.equals(action)
                || Intent.ACTION_VIEW.equals(action)) {
            launchedFromMain = true;
            return;
        }

        launchedFromMain = false;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadUserProfile();
        loadMentorInfo();
    }

    @Override
    protected void initSubscriptions() {
        super.initSubscriptions();

        new LaunchAdHelper(this);

        addSubscription(bindObservable(RxBus.toObservable(LoginEvent.class))
                .a(new LoginEventAction(this), new DefaultErrorAction()));

        // Refresh events go through RefreshMapper, then a 500 millisecond timing step, before
        // RefreshAction runs.
        addSubscription(bindObservable(RxBus.toObservable(RefreshEvent.class)).b(new RefreshMapper(this))
                .b(500L, TimeUnit.MILLISECONDS)
                .a(new RefreshAction(this), new DefaultErrorAction()));

        // Each logout event reaches two chains: this one acts at once through LogoutMapper and
        // LogoutAction, and the next acts after a 500 millisecond step through LogoutDelayMapper
        // and LogoutDelayAction.
        addSubscription(bindObservable(RxBus.toObservable(LogoutEvent.class)).b(new LogoutMapper(this))
                .a(new LogoutAction(this), new DefaultErrorAction()));

        addSubscription(bindObservable(RxBus.toObservable(LogoutEvent.class)).b(new LogoutDelayMapper(this))
                .b(500L, TimeUnit.MILLISECONDS)
                .a(new LogoutDelayAction(this), new DefaultErrorAction()));

        addSubscription(bindObservable(RxBus.toObservable(ProfileUpdateEvent.class))
                .a(new ProfileUpdateAction(this), new DefaultErrorAction()));

        addSubscription(bindObservable(RxBus.toObservable(NotificationEvent.class))
                .a(new NotificationAction(this), new DefaultErrorAction()));
    }

    private void openMiniProgram(String userName, String path, String type) {
        // The URL goes only to the prompt dialog, so the mini program can be opened after login or
        // binding; the direct launch uses userName and path.
        String url = String.format("miniprogram://launch?user_name=%s&path=%s&umeng_from=%s",
                userName,
                path,
                type);
        // Three cases: logged in with Weixin info launches the mini program and reports the click;
        // logged in without it offers binding; logged out offers login.
        if (AccountManager.getInstance().isLoggedIn()) {
            if (AccountManager.getInstance().getWeixinInfo() != null) {
                WeixinAuth.getInstance().launchMiniProgram(0, userName, path);
                reportMiniAppClick(type);
                return;
            } else {
                AccountPromptDialog.newInstance("bind", url).show();
            }
        } else {
            AccountPromptDialog.newInstance("login", url).show();
        }
    }

    private void reportMiniAppClick(String type) {
        // A null or empty type sends no event; for example, type "banner" records clickminiapp
        // with from=banner.
        if (!TextUtils.isEmpty(type)) {
            HashMap<String, String> eventDic = new HashMap<>();
            eventDic.put("from", type);
            EventTracker.track(getApplicationContext(), "clickminiapp", eventDic);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.frame_layout_fragment;
    }

    @Override
    protected int getTopFragmentContainerId() {
        return R.id.frame_layout_top_fragment;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // On recreation the fragment manager restores the existing fragments, so the home fragment
        // is added only on a first create.
        if (savedInstanceState == null) {
            addFragment(HomeFragments.newInstance());
        }
        setupTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checked each time the window gains focus, so the guide comes back if it was removed
        // while the stored versions still call for it.
        if (hasFocus) {
            showVersionGuide();
        }
    }

    private void showVersionGuide() {
        // Both values default to 0, so nothing shows until they are stored; for example, current 5
        // and min 7 shows the guide, while current 7 and min 7 does not.
        if (PreferenceStore.getInstance().getInt("current_versioncode", 0) < PreferenceStore.getInstance().getInt("min_versioncode", 0)) {
            // The guide is already attached, so no second view is stacked on it.
            if (versionGuide != null && versionGuide.getParent() != null) {
                return;
            }
            FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
            VersionGuideView guideView = new VersionGuideView(this);
            versionGuide = guideView.createView();
            layoutRoot.addView(versionGuide);
        }
    }

    private void subscribeUpdates() {
        subscription = UpdateManager.getInstance().checkUpdate(this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        MobclickAgent.onResume(this);

        com.zhuge.analysis.b.a_2.a()
                .a(getApplicationContext(), "YOUR_ZHUGE_APP_KEY", DeviceUtils.getDeviceId(getApplicationContext()));
        // After a launcher, view or null intent, the open-ad query is sent through MessageCenter
        // after 1000 ms; otherwise this resume skips it once and resets the flag.
        if (launchedFromMain) {
            MessageCenter.getInstance().sendMessageDelayed(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                    MessageCenter.MessageCode.QUERY_OPEN_AD,
                    1000L);
        } else {
            launchedFromMain = true;
        }

        // Starts a new update check on every resume and replaces the stored subscription.
        subscribeUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        MobclickAgent.onPause(this);

        com.zhuge.analysis.b.a_2.a().a(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        PushManager.getInstance().cancelNotification(10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WeiboAuth.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The top container's fragment takes precedence over the main container's, matching what
        // the user sees.
        Fragment fragment = getTopFragment();
        if (fragment == null) {
            fragment = getCurrentFragment();
        }
        // The visible fragment may consume the back press itself.
        final boolean processed = (fragment instanceof OnBackPressedListener)
                && ((OnBackPressedListener) fragment).onBackPressed();
        if (!processed) {
            // If the fragment did not consume the press, pop a back-stack entry if there is one;
            // otherwise move the task to the background, keeping the activity instead of finishing
            // it.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                moveTaskToBack(true);
            }
        }
    }

    private void handleIntents() {
        // Each handler reads getIntent(), the intent the activity currently holds; view handling
        // runs first, then push and deep-link handling.
        handleViewIntent(getIntent());
        PushManager.getInstance().handleIntent(this, getIntent());
        DeepLinkManager.getInstance().handleIntent(this, getIntent());
    }

    private void handleViewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (!Intent.ACTION_VIEW.equals(action)) {
            return;
        }
        final Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // A view link needs a logged-in user; otherwise an error is shown and the URI is dropped.
        if (!UserManager.getInstance().hasLogin()) {
            NetworkErrorHandler.show(this, (byte) 0, "其他");
            return;
        }

        // UriHandler runs on a new background thread, off the main thread.
        new Thread(new UriHandler(this, uri)).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntents();
        // While the activity is in the foreground the open-ad flag is left alone, so a new intent
        // affects the next resume only when the activity is not resumed.
        if (!resumed) {
            checkLaunchIntent(intent);
        }
        WeiboAuth.handleNewIntent(this, intent);
    }

    public void handlePayResult(Message msg){
        // msg.obj must be a String, which PayResult parses into a status.
        PayResult payResult = new PayResult((String) msg.obj);
        String resultStatus = payResult.getResultStatus();
        // Only status 9000 shows the success toast and notifies the top fragment:
        // SettlementFragment and PayResultFragment through static flags, GroupPayFragment through
        // a MessageCenter message. Any other fragment gets no signal.
        if (TextUtils.equals(resultStatus, "9000")) {
            showToast("订单支付成功");
            Fragment fragment = getTopFragment();
            if(fragment instanceof SettlementFragment) {
                SettlementFragment.page_need_close = true;
            } else if (fragment instanceof PayResultFragment){
                PayResultFragment.paySucceeded = true;
            } else if (fragment instanceof GroupPayFragment) {
                MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.FRAGMENT_GROUP_PAY,
                        MessageCenter.MessageCode.GROUP_PAY_SUCCESS);
            }
        }else if (TextUtils.equals(resultStatus, "8000")) {
            showToast("正在处理中");
        }else if (TextUtils.equals(resultStatus, "4000")) {
            showToast("系统繁忙,请稍后再试");
        }else if (TextUtils.equals(resultStatus, "6001")) {
            showToast("用户中途取消");
        }else if (TextUtils.equals(resultStatus, "6002")) {
            showToast("网络连接出错");
        }else {
            showToast("未知错误");
        }
    }

    public void showCitySelector(){
        Fragment fragment = getTopFragment();
        // Shown only when no top fragment covers the screen and a city is already stored.
        if(fragment == null && !TextUtils.isEmpty(PreferenceStore.getInstance().getString("city"))) {
            CitySelector.show(this);
        }
    }

    @Override
    public void onWeiboResponse(com.sina.weibo.sdk.api.share.c_2 response) {
        WeiboAuth.handleResponse(this, response);
    }
}
