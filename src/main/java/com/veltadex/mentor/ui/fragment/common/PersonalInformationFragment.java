/*
 * Displays a user profile (avatar, meet and review counts, nickname, real name, five info rows and
 * identity labels) in one of four modes stored under VISIT_TYPE_KEY by the newInstance factories.
 * initView reads the mode, binds the views and hides rows that mode does not use;
 * onStartAnimationDone starts the spinner and fills the page. Own-profile mode fetches through
 * UserManager and renders in uiBackHandler; the seller modes render the UserInfo2 given to
 * setUser; the simple mode reads plain strings from the arguments. The labels and count fields,
 * set while rendering, let PersonalInfoHandler hide single label views when an UPDATE_LABEL
 * message arrives; that handler is registered in initView and unregistered in onDestroy.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.graphics.Color;
import android.graphics.RectF;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.data.user.UserLabel;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.widget.FlowLayout;
import com.veltadex.mentor.ui.widget.MaskView;
import com.veltadex.mentor.util.DataFormatter;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.model.event.ShowFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.util.ImageUrlHelper;

import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PersonalInformationFragment extends BaseFragment {

    /**
     * Argument key for the display mode, whose values are the four constants 100 to 103 below;
     * initView, onStartAnimationDone and generateLabels all switch on it.
     */
    public static final String VISIT_TYPE_KEY = "visit_type_key";
    public static final int SELLER_VISIT_BULL = 101;
    public static final int VISIT_MYSELF = 100;
    public static final int NORMAL_VISIT_SELLER = 102;
    public static final int SELLER_VISIT_SELLER = 103;
    /**
     * Placeholder text for empty info rows, used only when viewing one's own profile.
     */
    public final String DEFAULT_HINT = "填一下吧，咱都是有身份的人~";
    /**
     * Fixed slot order city, industry, company, job, age; showPersonalInfoText writes texts[i]
     * into slot i, so callers must build their arrays in this same order.
     */
    private TextView[] mPersonInfoTexts = new TextView[5];
    private int mShowType;
    private DisplayImageOptions displayImageOptions;
    private ImageView mAvatar;
    private TextView mNickname;
    private TextView mRealName;
    private FlowLayout mLabels;
    private TextView mCurCity;
    private TextView mCurProfession;
    private TextView mMyLabel;
    private LinearLayout mLabelArea;
    TextView mEditInfo;
    private TextView mMeetCountAndReviewCount;
    private PersonalInfoHandler mHandler;
    /**
     * Number of labels from the last labelled render; updated only when the list is non-empty, so
     * an empty list leaves the old value. The handler scans only the first count children of
     * mLabels.
     */
    private int count;
    /**
     * Full label objects kept so the handler can match an incoming id to a child index in mLabels.
     */
    private List<UserLabel> labels;
    MaskView mMaskView;

    private UserInfo2 mUser;
    private String mTutorId;// 大牛id

    /**
     * Callback for the own-profile fetch. Every path clears isFetchingData, and views are touched
     * only while isAdded(), so a response arriving after detach leaves the layout alone.
     */
    RequestCallback<UserInfo2> uiBackHandler = new RequestCallback<UserInfo2>() {
        @Override
        public void onRequestSuccess(UserInfo2 result) {
            isFetchingData = false;
            if (isAdded()) {
                stopAnimation();
                showBasicPersonInfo(result, true);
            }
        }

        @Override
        public void onRequestError(int httpStatusCode, ErrorData errorData) {
            // On 401 the main activity is asked to refresh the token; nothing here retries the
            // fetch, and the spinner is still stopped below.
            if (httpStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                //token过期
                MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.REFRESH_ACCESS_TOKEN);
            }
            isFetchingData = false;
            if (isAdded()) {
                stopAnimation();
            }
        }

        @Override
        public void onNetError(String message) {
            isFetchingData = false;
            if (isAdded()) {
                stopAnimation();
            }
        }
    };


    protected ImageView imageLoading;
    protected FrameLayout layoutLoading;
    protected Animation operatingAnim;

    /**
     * Own-profile mode; no user is needed because the data is fetched when the page appears.
     */
    public static PersonalInformationFragment newInstance() {
        PersonalInformationFragment personalInformationFragment = new PersonalInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(VISIT_TYPE_KEY, VISIT_MYSELF);
        personalInformationFragment.setArguments(bundle);
        return personalInformationFragment;
    }

    public void setUser(UserInfo2 user) {
        this.mUser = user;
    }

    /**
     * isSeller picks SELLER_VISIT_SELLER, otherwise SELLER_VISIT_BULL; both render the user passed
     * here through showPersonalInfoAsBull, with labels.
     */
    public static PersonalInformationFragment newInstance(UserInfo2 user,boolean isSeller) {
        PersonalInformationFragment personalInformationFragment = new PersonalInformationFragment();
        Bundle bundle = new Bundle();
        if (isSeller){
            bundle.putInt(VISIT_TYPE_KEY, SELLER_VISIT_SELLER);
        }else {
            bundle.putInt(VISIT_TYPE_KEY, SELLER_VISIT_BULL);
        }
        personalInformationFragment.setUser(user);
        personalInformationFragment.setArguments(bundle);
        return personalInformationFragment;
    }



    /** A seller opens the profile of the user (userId) who ordered his meet. */
    public static PersonalInformationFragment newInstance(UserInfo2 user, String userId) {
        // Delegates with isSeller false, so this page opens in SELLER_VISIT_BULL mode.
        return newInstance(user, false);
    }

    /** Shows this page in the current activity. */
    public void show() {
        GKEventBus.post(new ShowFragmentEvent(this));
    }

    public void showMe() {
        show();
    }

    /**
     * Flattens the user into argument strings so showSimplePersonalInfo needs nothing but the
     * arguments. A null industry becomes "", and labels shrink to their names; a null or empty
     * label list yields an empty list, which makes generateLabels hide the label area.
     */
    public static PersonalInformationFragment newInstance(UserInfo2 mUser) {
        PersonalInformationFragment personalInformationFragment = new PersonalInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(VISIT_TYPE_KEY, NORMAL_VISIT_SELLER);
        bundle.putString("avatar", mUser.getAvatar());
        bundle.putString("nickname", mUser.getNickname());
        bundle.putString("city", mUser.getCity());
        //行业
        bundle.putString("industry", mUser.getIndustry() == null ? "" : mUser.getIndustry().getName());
        ArrayList<String> labels = new ArrayList<>();
        List<UserLabel> userLabels = mUser.getLabels();
        if (userLabels != null && userLabels.size() != 0) {
            for (int i = 0; i < userLabels.size(); i++) {
                labels.add(userLabels.get(i).getName());
            }
        } else {
            labels.clear();
        }

        bundle.putStringArrayList("labels", labels);
        personalInformationFragment.setArguments(bundle);
        return personalInformationFragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_personal_information;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be read before initView(), whose switch depends on it. A missing key reads as 0,
        // which matches no case, so every row stays visible.
        mShowType = getArguments().getInt(VISIT_TYPE_KEY);
        initHandler();
        initView();
        // Radius is half the avatar width in pixels, e.g. 80 px gives a radius of 40, which rounds
        // a square image into a circle.
        int width = getResources().getDimensionPixelSize(R.dimen.personal_info_avatar_width);
        displayImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(width / 2))
                .build();
        // The loading views must be bound before onStartAnimationDone calls beginAnimation.
        initLoadingView();
        isFetchingData = false;
    }


    private void initHandler() {
        // Messages sent to FRAGMENT_PERSONAL_INFORMATION are delivered to this handler until
        // onDestroy unregisters the target.
        mHandler = new PersonalInfoHandler(this);
        MessageCenter.getInstance().registerHandler(MessageTarget.FRAGMENT_PERSONAL_INFORMATION, mHandler);
    }

    private void initLoadingView() {
        layoutLoading = (FrameLayout) rootView.findViewById(R.id.layout_loading);
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        // A linear interpolator keeps the loading animation at a constant rate, with no easing at
        // the start or end of each cycle.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    protected void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    protected void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }

    private void initView() {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(clickListener);
        mEditInfo = ((TextView) rootView.findViewById(R.id.tv_edit_info));
        mEditInfo.setOnClickListener(clickListener);
        mAvatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        mMeetCountAndReviewCount = ((TextView) rootView.findViewById(R.id.text_view_meet_time_and_review_time));
        mNickname = ((TextView) rootView.findViewById(R.id.tv_nickname));
        mRealName = ((TextView) rootView.findViewById(R.id.tv_realname));
        mCurCity = ((TextView) rootView.findViewById(R.id.tv_personal_city));
        mCurProfession = ((TextView) rootView.findViewById(R.id.tv_personal_profession));
        ImageView mIvSecondDivideLine = ((ImageView) rootView.findViewById(R.id.iv_second_divide_line));
        RelativeLayout mLlCompnayArea = ((RelativeLayout) rootView.findViewById(R.id.ll_company_area));
        TextView mCompany = ((TextView) rootView.findViewById(R.id.tv_personal_company));
        ImageView mIvThirdDivideLline = ((ImageView) rootView.findViewById(R.id.iv_third_divide_line));
        RelativeLayout mLlJobArea = ((RelativeLayout) rootView.findViewById(R.id.ll_job_area));
        TextView mTvJob = ((TextView) rootView.findViewById(R.id.tv_personal_job));
        ImageView mIvFourDivideLine = ((ImageView) rootView.findViewById(R.id.iv_fourth_divide_line));
        RelativeLayout mLlAgeArea = ((RelativeLayout) rootView.findViewById(R.id.ll_age_area));
        TextView mAge = ((TextView) rootView.findViewById(R.id.tv_personal_age));
        //保存textview
        mPersonInfoTexts[0] = mCurCity;
        mPersonInfoTexts[1] = mCurProfession;
        mPersonInfoTexts[2] = mCompany;
        mPersonInfoTexts[3] = mTvJob;
        mPersonInfoTexts[4] = mAge;
        mMyLabel = ((TextView) rootView.findViewById(R.id.tv_my_label));
        mLabelArea = ((LinearLayout) rootView.findViewById(R.id.rl_label_area));
        mLabels = ((FlowLayout) rootView.findViewById(R.id.flow_label));
        // The label title and area stay hidden until generateLabels receives a non-empty list.
        mMyLabel.setVisibility(View.GONE);
        mLabelArea.setVisibility(View.GONE);
        // Own-profile mode keeps everything. The other modes hide the edit button, and
        // NORMAL_VISIT_SELLER also hides the counts, real name and the company, job and age rows
        // with their dividers, leaving avatar, nickname, city, industry and labels.
        switch (mShowType) {
            case VISIT_MYSELF:
                break;
            case SELLER_VISIT_BULL:
                mEditInfo.setVisibility(View.GONE);
                break;
            case NORMAL_VISIT_SELLER:
                mEditInfo.setVisibility(View.GONE);
                mMeetCountAndReviewCount.setVisibility(View.GONE);
                mRealName.setVisibility(View.GONE);
                mIvSecondDivideLine.setVisibility(View.GONE);
                mLlCompnayArea.setVisibility(View.GONE);
                mIvThirdDivideLline.setVisibility(View.GONE);
                mLlJobArea.setVisibility(View.GONE);
                mIvFourDivideLine.setVisibility(View.GONE);
                mLlAgeArea.setVisibility(View.GONE);
                break;
            case SELLER_VISIT_SELLER:
                mEditInfo.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // One-time guide mask over the edit button, shown only in own-profile mode while the
        // "edit_info_hint" preference is still false.
        if (mShowType == VISIT_MYSELF && !PreferenceStore.getInstance().getBoolean("edit_info_hint",false)) {
            // Posted instead of run inline, so the button bounds are read after this lifecycle
            // call returns, once the view has had a chance to be laid out.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The bounds come from getLeft/getTop and so are relative to the button's
                    // parent, not to the screen.
                    RectF rectF = new RectF();
                    rectF.left = mEditInfo.getLeft();
                    rectF.top = mEditInfo.getTop();
                    rectF.right = mEditInfo.getRight();
                    rectF.bottom = mEditInfo.getBottom();
                    mMaskView = new MaskView(getActivity(), rectF, R.drawable.mask_personal_info_bj);
                    mMaskView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ViewGroup) rootView).removeView(mMaskView);
                        }
                    });
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    ((ViewGroup) rootView).addView(mMaskView, params);
                    // The flag is set as soon as the mask is added, so it appears at most once
                    // even if the user never taps it.
                    PreferenceStore.getInstance().putBoolean("edit_info_hint", true);
                }
            });
        }
    }

    @Override
    protected void onStartAnimationDone() {
        // The spinner starts in every mode. Own-profile mode stops it in the fetch callback; the
        // other modes stop it synchronously after rendering.
        beginAnimation();
        switch (mShowType) {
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

    /**
     * With no user set, nothing is rendered and the spinner keeps running.
     */
    private void showPersonalInfoAsBull() {
        if (mUser != null) {
            mTutorId = mUser.getId();
            showBasicPersonInfo(mUser, true);
            stopAnimation();
        }
    }

    private void showSimplePersonalInfo() {
        //普通卖家，简洁型页面显示
        Bundle bundle = getArguments();
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(bundle.getString("avatar")), mAvatar, displayImageOptions);
        // Null or empty argument strings display as "" rather than the own-profile hint.
        mNickname.setText(TextUtils.isEmpty(bundle.getString("nickname")) ? "" : bundle.getString("nickname"));
        mCurCity.setText(TextUtils.isEmpty(bundle.getString("city")) ? "" : bundle.getString("city"));
        mCurProfession.setText(TextUtils.isEmpty(bundle.getString("industry")) ? "" : bundle.getString("industry"));
        generateLabels(bundle.getStringArrayList("labels"));
        stopAnimation();
    }

    boolean isFetchingData;

    /**
     * The activity is handed to UserManager before the fetch; the result arrives in uiBackHandler.
     */
    private void showMyPersonalInfo() {
        isFetchingData = true;
        UserManager.getInstance().setActivity(mActivity);
        UserManager.getInstance().fetchUserInfo(uiBackHandler);
    }

    /**
     * showLabe false skips the label section, leaving the existing label views and any hidden
     * states untouched.
     */
    @SuppressWarnings("deprecation")
    final void showBasicPersonInfo(UserInfo2 userInfo, boolean showLabe) {
        //头像
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(userInfo.getAvatar()), mAvatar, displayImageOptions);
        //见的次数和评价个数
        String meetCount = userInfo.getMeetCount() == -1 ? "" : String.valueOf(userInfo.getMeetCount());
        String reviewCount = userInfo.getReviewCount() == -1 ? "" : String.valueOf(userInfo.getReviewCount());
        // The numbers are wrapped in font tags so Html.fromHtml colours them #f85f48 inside the
        // rest of the text.
        String meetTimeAndReviewCount = String.format(Locale.CHINA,
                "见过 <font color='#f85f48'>%s</font> 次   |   " +
                        "写过 <font color='#f85f48'>%s</font> 评价", meetCount, reviewCount);
        mMeetCountAndReviewCount.setText(Html.fromHtml(meetTimeAndReviewCount));
        //昵称
        mNickname.setText(userInfo.getNickname());
        // Real name is written only when non-empty, so an empty value keeps whatever text the view
        // already has.
        showRealname(userInfo.getRealname());
        //城市、行业、公司、职位、年龄
        showPersonalInfoText(new String[]{userInfo.getCity(), userInfo.getIndustry() == null ? null : userInfo.getIndustry().getName(),
                userInfo.getCompany(), userInfo.getJob(), userInfo.getAge() != 0 ? DataFormatter.formatAge(String.valueOf(userInfo.getAge())) : null});
        //标签
        if (showLabe) {
            // Names go to a local list for display, while the field keeps the UserLabel objects
            // for id lookups in the handler.
            ArrayList<String> labels = new ArrayList<>();
            this.labels = userInfo.getLabels();
            if (this.labels != null && this.labels.size() != 0) {
                count = this.labels.size();
                for (int i = 0; i < this.labels.size(); i++) {
                    labels.add(this.labels.get(i).getName());
                }
            } else {
                labels.clear();
            }
            generateLabels(labels);
        }
    }

    private void showPersonalInfoText(String texts[]) {
        //查看自己的信息时，空项显示提示文字
        if (mShowType == 100) {
            for (int i = 0; i < mPersonInfoTexts.length; i++) {
                mPersonInfoTexts[i].setTextColor(TextUtils.isEmpty(texts[i]) ? Color.parseColor("#B3B3B3") : Color.parseColor("#595959"));
                mPersonInfoTexts[i].setText(TextUtils.isEmpty(texts[i]) ? DEFAULT_HINT : texts[i]);
            }
        } else {
            for (int i = 0; i < mPersonInfoTexts.length; i++) {
                mPersonInfoTexts[i].setTextColor(Color.parseColor("#595959"));
                mPersonInfoTexts[i].setText(TextUtils.isEmpty(texts[i]) ? "" : texts[i]);
            }
        }
    }

    private void showRealname(String realname) {
        if (!TextUtils.isEmpty(realname)) {
            mRealName.setText(realname);
        }
    }

    /**
     * Child i of mLabels is built from labels.get(i); the handler relies on this index match when
     * it hides a label by id.
     */
    private void generateLabels(List<String> labels) {
        if (labels != null && labels.size() != 0) {
            mMyLabel.setVisibility(View.VISIBLE);
            mLabelArea.setVisibility(View.VISIBLE);
            // Only the title text depends on the mode: one wording for one's own labels, one
            // shared by all three visitor modes.
            switch (mShowType) {
                case VISIT_MYSELF:
                    mMyLabel.setText("我的身份标签");
                    break;
                case NORMAL_VISIT_SELLER:
                case SELLER_VISIT_BULL:
                case SELLER_VISIT_SELLER:
                    mMyLabel.setText("Ta的身份标签");
                    break;
            }
            // One MarginLayoutParams instance is shared by every label view, and the right margin
            // reuses the bottom-margin dimension.
            final ViewGroup.MarginLayoutParams flp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.personal_info_label_bottom_margin);
            flp.rightMargin = getResources().getDimensionPixelSize(R.dimen.personal_info_label_bottom_margin);
            int pad = getResources().getDimensionPixelSize(R.dimen.personal_info_label_padding);
            // Clearing first keeps repeated renders from appending duplicate labels.
            mLabels.removeAllViews();
            for (int i = 0; i < labels.size(); i++) {
                TextView mLabelText = new TextView(mActivity);
                mLabelText.setLayoutParams(flp);
                mLabelText.setBackgroundResource(R.drawable.biaoqian);
                mLabelText.setText(labels.get(i));
                mLabelText.setPadding(pad, 0, pad, 0);
                // Label text size is fixed at 13 dip, independent of the font scale of other
                // views.
                mLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                mLabelText.setTextColor(getResources().getColor(R.color.color_f85f48));
                mLabelText.setGravity(Gravity.CENTER);
                mLabels.addView(mLabelText);
            }
        } else {
            mMyLabel.setVisibility(View.GONE);
            mLabelArea.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onBackAnimationDone() {
        super.onBackAnimationDone();
        //返回时重新显示自己的个人信息
        if (mShowType == VISIT_MYSELF) {
            // Returning to own-profile mode re-renders from UserManager's cached user without
            // labels, so label views and their hidden states remain.
            showBasicPersonInfo(UserManager.getInstance().getUserInfo(), false);
        }
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are handled only when ClickGuard.canClick() allows them.
            if (ClickGuard.canClick()) {
                switch (v.getId()) {
                    case R.id.image_view_back:
                        back();
                        break;
                    case R.id.tv_edit_info:
                        // An analytics event is logged first; the main activity is then asked
                        // through MessageCenter to open the edit page.
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("ui", ",personalInfo");
                        hashMap.put("action", "edit");
                        EventTracker2.onEvent(getActivity(), "个人信息编辑", hashMap);
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.go_edit_information);
                        break;
                    default:
                        break;
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending callbacks, including a mask runnable not yet run, before the handler
        // reference is dropped.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        MessageCenter.getInstance().unregisterHandler(MessageTarget.FRAGMENT_PERSONAL_INFORMATION);
    }

    /**
     * Holds the fragment through a SoftReference so the handler does not keep it reachable; once
     * cleared, incoming messages are ignored.
     */
    private static class PersonalInfoHandler extends Handler {

        private SoftReference<PersonalInformationFragment> mFragment;

        public PersonalInfoHandler(PersonalInformationFragment fragment) {
            mFragment = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalInformationFragment fragment = mFragment.get();
            if (fragment != null) {
                // msg.obj carries the label id. The search runs from index count-1 down, hiding
                // the first matching child. If no child among the first count is still visible,
                // the title and area are hidden, e.g. with labels 7, 8 and 9, hiding 8 leaves the
                // area shown, and hiding 7 and 9 afterwards hides it.
                if (msg.what == MessageCode.UPDATE_LABEL.getValue()) {
                    boolean needChangeLabelTitle = true;
                    Integer id = (Integer) msg.obj;
                    for (int i = fragment.count - 1; i >= 0; i--) {
                        if (fragment.labels.get(i).getId() == id) {
                            fragment.mLabels.getChildAt(i).setVisibility(View.GONE);
                            break;
                        }
                    }
                    //所有标签都已隐藏时，隐藏标签区域
                    for (int i = 0; i < fragment.count; i++) {
                        if (fragment.mLabels.getChildAt(i).getVisibility() == View.VISIBLE) {
                            needChangeLabelTitle = false;
                            break;
                        }
                    }
                    if (needChangeLabelTitle) {
                        fragment.mMyLabel.setVisibility(View.GONE);
                        fragment.mLabelArea.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
