/*
 * Shows one user's profile inside a group-chat flow, in one of four visit modes chosen by the int
 * that the newInstance factories store under VISIT_TYPE_KEY. initView reads the mode and the user
 * id from the arguments, registers a handler with MessageCenter, binds the views and hides the
 * rows the mode does not show. When the enter animation finishes, a spinner starts and UserManager
 * fetches the user by id. The success callback stores the result in mUser and routes it to one of
 * three render methods; the own-profile mode sends a second request whose result reaches
 * uiBackHandler. Label chips are built from the user's labels, an UPDATE_LABEL message can later
 * hide one of them by id, and onDestroy clears and unregisters the handler.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.data.user.UserLabel;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.ui.widget.FlowLayout;
import com.veltadex.mentor.ui.widget.MaskView;
import com.veltadex.mentor.util.DataFormatter;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 群聊之个人信息
 */
public class PersonalInfoForGroupChatFragment extends BaseFragment {
    /**
     * Arguments key for the visit mode; every factory writes it and initView reads it back into
     * mShowType.
     */
    public static final String VISIT_TYPE_KEY = "visit_type_key";
    /**
     * The four visit modes. Only VISIT_MYSELF keeps the edit button and shows DEFAULT_HINT for
     * empty fields. NORMAL_VISIT_SELLER also hides the meet/review line, the real name and the
     * company, job and age rows. The two SELLER_* modes only hide the edit button.
     */
    public static final int VISIT_MYSELF = 100;
    public static final int SELLER_VISIT_BULL = 101;
    public static final int NORMAL_VISIT_SELLER = 102;
    public static final int SELLER_VISIT_SELLER = 103;
    /**
     * The user being shown. setUser may set it early, but each successful fetch in getUserInfo
     * replaces it before any render method reads it.
     */
    UserInfo2 mUser;
    /**
     * The mode read in initView. It decides which views are hidden, which render method runs, how
     * empty fields look and the label header text.
     */
    int mShowType;
    private PersonalInfoHandler mHandler;
    /**
     * Placeholder text for empty profile rows, used only in VISIT_MYSELF.
     */
    public final String DEFAULT_HINT = "填一下吧，咱都是有身份的人~";

    /**
     * Id passed to requestUserInfo, taken from setUserId or from the "user_id" argument.
     */
    private String userId;

    /**
     * Number of labels last rendered. It is updated only when the label list is non-empty, and it
     * bounds both loops in the handler.
     */
    private int count;
    /**
     * Label list whose order matches the chips in mLabels, so label j and child j describe the
     * same label.
     */
    private List<UserLabel> labels;

    /**
     * Five profile rows in fixed order: city, industry, company, job, age. showPersonalInfoText
     * fills them by index from an array in the same order.
     */
    private TextView[] mPersonInfoTexts = new TextView[5];

    private String mTutorId;
    private MaskView mMaskView;

    private ImageView mAvatar;
    private TextView mMeetCountAndReviewCount;
    private TextView mNickname;
    private TextView mRealName;
    private TextView mCurCity;
    private TextView mCurProfession;
    private TextView mEditInfo;
    private TextView mMyLabel;

    private LinearLayout mLabelArea;
    private FlowLayout mLabels;

