/*
 * Drives the personal center screen: it shows the logged-in user's avatar and nickname, toggles
 * tutor-only entrances and the apply-for-tutor row, and sets red-dot markers computed from the
 * notice list. Most clicks do not open screens directly; they send a MessageCode to MAIN_ACTIVITY
 * through MessageCenter and log analytics events. Views are refreshed on every onResume, on login
 * and user-info events from GKEventBus, and on messages routed to a weakly held Handler registered
 * under FRAGMENT_PERSONAL_CENTER. The tutor-center and apply entries share one user-info fetch
 * guarded by isRetrievingData; its result picks the next screen and may chain into a
 * tutor-apply-status request. The handler created in onCreate is also what stopRefreshing posts
 * to.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.model.TutorApplyStatus;
import com.veltadex.mentor.api.service.TutorApi;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.rx.action.DefaultErrorAction;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.feature.account.data.event.UserInfoChangedEvent;
import com.veltadex.mentor.feature.account.data.event.UserLoginEvent;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.feature.login.view.dialog.LoginDialog;
import com.veltadex.mentor.model.CouponViaInvitation;
import com.veltadex.mentor.model.Notice;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.service.AccountService;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.service.CouponRepository;
import com.veltadex.mentor.api.NoticeService;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.ui.fragment.homepage.ScrollDistanceListener;
import com.veltadex.mentor.ui.fragment.user.SettingsFragment;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import e.c.b_2;

/**
 * Implements ScrollDistanceListener so whoever hosts it can fade image_view_mask through
 * onPageScrolled; it is also the single click listener for every entry wired in initView.
 */
public final class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, ScrollDistanceListener {

    public static final String KEY_TUTOR_ID = "tutor_id";

    public static PersonalCenterFragment newInstance() {
        return new PersonalCenterFragment();
    }

    /**
     * The handler is built here, before initView and any fetch, so stopRefreshing and
     * MessageCenter both have it; isRetrievingData starts false so a recreated fragment is never
     * stuck in the busy state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragmentHandler();
        isRetrievingData = false;
    }

    private Handler handler;

    /**
     * Used for both register and unregister, so the key given to MessageCenter always matches on
     * both sides.
     */
    private MessageCenter.MessageTarget getFragmentHandlerKey() {
        return MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER;
    }

    /**
     * The handler holds the fragment only weakly, and MessageCenter reaches it through
     * FRAGMENT_PERSONAL_CENTER until onDestroy unregisters it.
     */
    private void initFragmentHandler() {
        handler = new PersonalCenterFragmentHandler(new WeakReference<>(this));
        MessageCenter.getInstance().register(getFragmentHandlerKey(), handler);
    }

    @Override
    protected void initSubscription() {
        // Both streams pass through bindFragment and rerun updateViews; errors on either stream go
        // to DefaultErrorAction instead of the subscriber.
        super.initSubscription();
        addSubscription(
                bindFragment(GKEventBus.createObservable(UserLoginEvent.class)).a(new b_2<UserLoginEvent>() {
                    @Override
                    public void call(UserLoginEvent event) {
                        updateViews();
                    }
                }, new DefaultErrorAction())
        );
        addSubscription(
                bindFragment(GKEventBus.createObservable(UserInfoChangedEvent.class)).a(new b_2<UserInfoChangedEvent>() {
                    @Override
                    public void call(UserInfoChangedEvent event) {
                        updateViews();
                    }
                }, new DefaultErrorAction())
        );
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_personal_center;
    }

