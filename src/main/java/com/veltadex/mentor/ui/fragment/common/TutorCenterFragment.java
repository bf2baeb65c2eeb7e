/*
 * Builds the tutor center screen. Each tappable row either sends a navigation code to the main
 * activity through MessageCenter or fetches data first, and most clicks are also logged to two
 * analytics trackers. Every resume refreshes four things: the income figure, unread seller
 * notices, follower counts and the meet-setting switch. The overflow switch is the one control
 * that writes back to the server, and every outcome of that write re-reads TutorProfileStore
 * through updateMeetSettingViews. The refresh steps write into views that initView and
 * initMeetSettingViews look up, so they depend on those having run first.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.feature.user.data.local.TutorProfileStore;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.service.FollowerService;
import com.veltadex.mentor.api.NoticeService;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.FollowerAndNew;
import com.veltadex.mentor.model.HangjiaShouce;
import com.veltadex.mentor.model.Notice;
import com.veltadex.mentor.model.UserFundAccount;
import com.veltadex.mentor.model.request.OverflowReq;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tutor view, the center of tutor.
 */
public class TutorCenterFragment extends BaseFragment  implements
        View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    public static final String TUTOR_REAL_NAME = "tutor_real_name";

    /**
     * Looked up in initMeetSettingViews and holds one of three status texts chosen by
     * updateMeetSettingViews.
     */
    private TextView text_view_tutor_meet_setting_description;
    /**
     * Checked means the tutor is open for meetings, which is the inverse of the stored overflow
     * flag.
     */
    private Switch switch_overflow;
    /**
     * Badge icons found in initView and shown or hidden by updateImageViewNotification after each
     * notice query.
     */
    private ImageView recommend_friendly_notice_img;
    private ImageView recommend_notice_img;
    /**
     * Takes no arguments, so no argument Bundle is attached to the fragment.
     */
    public static TutorCenterFragment newInstance() {
        TutorCenterFragment fragment = new TutorCenterFragment();
        return fragment;
    }

    /**
     * Holds the URL from the first manual entry of the latest successful fetch and is overwritten
     * on each success.
     */
    String hangjiaurl;
    /**
     * Guards retrieveUserFundAccount so that a resume while a request is still pending does not
     * start a second one. It is set before the request and cleared in the callbacks.
     */
    boolean isRequestingUserFundAccount;
	/**
	 * Found in initView and written only by the fund account success callback.
	 */
	TextView text_view_income;

    public TutorCenterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts false so the first onResume is allowed to request the fund account.
        isRequestingUserFundAccount = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // rootView comes from BaseFragment and holds the layout from getViewLayoutId.
        text_view_income = (TextView) rootView.findViewById(R.id.text_view_income);
        setText(R.id.top_bar_text, "行家中心");
        // All of these rows share this fragment as their listener, and onClick tells them apart by
        // view id.
        setOnClickListener(R.id.top_bar_lefticon, this);
        setOnClickListener(R.id.friends, this);
        setOnClickListener(R.id.mypage, this);
        setOnClickListener(R.id.tuijian, this);
        setOnClickListener(R.id.welfare, this);
        setOnClickListener(R.id.milestone, this);
        setOnClickListener(R.id.meet_set, this);
        setOnClickListener(R.id.relative_layout_yue, this);
        setOnClickListener(R.id.relative_layout_funs,this);
        setOnClickListener(R.id.tutor_shouce,this);

        // These two badges mark unread recommendation notices and unread friendly-recommendation
        // notices.
        recommend_friendly_notice_img = (ImageView)findViewById(R.id.friendly_recommend_notification);
        recommend_notice_img = (ImageView)findViewById(R.id.recommend_notification);

        // This is the first fetch of the follower counts. onResume repeats it so the counts are
        // current when the user returns to this screen.
        getNewFollowerNum((TextView) findViewById(R.id.new_funs_num), (TextView) findViewById(R.id.funs_num));
        // Attaches the switch listener here. After this, user toggles reach onCheckedChanged.
        initMeetSettingViews();
    }

    @Override
    public void onClick(View v) {
        // Most cases follow the same pattern: send a MessageCode to the main activity, then log a
        // legacy event with tutor id and real name plus an EventTracker2 event tagged
        // ui=mentorCenter with an action name. An id with no case does nothing.
        switch (v.getId()) {
            case R.id.top_bar_lefticon://返回按钮
                back();
                break;

            case R.id.relative_layout_yue:
                // Navigation is only a message to MAIN_ACTIVITY. The logging below runs right away
                // in the same click.
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.VIEW_USER_FUND_ACCOUNT);
                HashMap<String, String> yueMapData = new HashMap<>();
                yueMapData.put("tutor_id", UserManager.getInstance().getTutorId());
                yueMapData.put("tutor_real_name", TutorProfileStore.getInstance().getRealName());
                EventTracker.onEvent(getActivity(),"click_money",yueMapData);
                HashMap<String,Object> yueData = new HashMap<>();
                yueData.put("ui","mentorCenter");
                yueData.put("action","balance");
                EventTracker2.track(getActivity(),"在行家中心点击余额",yueData);
                break;

            case R.id.relative_layout_funs:
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_MY_FOLLOWERS);  //我的粉丝列表
                HashMap<String, String> funsData = new HashMap<>();
                funsData.put("tutor_id", UserManager.getInstance().getTutorId());
                funsData.put("tutor_real_name", TutorProfileStore.getInstance().getRealName());
                EventTracker.onEvent(getActivity(), "click_xiangjianlist", funsData);
                HashMap<String,Object> xiangData = new HashMap<>();
                xiangData.put("ui","mentorCenter");
                xiangData.put("action","wishMe");
                EventTracker2.track(getActivity(),"在行家中心点击想见",xiangData);
                break;

            // This case logs before it navigates, and its legacy event carries no tutor data.
            case R.id.friends://关系
                EventTracker.onEvent(getActivity(), "click_relationship");
                HashMap<String,Object> friendsData = new HashMap<>();
                friendsData.put("ui","mentorCenter");
                friendsData.put("action","support");
                EventTracker2.track(getActivity(),"在行家中心点击后援团",friendsData);
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.VIEW_FRIENDS);
                break;

            case R.id.mypage://我的主页

                Message msg = Message.obtain();
                msg.what = MessageCenter.MessageCode.tutordetail.getValue();
                Bundle bd = new Bundle();
                // Passing the user's own tutor id makes the detail page open this tutor's own
                // public profile. The source and filtered values are fixed for entry from this
                // screen.
                bd.putString("tutor_id", UserManager.getInstance().getTutorId());
                bd.putString("source","其他-其他");
                bd.putString("filtered","");
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_TUTOR_DETAIL, bd);

                HashMap<String,Object> myPageData = new HashMap<>();
                myPageData.put("ui","mentorCenter");
                myPageData.put("action","myPage");
                // This click sends two EventTracker2 events: the mentor-center action, then a
                // detail-page event whose topic fields are empty. Its city falls back to 北京 when
                // PreferenceStore has no city.
                EventTracker2.track(getActivity(),"在行家中心点击行家页",myPageData);

                //详情页数据分析
                EventTracker2.track(getActivity(),"点某个话题到其详情",
                        new ParamsBuilder()
                                .put("ui","其他-其他")
                                .put("tag","")
                                .put("tName","")
                                .put("mName","")
                                .put("tID","")
                                .put("city", PreferenceStore.getInstance().getString("city","北京"))
                                .put("showOrder","")
                                .put("type","").put("filtered","")
                                .build()
                );
                break;

            case R.id.tuijian://推荐
                // A logged-out user gets the login prompt and the case ends there, so neither
                // navigation nor the recommend events happen.
                if (!UserManager.getInstance().isLoggedIn()) {
                    UserManager.getInstance().showLogin((byte)0);
                    break;
                }
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_MY_RECOMMEND);
                HashMap<String, String> data = new HashMap<>();
                data.put("tutor_id", UserManager.getInstance().getTutorId());
                data.put("tutor_real_name", TutorProfileStore.getInstance().getRealName());
                EventTracker.onEvent(getActivity(), "tutor_click_recomend", data);
                HashMap<String,Object> recommendData = new HashMap<>();
                recommendData.put("ui","mentorCenter");
                recommendData.put("action","recommend");
                EventTracker2.track(getActivity(),"在行家中心点击推荐",recommendData);
                break;

            case R.id.welfare://福利
                Bundle bundle = new Bundle();
                bundle.putString("title", "行家福利");
                // The page address is built as plain http with the host read from the apidomain
                // preference and a fixed help path.
                bundle.putString("url", "http://" + PreferenceStore.getInstance().getString("apidomain") + "/help/mentor_privilege/");
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_BROWSER_FRAGMENT, bundle);//浏览器打开

                HashMap<String, String> fulidata = new HashMap<>();
                fulidata.put("tutor_id", UserManager.getInstance().getTutorId());
                fulidata.put("tutor_real_name", TutorProfileStore.getInstance().getRealName());
                EventTracker.onEvent(getActivity(), "click_benefits", fulidata);
                HashMap<String,Object> welfareData = new HashMap<>();
                welfareData.put("ui","mentorCenter");
                welfareData.put("action","welfare");
                EventTracker2.track(getActivity(),"在行家中心点击福利",welfareData);
                break;

            case R.id.milestone://里程碑

                // Unlike the recommend case, milestone events are logged before the login check,
                // so they are recorded for logged-out users too. This map uses the key tutor_name
                // where the other cases use tutor_real_name.
                HashMap<String, String> data3 = new HashMap<>();
                data3.put("tutor_name", TutorProfileStore.getInstance().getRealName());
                data3.put("tutor_id", String.valueOf(UserManager.getInstance().getTutorId()));
                EventTracker.onEvent(getActivity(), "achieve_click", data3);
                HashMap<String,Object> milestoneData = new HashMap<>();
                milestoneData.put("ui","mentorCenter");
                milestoneData.put("action","milestone");
                EventTracker2.track(getActivity(),"在行家中心点击里程碑",milestoneData);
                // A logged-out user is sent to NetworkErrorHandler.handleNotLoggedIn with source
                // 其他 instead of opening the milestone page.
                if (!UserManager.getInstance().isLoggedIn()) {
                    NetworkErrorHandler.handleNotLoggedIn(getActivity(), (byte) 0, "其他");
                    break;
                }
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_MILESTONE_PAGE);//跳转到里程碑
                break;

            case R.id.tutor_shouce://行家手册
                // The browser opens only after the manual URL has been fetched, inside the success
                // callback of get_HangjiaShouce.
                get_HangjiaShouce();
                break;

            case R.id.meet_set://设置

                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_TUTOR_MEET_SETTING_FRAGMENT);
                HashMap<String, String> setting_pe_data = new HashMap<>();
                setting_pe_data.put("tutor_id", UserManager.getInstance().getTutorId());
                setting_pe_data.put("tutor_real_name", TutorProfileStore.getInstance().getRealName());
                EventTracker.onEvent(getActivity(), "click_meetset", setting_pe_data);
                HashMap<String,Object> settingData = new HashMap<>();
                settingData.put("ui","mentorCenter");
                settingData.put("action","mentorSetting");
                EventTracker2.track(getActivity(),"在行家中心点击设置",settingData);
                break;
        }
    }

    //获取行家手册
    private void get_HangjiaShouce() {
        // On success the in-app browser opens with the fetched URL. Both failure paths only show a
        // long toast, and only while the fragment still has an activity to build it with.
        FollowerService.getInstance().getHangjiaShouce(new RequestCallback<HangjiaShouce>() {
            @Override
            public void onRequestSuccess(HangjiaShouce h) {
                // Only the first entry of the returned values (a ShouceUrl) is used. Its URL
                // is kept in hangjiaurl and opened in the in-app browser.
                hangjiaurl = h.getValues().get(0).getUrl();

                Bundle bundle = new Bundle();
                bundle.putString("title", "行家手册");
                bundle.putString("url", hangjiaurl);
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_BROWSER_FRAGMENT, bundle);//浏览器打开
            }

            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                // After detaching, getActivity returns null and the error is dropped without a
                // message.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "获取行家手册失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNetError(String resultEmptyReason) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page timing that the onPageEnd call in onPause closes under the same page
        // name.
        MobclickAgent.onPageStart("tutor-center");
        // Each resume refreshes balance, notice badges, follower counts and switch state, so
        // changes made on other screens show up on return.
        retrieveUserFundAccount();
        queryNotice();
        getNewFollowerNum((TextView) findViewById(R.id.new_funs_num), (TextView) findViewById(R.id.funs_num));
        updateMeetSettingViews();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tutor-center");
    }

    /**
     * On success the income is shown as its integer string, so an income of 1250 displays as
     * "1250". A request error clears the flag without any message, and a network error also shows
     * the shared network-error notice.
     */
    private void retrieveUserFundAccount() {
        if (!isRequestingUserFundAccount) {
            isRequestingUserFundAccount = true;
            ApiManager.getInstance().setContext(getActivity());
            ApiManager.getInstance().getUserFundAccount(new RequestCallback<UserFundAccount>() {
                @Override
                public void onRequestSuccess(UserFundAccount userFundAccount) {
                    // The flag is cleared and the view written only while the fragment is
                    // attached.
                    if (getActivity() != null) {
                        isRequestingUserFundAccount = false;
                        text_view_income.setText(Integer.toString(userFundAccount.getIncome()));
                    }
                }

                @Override
                public void onRequestError(int statusCode, ErrorData errorData) {
                    if (getActivity() != null) {
                        isRequestingUserFundAccount = false;
                    }
                }

                @Override
                public void onNetError(String resultEmptyReason) {
                    if (getActivity() != null) {
                        isRequestingUserFundAccount = false;
                        NetworkErrorHandler.showNetworkError(getActivity());
                    }
                }
            });
        }
    }

    /**
     * The two trailing null arguments to queryNotices are passed as empty extra parameters.
     */
    private void queryNotice(){
        NoticeService.getInstance();
        NoticeService.getInstance().queryNotices(new ApiCallbacks.ListCallback<List<Notice>>() {
            @Override
            public void onRequestSuccess(Map<String, String> headers, List<Notice> notices) {
                // Only unread notices addressed to "seller" count, and only the two categories
                // below. For example, an unread seller new_recommend notice plus a read seller
                // friendly_recommendation notice give haveRecommend true, haveNoticeFriemdly false
                // and hasNewNotice true.
                boolean hasNewNotice = false;
                boolean haveNoticeFriemdly = false;
                boolean haveRecommend = false;
                // A null or empty list leaves all three flags false. Both badges are then hidden
                // and the main view is told there is nothing unread.
                if (notices != null && notices.size() > 0) {
                    for (Notice n : notices) {
                        if (!n.is_read() && "seller".equals(n.getAddressee())) {
                            if ("new_recommend".equals(n.getCategory())) {
                                haveRecommend = true;
                            } else if ("friendly_recommendation".equals(n.getCategory())){
                                haveNoticeFriemdly = true;
                            }
                        }
                        hasNewNotice = haveRecommend || haveNoticeFriemdly;
                    }
                }
                // The combined flag goes to FRAGMENT_MAIN_VIEW as a NOTICE_CHANGED message with
                // key has_unread_notice, so that view can update its own indicator.
                Bundle data = new Bundle();
                data.putBoolean("has_unread_notice", hasNewNotice);
                Message msg = Message.obtain();
                msg.what = MessageCenter.MessageCode.NOTICE_CHANGED.getValue();
                msg.setData(data);
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_MAIN_VIEW, msg);
                updateImageViewNotification(haveRecommend, haveNoticeFriemdly);
            }
        }, null, null);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes up no layout space.
     */
    final void updateImageViewNotification(boolean recommend, boolean friendly){//更新提示图标显示
        recommend_notice_img.setVisibility(recommend ? View.VISIBLE : View.GONE);
        recommend_friendly_notice_img.setVisibility(friendly ? View.VISIBLE : View.GONE);
    }

    //获取新粉丝数
    private void getNewFollowerNum(final TextView newfunsView, final TextView funsView){
        // The counts are looked up by the current tutor id. Both failure callbacks are empty, so
        // the views keep whatever they showed before.
        FollowerService.getInstance().getFollowerCount(UserManager.getInstance().getTutorId(), new RequestCallback<FollowerAndNew>() {
            @Override
            public void onRequestSuccess(FollowerAndNew followers) {
                // A zero increase hides the new-follower badge. An increase of 3 shows it with the
                // text "3".
                if(followers.getIncrease_count()==0){
                    newfunsView.setVisibility(View.GONE);
                }else {
                    newfunsView.setVisibility(View.VISIBLE);
                    newfunsView.setText(""+followers.getIncrease_count());
                }
                //显示获取粉丝数
                if(followers.getTotal_count()==0){
                    funsView.setText("0");
                }else {
                    funsView.setText(""+followers.getTotal_count());
                }
            }
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {

            }
            @Override
            public void onNetError(String resultEmptyReason) {
            }
        });
    }

    /**
     * Lookups use rootView, so this needs the layout to be inflated and must run before
     * updateMeetSettingViews.
     */
    private void initMeetSettingViews() {
        switch_overflow = (Switch) rootView.findViewById(R.id.switch_overflow);
        text_view_tutor_meet_setting_description = (TextView) rootView.findViewById(R.id.text_view_tutor_meet_setting_description);
        switch_overflow.setOnCheckedChangeListener(this);
    }

    final void updateMeetSettingViews() {
        // Both values are read from the local TutorProfileStore. This method sends no network
        // request.
        boolean isOverflow = TutorProfileStore.getInstance().isOverflow();
        String reason = TutorProfileStore.getInstance().getOverflowReason();
        // The listener is removed while the switch is set from stored state. Otherwise setChecked
        // would fire onCheckedChanged and send an overflow update for a change the user never
        // made.
        switch_overflow.setOnCheckedChangeListener(null);
        switch_overflow.setChecked(!isOverflow);
        switch_overflow.setOnCheckedChangeListener(this);

        // There are three outcomes. Overflow with reason system_close_meet shows the weekly-limit
        // text, overflow with any other reason or a null reason shows the closed text, and no
        // overflow shows the open text.
        if (isOverflow) {
            if( "system_close_meet".equals(reason)){
                text_view_tutor_meet_setting_description.setText("本周接受约见次数已达到设置上限，约见功能自动关闭，下周一自动开放");
            } else {
                text_view_tutor_meet_setting_description.setText("已关闭约见功能");
            }
        } else { // 开放约见状态
            text_view_tutor_meet_setting_description.setText("开放约见中");
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only switch_overflow is handled. Any other button reaching this listener is ignored.
        switch (compoundButton.getId()) {
            case R.id.switch_overflow:
                // The switch state is inverted into the overflow flag. Turning the switch off
                // gives checked false and calls modifyOverflow(true), which requests that meetings
                // be closed.
                modifyOverflow(!checked);
                break;
        }
    }

    /**
     * The switch stays where the user left it until a response arrives. Every callback then
     * redraws it from TutorProfileStore, but only while the fragment is attached.
     */
    private void modifyOverflow(final boolean isOverflow) {
        OverflowReq overflowReq = new OverflowReq();
        overflowReq.setIs_overflow(isOverflow);
        UserManager.getInstance().updateOverflow(overflowReq, new RequestCallback<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 responses) {
                if(getActivity()!=null) {
                    // Re-sync the switch and the description from TutorProfileStore. The switch is
                    // also restored from the store when the request fails.
                    updateMeetSettingViews();
                    // The event branch follows the requested value captured in isOverflow, not
                    // anything read from the response.
                    if(isOverflow){
                        EventTracker.onEvent(getActivity(), "tutor_close_date");

                        HashMap<String,Object> closeData = new HashMap<>();
                        // Both events record the current user's id and nickname with the action
                        // close or open, under one shared event name.
                        closeData.put("mID", UserManager.getInstance().getCurrentUser().getId());
                        closeData.put("mName", UserManager.getInstance().getCurrentUser().getNickname());
                        closeData.put("action","close");
                        EventTracker2.track(getActivity(),"在行家中心点击打开或关闭约见",closeData);

                    }else{
                        EventTracker.onEvent(getActivity(), "tutor_open_date");

                        HashMap<String,Object> openData = new HashMap<>();
                        openData.put("mID", UserManager.getInstance().getCurrentUser().getId());
                        openData.put("mName", UserManager.getInstance().getCurrentUser().getNickname());
                        openData.put("action","open");
                        EventTracker2.track(getActivity(),"在行家中心点击打开或关闭约见",openData);
                    }
                    showShortToast("设置成功！");
                }
            }

            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                if(getActivity()!=null) {
                    updateMeetSettingViews();
                    // A failed update shows a short failure toast. A network error below shows the
                    // shared network-error notice instead.
                    showShortToast("设置失败！");
                }
            }

            @Override
            public void onNetError(String resultEmptyReason) {
                if(getActivity()!=null) {
                    updateMeetSettingViews();
                    NetworkErrorHandler.showNetworkError(getActivity());
                }
            }
        });
    }
}