    /**
     * Own-profile mode. No "user_id" argument is stored, so initView keeps the userId field, which
     * stays null unless setUserId is called first.
     */
    public static PersonalInfoForGroupChatFragment newInstance() {
    	PersonalInfoForGroupChatFragment fragment = new PersonalInfoForGroupChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(VISIT_TYPE_KEY, VISIT_MYSELF);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens another user's profile by id. isSeller picks SELLER_VISIT_SELLER, otherwise
     * SELLER_VISIT_BULL.
     */
    public static PersonalInfoForGroupChatFragment newInstance(String userID, boolean isSeller) {
    	PersonalInfoForGroupChatFragment fragment = new PersonalInfoForGroupChatFragment();
        // The id is kept in a field and in the arguments bundle, so a recreated instance carries
        // it too.
        fragment.setUserId(userID);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userID);
        if (isSeller) {
            bundle.putInt(VISIT_TYPE_KEY, SELLER_VISIT_SELLER);
        } else {
            bundle.putInt(VISIT_TYPE_KEY, SELLER_VISIT_BULL);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Same modes as the id variant, and it also puts the user in mUser. A null user is accepted
     * and stores a null id; what is displayed still comes from the later fetch.
     */
    public static PersonalInfoForGroupChatFragment newInstance(UserInfo2 user, boolean isSeller) {
    	PersonalInfoForGroupChatFragment fragment = new PersonalInfoForGroupChatFragment();
        Bundle bundle = new Bundle();
        if (isSeller) {
            bundle.putInt(VISIT_TYPE_KEY, SELLER_VISIT_SELLER);
        } else {
            bundle.putInt(VISIT_TYPE_KEY, SELLER_VISIT_BULL);
        }
        fragment.setUser(user);
        bundle.putString("user_id", user == null ? null : user.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Plain-visitor mode. The user must be non-null because its getters are called directly. A
     * missing industry becomes "", and a user with no labels gets an empty name list.
     */
    public static PersonalInfoForGroupChatFragment newInstance(UserInfo2 user) {
    	PersonalInfoForGroupChatFragment personalInfoFragment = new PersonalInfoForGroupChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(VISIT_TYPE_KEY, NORMAL_VISIT_SELLER);
        bundle.putString("avatar", user.getAvatar());
        bundle.putString("nickname", user.getNickname());
        bundle.putString("user_id", user.getId());
        bundle.putString("city", user.getCity());
        bundle.putString("industry", user.getIndustry() == null ? "" : user.getIndustry().getName());
        ArrayList<String> names = new ArrayList<>();
        List<UserLabel> labels = user.getLabels();
        if (labels == null || labels.size() == 0) {
            names.clear();
        } else {
            for (int i = 0; i < labels.size(); i++) {
                names.add(labels.get(i).getName());
            }
        }
        bundle.putStringArrayList("labels", names);
        personalInfoFragment.setArguments(bundle);
        return personalInfoFragment;
    }

    public void setUser(UserInfo2 user) {
        mUser = user;
    }
    
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_personal_information;
    }

    private DisplayImageOptions displayImageOptions;

    @SuppressWarnings("deprecation")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The mode is read before initView() runs because that method hides views by mode. The
        // two-argument getString returns the current userId field when the bundle has no id, or a
        // null one.
        mShowType = getArguments().getInt(VISIT_TYPE_KEY);
        userId = getArguments().getString("user_id", userId);
        initHandler();
        initView();
        // A corner radius of half the avatar width makes RoundedBitmapDisplayer draw a circle when
        // the image is as tall as it is wide.
        int roundedCornersRadius = getResources().getDimensionPixelSize(R.dimen.personal_info_avatar_width) / 2;
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(roundedCornersRadius))
                .build();

        initLoadingView();
        isFetchingData = false;
    }

    private void initHandler() {
        // The handler is registered under one fixed target, so messages sent there reach this
        // fragment until onDestroy unregisters it.
        mHandler = new PersonalInfoHandler(this);
        MessageCenter.getInstance().register(MessageTarget.FRAGMENT_PERSONAL_INFORMATION_FOR_GROUP_CHAT, mHandler);
    }

    /**
     * Receives MessageCenter messages for this fragment. It holds the fragment only through a soft
     * reference, so the fragment can still be collected, and a message that arrives after that is
     * ignored.
     */
    private static class PersonalInfoHandler extends Handler {
        private SoftReference<PersonalInfoForGroupChatFragment> mFragment;

        public PersonalInfoHandler(PersonalInfoForGroupChatFragment fragment) {
            mFragment = new SoftReference<PersonalInfoForGroupChatFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final PersonalInfoForGroupChatFragment fragment = mFragment.get();
            if (fragment != null) {
                if (msg.what == MessageCode.UPDATE_LABEL.getCode()) {
                    // hide the removed label, and the whole label area once none is visible
                    boolean isAllLabelRemoved = true;
                    // msg.obj must be an Integer label id; any other type throws
                    // ClassCastException here.
                    Integer id = (Integer) msg.obj;
                    // The scan goes backwards and hides only the first match. For label ids [7, 9,
                    // 12] and obj 9: j=2 does not match, j=1 matches, and child 1 becomes GONE.
                    for (int j = fragment.count - 1; j >= 0; j--) {
                        if (fragment.labels.get(j).getId() == id) {
                            fragment.mLabels.getChildAt(j).setVisibility(View.GONE);
                            break;
                        }
                    }
                    // If any of the first count chips is still visible the area stays. With count
                    // 0 this loop does not run, so the header and area are hidden.
                    for (int i = 0; i < fragment.count; i++) {
                        if (fragment.mLabels.getChildAt(i).getVisibility() == View.VISIBLE) {
                            isAllLabelRemoved = false;
                            break;
                        }
                    }
                    if (isAllLabelRemoved) {
                        fragment.mMyLabel.setVisibility(View.GONE);
                        fragment.mLabelArea.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    protected ImageView imageLoading;
    protected FrameLayout layoutLoading;
    protected Animation operatingAnim;

    /**
     * A linear interpolator keeps the refresh icon spinning at a constant speed.
     */
    private void initLoadingView() {
        layoutLoading = (FrameLayout) rootView.findViewById(R.id.layout_loading);
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    /**
     * Shows the loading overlay; stopAnimation is its counterpart, called by the render and error
     * paths.
     */
    protected void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    protected void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }

    private void initView() {
        // The back button and the edit button share one listener, which dispatches on the view id.
        rootView.findViewById(R.id.image_view_back).setOnClickListener(clickListener);
        mEditInfo = (TextView) rootView.findViewById(R.id.tv_edit_info);
        mEditInfo.setOnClickListener(clickListener);
        mAvatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        mMeetCountAndReviewCount = (TextView) rootView.findViewById(R.id.text_view_meet_time_and_review_time);
        mNickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        mRealName = (TextView) rootView.findViewById(R.id.tv_realname);
        mCurCity = (TextView) rootView.findViewById(R.id.tv_personal_city);
        mCurProfession = (TextView) rootView.findViewById(R.id.tv_personal_profession);
        ImageView mSecondDivideLine = (ImageView) rootView.findViewById(R.id.iv_second_divide_line);
        RelativeLayout mPersonCompanyArea = (RelativeLayout) rootView.findViewById(R.id.ll_company_area);
        TextView mPersonalCompany = (TextView) rootView.findViewById(R.id.tv_personal_company);
        ImageView mThirdDivideLine = (ImageView) rootView.findViewById(R.id.iv_third_divide_line);
        RelativeLayout mPersonJobArea = (RelativeLayout) rootView.findViewById(R.id.ll_job_area);
        TextView mPersonJob = (TextView) rootView.findViewById(R.id.tv_personal_job);
        ImageView mFourthDivideLine = (ImageView) rootView.findViewById(R.id.iv_fourth_divide_line);
        RelativeLayout mPersonAgeArea = (RelativeLayout) rootView.findViewById(R.id.ll_age_area);
        TextView mPersonAge = (TextView) rootView.findViewById(R.id.tv_personal_age);

        mPersonInfoTexts[0] = mCurCity;
        mPersonInfoTexts[1] = mCurProfession;
        mPersonInfoTexts[2] = mPersonalCompany;
        mPersonInfoTexts[3] = mPersonJob;
        mPersonInfoTexts[4] = mPersonAge;

        mMyLabel = (TextView) rootView.findViewById(R.id.tv_my_label);
        mLabelArea = (LinearLayout) rootView.findViewById(R.id.rl_label_area);
        mLabels = (FlowLayout) rootView.findViewById(R.id.flow_label);
        // The label header and area start hidden; generateLabels shows them only when there is at
        // least one name.
        mMyLabel.setVisibility(View.GONE);
        mLabelArea.setVisibility(View.GONE);

        // VISIT_MYSELF and any unlisted value leave every row visible.
        switch (mShowType) {
        case VISIT_MYSELF:
            break;
        case NORMAL_VISIT_SELLER:
            mEditInfo.setVisibility(View.GONE);
            mMeetCountAndReviewCount.setVisibility(View.GONE);
            mRealName.setVisibility(View.GONE);
            mSecondDivideLine.setVisibility(View.GONE);
            mPersonCompanyArea.setVisibility(View.GONE);
            mThirdDivideLine.setVisibility(View.GONE);
            mPersonJobArea.setVisibility(View.GONE);
            mFourthDivideLine.setVisibility(View.GONE);
            mPersonAgeArea.setVisibility(View.GONE);
            break;
        case SELLER_VISIT_BULL:
        case SELLER_VISIT_SELLER:
            mEditInfo.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are handled only when ClickGuard.canClick() returns true.
            if (ClickGuard.canClick()) {
                switch (v.getId()) {
                    case R.id.image_view_back:
                        back();
                        break;
                    case R.id.tv_edit_info:
                        // Logs a tracking event, then asks the main activity through MessageCenter
                        // to start editing.
                        HashMap<String, Object> parameters = new HashMap<>();
                        parameters.put("ui", ",personalInfo");
                        parameters.put("action", "edit");
                        EventTracker2.trackEvent(getActivity(), "个人信息编辑", parameters);
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.go_edit_information);
                        break;
                }
            }
        }
    };


    @Override
    protected void onStartAnimationDone() {
        // The spinner starts before the request and keeps running until a render method or an
        // error callback stops it.
        beginAnimation();
        getUserInfo();
    }

    boolean isFetchingData;

    private void getUserInfo() {
        UserManager.getInstance().requestUserInfo(new SuccessListener<UserInfo2>() {
                              @Override
                              public void onRequestSuccess(UserInfo2 data) {
                                  // The callback can arrive after the fragment is detached, when
                                  // touching views or getResources would fail, so it does nothing
                                  // then.
                                  if (!isAdded()) {
                                      return;
                                  }
                                  mUser = data;
                                  switch (mShowType) {
                                      // In own-profile mode the fetched data is only stored.
                                      // showMyPersonalInfo renders from a second request, and
                                      // uiBackHandler stops the spinner.
                                      case VISIT_MYSELF:
                                          showMyPersonalInfo();
                                          break;
                                      case SELLER_VISIT_BULL:
                                      case SELLER_VISIT_SELLER:
                                          showPersonalInfoAsBull();
                                          break;
                                      case NORMAL_VISIT_SELLER:
                                          showSimplePersonalInfo();
                                          break;
                                  }
                              }
                          },
                          new ApiCallbacks.ErrorListener() {
                              @Override
                              public void onRequestError(int statusCode, ErrorData error) {
                                  // Errors only hide the spinner; the views keep whatever they
                                  // showed before.
                                  if (isAdded()) {
                                      stopAnimation();
                                  }
                              }
                          },
                new ApiCallbacks.NetErrorListener() {
                    @Override
                    public void onNetError(String message) {
                        if (isAdded()) {
                            stopAnimation();
                        }
                    }
                }
                , userId);
    }

    /**
     * Renders the full profile with labels. The spinner is stopped only inside the null check,
     * after the views are filled.
     */
    final void showPersonalInfoAsBull() {
        if (mUser != null) {
            mTutorId = mUser.getId();
            showBasicPersonInfo(mUser, true);
            stopAnimation();
        }
    }

    /**
     * Fills only the avatar, nickname, city, industry and labels; the other rows were already
     * hidden in initView for this mode. Missing values are shown as "".
     */
    final void showSimplePersonalInfo() {
        if (mUser != null) {
            ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(mUser.getAvatar()),mAvatar, displayImageOptions);
            mNickname.setText(TextUtils.isEmpty(mUser.getNickname()) ? "" : mUser.getNickname());
            mCurCity.setText(TextUtils.isEmpty(mUser.getCity()) ? "" : mUser.getCity());
            mCurProfession.setText(mUser.getIndustry() == null || TextUtils.isEmpty(mUser.getIndustry().getName())
                    ? "" : mUser.getIndustry().getName());
            ArrayList<String> names = new ArrayList<>();
            labels = mUser.getLabels();
            if (labels == null || labels.size() == 0) {
                names.clear();
            } else {
            	count = labels.size();
                for (int i = 0; i < labels.size(); i++) {
                    names.add(labels.get(i).getName());
                }
            }
            generateLabels(names);
            stopAnimation();
        }
    }

    /**
     * Marks a request as pending, gives UserManager the current activity, then requests the
     * signed-in user's info. The result or error arrives at uiBackHandler.
     */
    final void showMyPersonalInfo() {
        isFetchingData = true;
        UserManager.getInstance().setActivity(mActivity);
        UserManager.getInstance().requestMyInfo(uiBackHandler);
    }

    /**
     * Fills the avatar, the meet/review line, nickname, real name and the five rows. Labels are
     * rebuilt only when isSeller is true: both fetch paths pass true, and onBackAnimationDone
     * passes false.
     */
    final void showBasicPersonInfo(UserInfo2 user, boolean isSeller) {
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(user.getAvatar()), mAvatar, displayImageOptions);
        // A count of -1 becomes an empty string. For meet 3 and review -1 the line reads "见过 3 次 |
        // 写过 评价" with an empty red span for the review count.
        String seeCount = user.getMeetCount() == -1 ? "" : String.valueOf(user.getMeetCount());
        String reviewCount = user.getReviewCount() == -1 ? "" : String.valueOf(user.getReviewCount());
        String textString = String.format(Locale.CHINA, "见过 <font color='#f85f48'>%s</font> 次   |   " +
                "写过 <font color='#f85f48'>%s</font> 评价", seeCount, reviewCount);
        mMeetCountAndReviewCount.setText(Html.fromHtml(textString));
        mNickname.setText(user.getNickname());
        showRealname(user.getRealName());
        // The array order must match mPersonInfoTexts. An age of 0 becomes null and so counts as
        // empty; any other age is formatted by DataFormatter.
        showPersonalInfoText(new String[] {user.getCity(), user.getIndustry() == null ? null : user.getIndustry().getName(),
                                           user.getCompany(), user.getJob() , user.getAge() == 0 ? null : DataFormatter.formatAge(String.valueOf(user.getAge()))});
        if (isSeller) {
            ArrayList<String> names = new ArrayList<String>();
            labels = user.getLabels();
            if (labels == null || labels.size() == 0) {
                names.clear();
            } else {
            	count = labels.size();
                for (int i = 0; i < labels.size(); i++) {
                    names.add(labels.get(i).getName());
                }
            }
            generateLabels(names);
        }
    }

    /**
     * texts needs at least five entries, one per row in mPersonInfoTexts.
     */
    private void showPersonalInfoText(String[] texts) {
        if (mShowType == VISIT_MYSELF) {
            for (int i = 0; i < mPersonInfoTexts.length; i++) {
                // In own profile an empty field gets the grey hint and a filled one gets dark
                // text. Other modes show "" for empty fields, always in the dark color.
                mPersonInfoTexts[i].setTextColor(TextUtils.isEmpty(texts[i]) ? Color.parseColor("#B3B3B3") : Color
                        .parseColor("#595959"));
                mPersonInfoTexts[i].setText(TextUtils.isEmpty(texts[i]) ? DEFAULT_HINT : texts[i]);
            }
        } else {
            for (int i = 0; i < mPersonInfoTexts.length; i++) {
                mPersonInfoTexts[i].setTextColor(Color.parseColor("#595959"));
                mPersonInfoTexts[i].setText(TextUtils.isEmpty(texts[i]) ? "" : texts[i]);
            }
        }
    }

    /**
     * An empty real name leaves the view's previous text in place.
     */
    private void showRealname(String realName) {
        if (!TextUtils.isEmpty(realName))
            mRealName.setText(realName);
    }

    /**
     * An empty or null list hides the header and area and returns before removeAllViews, so
     * earlier chips stay in the hidden layout.
     */
    private void generateLabels(List<String> names) {
        if (names == null || names.size() == 0) {
            mMyLabel.setVisibility(View.GONE);
            mLabelArea.setVisibility(View.GONE);
            return;
        }
        mMyLabel.setVisibility(View.VISIBLE);
        mLabelArea.setVisibility(View.VISIBLE);
        switch (mShowType) {
        case VISIT_MYSELF:
            mMyLabel.setText("我的身份标签");
            break;
        case NORMAL_VISIT_SELLER:
        case SELLER_VISIT_SELLER:
        case SELLER_VISIT_BULL:
            mMyLabel.setText("Ta的身份标签");
            break;
        }
        // One params object is shared by every chip. The right margin uses the same dimension as
        // the bottom margin.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.personal_info_label_bottom_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.personal_info_label_bottom_margin);
        int padding = getResources().getDimensionPixelSize(R.dimen.personal_info_label_padding);
        // Old chips are cleared first so that re-rendering does not duplicate them. Chips are
        // added in names order, which the UPDATE_LABEL handler relies on to match child j with
        // label j.
        mLabels.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            TextView textView = new TextView(mActivity);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.drawable.biaoqian);
            textView.setText(names.get(i));
            textView.setPadding(padding, 0, padding, 0);
            // 13 dp text, centered inside the label background with horizontal padding only.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setTextColor(getResources().getColor(R.color.color_f85f48));
            textView.setGravity(Gravity.CENTER);
            mLabels.addView(textView);
        }
    }


    @Override
    protected void onBackAnimationDone() {
        super.onBackAnimationDone();
        // Own profile is re-rendered from UserManager's current user info without a request.
        // Passing false leaves the label chips untouched.
        if (mShowType == VISIT_MYSELF) {
            //需要针对界面中涉及的UserInfo进行更新
            showBasicPersonInfo(UserManager.getInstance().getUserInfo(), false);
        }
    }

    /**
     * Receives the requestMyInfo result in own-profile mode and stops the spinner on every outcome
     * while the fragment is attached.
     */
    RequestCallback<UserInfo2> uiBackHandler = new RequestCallback<UserInfo2>() {
        @Override
        public void onRequestSuccess(UserInfo2 data) {
            // The pending flag is cleared before the isAdded check, so it resets even after
            // detach.
            isFetchingData = false;
            if (!isAdded()) {
                return;
            }
            stopAnimation();
            showBasicPersonInfo(data, true);
        }

        @Override
        public void onRequestError(int statusCode, ErrorData error) {
            // A 401 asks the main activity to refresh the access token. This runs before the
            // isAdded check, so it also happens after detach.
            if (statusCode == 401) {
            	MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.REFRESH_ACCESS_TOKEN);
            }
            isFetchingData = false;
            if (!isAdded()) {
                return;
            }
            stopAnimation();
        }

        @Override
        public void onNetError(String message) {
            isFetchingData = false;
            if (!isAdded()) {
                return;
            }
            stopAnimation();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped and the handler is released. Unregistering the target stops
        // MessageCenter from delivering UPDATE_LABEL to a destroyed fragment.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        MessageCenter.getInstance().unregister(MessageTarget.FRAGMENT_PERSONAL_INFORMATION_FOR_GROUP_CHAT);
    }

    
}