    private RelativeLayout relative_layout_tutor_group_meet_list_entrance;//点组团入口
    private RelativeLayout relative_layout_free_time;//邀约空入口
    private ImageView image_view_user_avatar;
    private TextView text_view_user_nick_name;
    private LinearLayout linear_layout_tutor_feature;
    private RelativeLayout relative_layout_apply_tutor;
    private ImageView image_view_tutor_center_notification;
    private ImageView image_view_students_list_notification;
    private ImageView image_view_tutors_list_notification;
    private ImageView image_view_user_coupon_list_notification;
    private ImageView image_view_apply_for_tutor_notification;
    private ImageView image_view_mask;
    /**
     * Shown only when the invitation coupon response reports is_used; hidden whenever the user is
     * logged out.
     */
    TextView text_view_coupon_via_invitation;
    /**
     * Built once in initView and reused for every avatar load in updateUserAvatarView.
     */
    private c_2 displayImageOptions;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Entries that only need a click listener stay local; fields are kept only for views whose
        // visibility or content changes later.
        final RelativeLayout relative_layout_user_avatar_area = (RelativeLayout) findViewById(R.id.relative_layout_user_avatar_area);
        image_view_user_avatar = (ImageView) findViewById(R.id.image_view_user_avatar);
        text_view_user_nick_name = (TextView) findViewById(R.id.text_view_user_nick_name);
        linear_layout_tutor_feature = (LinearLayout) findViewById(R.id.linear_layout_tutor_feature);
        final RelativeLayout relative_layout_tutor_center = (RelativeLayout) findViewById(R.id.relative_layout_tutor_center);
        final RelativeLayout relative_layout_students_list = (RelativeLayout) findViewById(R.id.relative_layout_students_list);
        relative_layout_tutor_group_meet_list_entrance = (RelativeLayout) findViewById(R.id.relative_layout_tutor_group_meet_list_entrance);
        relative_layout_free_time = (RelativeLayout) findViewById(R.id.relative_layout_free_time);
        final RelativeLayout relative_layout_students_subscribe_history_entrance = (RelativeLayout) findViewById(R.id.relative_layout_tutors_list);
        final RelativeLayout relative_layout_wish_list = (RelativeLayout) findViewById(R.id.relative_layout_wish_list);
        final RelativeLayout relative_layout_user_coupon_list = (RelativeLayout) findViewById(R.id.relative_layout_user_coupon_list);
        text_view_coupon_via_invitation = (TextView) findViewById(R.id.text_view_coupon_via_invitation);
        relative_layout_apply_tutor = (RelativeLayout) findViewById(R.id.relative_layout_apply_tutor);
        image_view_tutor_center_notification = (ImageView) findViewById(R.id.image_view_tutor_center_notification);
        image_view_students_list_notification = (ImageView) findViewById(R.id.image_view_students_list_notification);
        image_view_tutors_list_notification = (ImageView) findViewById(R.id.image_view_tutors_list_notification);
        image_view_user_coupon_list_notification = (ImageView) findViewById(R.id.image_view_user_coupon_list_notification);
        image_view_apply_for_tutor_notification = (ImageView) findViewById(R.id.image_view_apply_for_tutor_notification);
        final RelativeLayout relative_layout_help = (RelativeLayout) findViewById(R.id.relative_layout_help);
        final RelativeLayout relative_layout_support = (RelativeLayout)
                findViewById(R.id.relative_layout_support);
        image_view_mask = (ImageView) findViewById(R.id.image_view_mask);

        // Every entry uses this fragment as listener, so all click routing happens in onClick by
        // view id; a new entry needs both a listener here and a case there.
        findViewById(R.id.image_view_setting).setOnClickListener(this);
        relative_layout_user_avatar_area.setOnClickListener(this);
        relative_layout_tutor_center.setOnClickListener(this);
        relative_layout_students_list.setOnClickListener(this);
        relative_layout_tutor_group_meet_list_entrance.setOnClickListener(this);
        relative_layout_free_time.setOnClickListener(this);
        relative_layout_students_subscribe_history_entrance.setOnClickListener(this);
        relative_layout_wish_list.setOnClickListener(this);
        relative_layout_user_coupon_list.setOnClickListener(this);
        relative_layout_apply_tutor.setOnClickListener(this);
        relative_layout_help.setOnClickListener(this);
        relative_layout_support.setOnClickListener(this);

        // Half of the avatar's pixel size goes into the options; for example a 120 px avatar
        // passes 60.
        final int dimensionPixelSize = getActivity().getResources().getDimensionPixelSize(R.dimen.personal_center_user_avatar_width_and_height);
        displayImageOptions = new c_2.a_2()
                .a(R.color.transparent)
                .b(R.color.transparent)
                .c(R.color.transparent)
                .b(true)
                .c(true)
                .a(new com.b.a.b.c.c_2(dimensionPixelSize / 2))
                .a();
        // Runs last because it looks the spinner up through rootView, which is already inflated by
        // the time initView runs.
        initLoadingView();
    }

    /**
     * Spinner view and its animation; beginAnimation shows and starts it, stopAnimation clears the
     * animation and hides the view again.
     */
    private ImageView loadingImageView;
    private Animation operatingAnimation;

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(PersonalCenterFragment.this.getActivity(), R.anim.loading);
    }


    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Work is posted to the handler, which was created on the thread that ran onCreate, so the
     * spinner and flag change happen there whatever thread the callback came from. The flag is
     * cleared before the callback runs, so a callback may start another fetch. Runnables still
     * queued at onDestroy are dropped.
     */
    final void stopRefreshing(final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                isRetrievingData = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    /**
     * With no user info, a null avatar is passed on to ImageUrlHelper.getImageUrl.
     */
    private void updateUserAvatarView() {
        final UserInfo2 userInfo = UserManager.getInstance().getUserInfo();
        final String avatar = (userInfo != null ? userInfo.getAvatar() : null);
        d_2.a().a(ImageUrlHelper.getImageUrl(avatar), image_view_user_avatar, displayImageOptions);
    }

    /**
     * A null nickname, as when no user info is stored, clears the text.
     */
    private void updateUserNickNameView() {
        final UserInfo2 userInfo = UserManager.getInstance().getUserInfo();
        final String userNickName = (userInfo != null ? userInfo.getNickName() : null);
        text_view_user_nick_name.setText(userNickName);
    }

    /**
     * The row hides if either the state from UserManager or the locally stored
     * temp_tutor_apply_state is "passed"; the constant sits on the left of equals, so a null state
     * counts as not passed.
     */
    private void updateApplyTutorView() {
        if ("passed".equals(UserManager.getInstance().getTutorApplyState()) ||
                "passed".equals(PreferenceStore.getInstance().getString("temp_tutor_apply_state"))) {
            relative_layout_apply_tutor.setVisibility(View.GONE);
        } else {
            relative_layout_apply_tutor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logged in: avatar, nickname and tutor-only entrances are refreshed, then notice and coupon
     * requests start, so every call (each onResume and each login or info event) fetches both
     * again. Logged out: views are cleared, all dots hidden and the main view told there are no
     * unread notices.
     */
    final void updateViews() {
        if (AccountService.getInstance().isLogin()) {
            updateUserAvatarView();
            updateUserNickNameView();

            if (AccountService.getInstance().isTutor()) {
                linear_layout_tutor_feature.setVisibility(View.VISIBLE);
                if (AccountService.getInstance().isTutorGroupMeet()) { // 渲染组团入口
                    relative_layout_tutor_group_meet_list_entrance.setVisibility(View.VISIBLE);
                } else {
                    relative_layout_tutor_group_meet_list_entrance.setVisibility(View.GONE);
                }
                if (AccountService.getInstance().isFreeTime()) { // 渲染有空入口
                    relative_layout_free_time.setVisibility(View.VISIBLE);
                } else {
                    relative_layout_free_time.setVisibility(View.GONE);
                }
                // Tutors never see the apply row, whatever the stored apply state; only non-tutors
                // go through updateApplyTutorView.
                relative_layout_apply_tutor.setVisibility(View.GONE);
            } else {
                linear_layout_tutor_feature.setVisibility(View.GONE);
                updateApplyTutorView();
            }

            retrieveNoticeList();
            retrieveCouponViaInvitation();
        } else {
            image_view_user_avatar.setImageBitmap(null);
            text_view_user_nick_name.setText(null);
            linear_layout_tutor_feature.setVisibility(View.GONE);
            relative_layout_apply_tutor.setVisibility(View.VISIBLE);
            // Passing all false hides the five notification dots.
            initNotificationViews();

            // Same target, code and key that retrieveNoticeList sends, here forced to false.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("has_unread_notice", false);
            MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_MAIN_VIEW, MessageCenter.MessageCode.NOTICE_CHANGED, bundle);

            text_view_coupon_via_invitation.setVisibility(View.GONE);
        }
    }

    private void initNotificationViews() {
        updateNotificationViews(false, false, false, false, false, false);
    }

    /**
     * Six flags drive five dots: the tutor-center dot shows when either recommendation flag is
     * set, the rest map one to one.
     */
    final void updateNotificationViews(boolean hasNewRecommendNotification, boolean hasFriendlyRecommendNotification, boolean hasStudentsListUpdateNotification, boolean hasTutorsListUpdateNotification, boolean hasCouponUpdateNotification, boolean hasApplyUpdateNotification) {
        image_view_tutor_center_notification.setVisibility((hasNewRecommendNotification || hasFriendlyRecommendNotification) ? View.VISIBLE : View.GONE);
        image_view_students_list_notification.setVisibility(hasStudentsListUpdateNotification ? View.VISIBLE : View.GONE);
        image_view_tutors_list_notification.setVisibility(hasTutorsListUpdateNotification ? View.VISIBLE : View.GONE);
        image_view_user_coupon_list_notification.setVisibility(hasCouponUpdateNotification ? View.VISIBLE : View.GONE);
        image_view_apply_for_tutor_notification.setVisibility(hasApplyUpdateNotification ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(float rate) {
        // Guarded because it can be called before initView has found the mask; rate goes straight
        // to alpha, so for example 0.5 gives a half-transparent mask.
        if (image_view_mask != null) {
            image_view_mask.setAlpha(rate);
        }
    }

    @Override
    public void onClick(View view) {
        // When ClickGuard refuses, the click is dropped entirely, including its tracking events.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_setting:{
                    // Settings need a login; otherwise NetworkErrorHandler.requireLogin is called
                    // with the entry's label.
                    if (AccountService.getInstance().isLogin()) {
                        SettingsFragment.newInstance().show();
                        EventTracker.trackEvent(getActivity(), "fillin_inform");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ui", "mine");
                        map.put("action", "setting");
                        EventTracker2.trackEvent(getContext(), "点击设置", map);
                    } else {
                        NetworkErrorHandler.requireLogin(getActivity(), (byte) 0, "设置");
                    }
                }
                    break;
                case R.id.relative_layout_user_avatar_area: {
                    if (AccountService.getInstance().isLogin()) {
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                MessageCenter.MessageCode.GO_PERSONAL_INFO);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ui", "personalInfo");
                        map.put("action", "Edit");
                        EventTracker2.trackEvent(getActivity(), "点击个人信息", map);
                        HashMap<String, Object> map2 = new HashMap<>();
                        map2.put("ui", "mine");
                        map2.put("action", "personalInfo");
                        EventTracker2.trackEvent(getContext(), "点击个人信息", map2);
                    } else {
                        // Without a login the avatar area opens LoginDialog instead of sending
                        // GO_PERSONAL_INFO.
                        LoginDialog.newInstance(null).show();
                    }
                }
                break;
                case R.id.relative_layout_tutor_center: {
                    // There is no login check and no direct navigation here; retrieveUserInfo
                    // picks the target screen from the fetched status and shows a toast if a fetch
                    // is already running.
                    retrieveUserInfo();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ui", "mine");
                    map.put("action", "mentorCenter");
                    EventTracker2.trackEvent(getActivity(), "点击行家中心", map);
                    HashMap<String, String> dataMap = new HashMap<>();
                    dataMap.put("tutor_id", Integer.toString(AccountService.getInstance().getTutorId()));
                    dataMap.put("tutor_real_name", UserManager.getInstance().getTutorRealName());
                    EventTracker.trackEvent(getActivity(), "click_centor", dataMap);
                }
                break;
                case R.id.relative_layout_students_list: {
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.VIEW_STUDENTS_LIST);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ui", "mine");
                    map.put("action", "metList");
                    EventTracker2.trackEvent(getActivity(), "点击约我的学员", map);
                }
                break;
                case R.id.relative_layout_tutor_group_meet_list_entrance:// 点击组团入口
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_TUTOR_GROUP_LIST);
                    EventTracker2.trackEvent(getContext(), "我-点组团");
                    break;
                // The tutor's name and id are read from AccountService.getTutor() for two events;
                // EventTracker gets the id as a string, EventTracker2 gets it unconverted.
                case R.id.relative_layout_free_time: {// 点击有空入口
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_FREE_TIME_LIST);
                    HashMap map = new HashMap();
                    map.put("tutor_name", AccountService.getInstance().getTutor().getName());
                    map.put("tutor_id", "" + AccountService.getInstance().getTutor().getId());
                    EventTracker.trackEvent(mActivity, "click_woyoukong_me", map);

                    HashMap<String, Object> hashMapEvent = new HashMap<>();
                    hashMapEvent.put("tutor_name", AccountService.getInstance().getTutor().getName());
                    hashMapEvent.put("tutor_id", AccountService.getInstance().getTutor().getId());
                    EventTracker2.trackEvent(mActivity, "行家中心-点有空", hashMapEvent);
                }
                    break;
                case R.id.relative_layout_tutors_list: { // 我约的专家列表
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.VIEW_TUTORS_LIST);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ui", "mine");
                    map.put("action", "meetList");
                    EventTracker2.trackEvent(getActivity(), "点击我约的行家", map);
                }
                break;
                case R.id.relative_layout_wish_list: {
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.VIEW_WISH_LIST);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ui", "mine");
                    map.put("action", "wish");
                    EventTracker2.trackEvent(getActivity(), "点击我的心愿单", map);
                }
                    break;
                case R.id.relative_layout_user_coupon_list: {
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.VIEW_USER_COUPON_LIST);
                    EventTracker.trackEvent(getActivity(), "click_coupon");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ui", "mine");
                    map.put("action", "coupon");
                    EventTracker2.trackEvent(getActivity(), "点击我的优惠劵", map);
                }
                break;
                case R.id.relative_layout_apply_tutor:
                    if (AccountService.getInstance().isLogin()) {
                        // Same "passed" test as updateApplyTutorView; if the row was still showing
                        // from an older state, the toast is shown and the row re-hidden on the
                        // spot.
                        if ("passed".equals(UserManager.getInstance().getTutorApplyState()) || "passed".equals(PreferenceStore.getInstance().getString("temp_tutor_apply_state"))) {
                            showShortToast("您已经通过行家申请,不能再申请");
                            updateApplyTutorView();
                        } else {
                            // Not yet passed: the same user-info fetch as the tutor center decides
                            // which apply screen comes next.
                            retrieveUserInfo();
                            EventTracker.trackEvent(getActivity(), "click_enrol");
                            EventTracker2.trackEvent(getActivity(), "个人中心-点击成为行家");
                        }
                    } else {
                        NetworkErrorHandler.requireLogin(getActivity(), (byte) 0, "成为行家");
                    }
                    break;
                case R.id.relative_layout_help: { // 帮助
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.GO_HELP);
                    EventTracker.trackEvent(getActivity(), "user_help");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ui", "mine");
                    map.put("action", "help");
                    EventTracker2.trackEvent(getActivity(), "点击帮助", map);
                }
                break;
                case R.id.relative_layout_support:
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.GO_SUPPORT);
                    EventTracker.trackEvent(mActivity, "click_service");
                    EventTracker2.trackEvent(mActivity, "个人页点在线客服");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; updateViews runs on every resume so data changed
        // elsewhere shows up when the page returns.
        MobclickAgent.onPageStart("personal_center");
        updateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("personal_center");
    }

    /**
     * Unregisters first so MessageCenter stops routing to this handler, then drops queued messages
     * and posted stopRefreshing runnables so none run after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(getFragmentHandlerKey());
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Static with a WeakReference, so queued messages do not keep the fragment alive; messages are
     * ignored once the fragment is collected or has no activity.
     */
    public static final class PersonalCenterFragmentHandler extends Handler {

        private final WeakReference<PersonalCenterFragment> fragmentWeakReference;

        public PersonalCenterFragmentHandler(WeakReference<PersonalCenterFragment> fragmentWeakReference) {
            this.fragmentWeakReference = fragmentWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            final PersonalCenterFragment fragment = fragmentWeakReference.get();
            if (fragment != null && fragment.getActivity() != null) {
                switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                    // Login, profile update and logout fall through to one full updateViews, which
                    // itself picks the logged-in or logged-out layout.
                    case LOGIN_SUCCESS: // 登录成功
                    case USER_INFORMATION_UPDATED: // 个人信息更新
                    case LOGOUT: // 注销
                        fragment.updateViews();
                        break;
                    // QUERY_NOTICE reloads only the notice dots, without touching avatar, nickname
                    // or coupon.
                    case QUERY_NOTICE:
                        fragment.retrieveNoticeList();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Last non-null response from fetchUserInfo; retrieveTutorApplyStatus reads it when the apply
     * status has no tutor.
     */
    UserInfo2 userInfo;

    /**
     * Only unread notices count. "bull" notices set the tutor-meet or apply flags and "seller"
     * notices set the meet or recommendation flags; coupon is checked for any addressee. Results
     * arriving without an activity are dropped. Example: one unread seller meet_message plus one
     * unread coupon lights the students-list and coupon dots and sends has_unread_notice true; a
     * lone unread coupon lights its dot but sends false, because coupon is not part of the unread
     * total.
     */
    private void retrieveNoticeList() {
        final NoticeService noticeService = NoticeService.getInstance();
        noticeService.getNotices(new ApiCallbacks.ListCallback<List<Notice>>() {
            @Override
            public void onRequestSuccess(Map<String, String> paramMap, List<Notice> response) {
                if (getActivity() != null) {
                    boolean hasNewMeetUpdateNotification = false;
                    boolean hasNewNoticeNotification = false;
                    boolean hasFriendlyRecommendNotification = false;
                    boolean hasTutorMeetUpdateNotification = false;
                    boolean hasNewRecommendNotification = false;
                    boolean hasNewCouponNotification = false;
                    boolean hasNewApplyNotification = false;

                    // A null or empty list leaves every flag false, which hides all dots and
                    // reports no unread notices.
                    if (response != null && response.size() > 0) {
                        for (Notice notice : response) {
                            if (!notice.is_read()) {
                                if ("bull".equals(notice.getAddressee())) {
                                    if ("meet_update".equals(notice.getCategory()) || "meet_message".equals(notice.getCategory())) {
                                        hasTutorMeetUpdateNotification = true;
                                    } else if ("apply_update".equals(notice.getCategory())) {
                                        hasNewApplyNotification = true;
                                    }
                                } else if ("seller".equals(notice.getAddressee())) {
                                    if ("meet_update".equals(notice.getCategory()) || "meet_message".equals(notice.getCategory())) {
                                        hasNewMeetUpdateNotification = true;
                                    } else if ("new_recommend".equals(notice.getCategory())) {
                                        hasNewRecommendNotification = true;
                                    } else if ("friendly_recommendation".equals(notice.getCategory())) {
                                        hasFriendlyRecommendNotification = true;
                                    }
                                }

                                if ("coupon".equals(notice.getCategory())) {
                                    hasNewCouponNotification = true;
                                }
                            }
                        }

                        hasNewNoticeNotification = hasTutorMeetUpdateNotification
                                || hasNewApplyNotification
                                || hasNewMeetUpdateNotification
                                || hasNewRecommendNotification
                                || hasFriendlyRecommendNotification;
                    }

                    // Argument order maps seller meet updates to the students-list dot and bull
                    // meet updates to the tutors-list dot.
                    updateNotificationViews(hasNewRecommendNotification, hasFriendlyRecommendNotification, hasNewMeetUpdateNotification, hasTutorMeetUpdateNotification, hasNewCouponNotification, hasNewApplyNotification);
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("has_unread_notice", hasNewNoticeNotification);
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_MAIN_VIEW, MessageCenter.MessageCode.NOTICE_CHANGED, bundle);
                }
            }
        }, null, null);
    }

    private void retrieveCouponViaInvitation() {
        // CouponRepository is initialised with the current activity on every call, before each
        // fetch.
        CouponRepository.getInstance().init(getActivity());
        CouponRepository.getInstance().fetchCouponViaInvitation(new RequestCallback<CouponViaInvitation>() {
            @Override
            public void onRequestSuccess(CouponViaInvitation response) {
                // Null responses and results arriving after detach are ignored; request and
                // network errors leave the text's visibility as it was.
                if (getActivity() == null || response == null) {
                    return;
                }
                if (response.is_used()) {
                    text_view_coupon_via_invitation.setVisibility(View.VISIBLE);
                } else {
                    text_view_coupon_via_invitation.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestError(int httpStatusCode, ErrorData errorData) {
            }

            @Override
            public void onNetError(String errorMessage) {
            }
        });
    }


    /**
     * Set when a user-info fetch starts and cleared only by the runnable stopRefreshing posts (or
     * in onCreate), so repeated taps only show a toast until that runs.
     */
    boolean isRetrievingData;

    /**
     * Status routes the user: "active" or "inactive" opens the tutor center, "unpublished" goes to
     * submitting apply info, and any other status goes to retrieveTutorApplyStatus when verified
     * or to the ZMXY fragment when not. Example: status "unpublished" sends
     * GO_SUBMIT_APPLY_TUTOR_INFO, then the spinner stops.
     */
    private void retrieveUserInfo() {
        if (isRetrievingData) {
            showShortToast("正在获取数据，请稍后~");
        } else {
            isRetrievingData = true;
            beginAnimation();
            AccountService.getInstance().fetchUserInfo(new RequestCallback<UserInfo2>() {
                @Override
                public void onRequestSuccess(UserInfo2 response) {
                    if (response != null) {
                        userInfo = response;
                        if ("active".equals(userInfo.getStatus()) || "inactive".equals(userInfo.getStatus())) {
                            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                    MessageCenter.MessageCode.VIEW_TUTOR_CENTER);
                        } else if ("unpublished".equals(userInfo.getStatus())) {
                            MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                    MessageCenter.MessageCode.GO_SUBMIT_APPLY_TUTOR_INFO);
                        } else {
                            if (userInfo.isVerified()) {
                                retrieveTutorApplyStatus();
                            } else {
                                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                        MessageCenter.MessageCode.SHOW_APPLY_FOR_TUTOR_ZMXY_FRAGMENT);
                            }
                        }
                        // Navigation messages are sent even without an activity; only the spinner
                        // stop and flag reset wait for an attached fragment.
                        if (getActivity() == null) {
                            return;
                        }
                        stopRefreshing(null);
                    } else if (getActivity() != null) {
                        stopRefreshing(null);
                    }
                }

                @Override
                public void onRequestError(int httpStatusCode, ErrorData errorData) {
                    if (getActivity() == null) {
                        return;
                    }
                    stopRefreshing(null);
                    // After the spinner stops, a 401 asks MAIN_ACTIVITY to refresh the access
                    // token; other HTTP errors only stop the spinner.
                    if (httpStatusCode == 401) {
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                MessageCenter.MessageCode.REFRESH_ACCESS_TOKEN);
                    }
                }

                @Override
                public void onNetError(String errorMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Network failures stop the spinner and hand the activity to
                    // NetworkErrorHandler.
                    stopRefreshing(null);
                    NetworkErrorHandler.handle(mActivity);
                }
            });
        }
    }

    /**
     * The stored access token is sent as a Bearer value; failures go to NetworkErrorHandler only
     * while an activity is attached. This request runs on its own: the caller stops the spinner
     * right after starting it, not when it finishes.
     */
    final void retrieveTutorApplyStatus() {
        ApiManager.getInstance().create(TutorApi.class)
                .getTutorApplyStatus("Bearer " + UserManager.getInstance().getAccessToken())
                .b(e.g.a_2.b())
                .a(e.a.b.a_2.a())
                .a(new e.c.a_2() {
                    @Override
                    public void call() {
                    }
                })
                .a(new b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getActivity() != null) {
                            NetworkErrorHandler.handle(mActivity);
                        }
                    }
                })
                .c(new b_2<TutorApplyStatus>() {
                    @Override
                    public void call(TutorApplyStatus tutorApplyStatus) {
                        // With a tutor record, "draft" shows the apply form, "pending" and
                        // "refused" both go to submitting apply info, and any other status sends
                        // nothing.
                        if (tutorApplyStatus.getTutor() != null) {
                            String status = tutorApplyStatus.getStatus();
                            if ("draft".equals(status)) {
                                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_APPLY_FOR_TUTOR_FRAGMENT);
                            } else if ("pending".equals(status)) {
                                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_SUBMIT_APPLY_TUTOR_INFO);
                            } else if ("refused".equals(status)) {
                                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_SUBMIT_APPLY_TUTOR_INFO);
                            }
                        } else {
                            // Reads the userInfo field saved by the last fetch; when reached from
                            // retrieveUserInfo, isVerified was already true there, so that path
                            // sends SHOW_APPLY_FOR_TUTOR_FRAGMENT.
                            if (userInfo.isVerified()) {
                                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_APPLY_FOR_TUTOR_FRAGMENT);

                            } else {
                                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_APPLY_FOR_TUTOR_ZMXY_FRAGMENT);
                            }
                        }
                    }
                });
    }

}
