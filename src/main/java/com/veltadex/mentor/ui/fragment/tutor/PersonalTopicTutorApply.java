/*
 * Displays the second step of the tutor application, the topic and personal introduction, from
 * draft values that earlier screens stored under temp_* keys in PreferenceStore. It lets the user
 * take or pick an avatar photo, crops it, uploads it with a fetched token, and saves the resulting
 * URL as temp_avatar. Other screens talk to it through MessageCenter: topic and intro results
 * update the show types, which take effect in onResume, and a SUBMIT_TUTOR_APPLY_INFO message
 * sends the whole draft to TutorApplyApi. Registration happens in initView and is undone in
 * onDestroy. Preview mode shows the same data but binds no edit clicks and hides submit.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.TutorApplyApi;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.api.callback.ResponseHandler;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.request.ApplyTutorData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.HashUtils;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.util.BitmapUtils;
import com.veltadex.mentor.util.UriUtils;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;

@Deprecated
public class PersonalTopicTutorApply extends BaseFragment {

    /**
     * Log tag used by onActivityResult.
     */
    private static final String TAG = PersonalTopicTutorApply.class.getSimpleName();
    /**
     * Argument key that newInstance writes and initView reads.
     */
    private static final String IS_PREVIEW = "is_preview";
    /**
     * One path shared by the camera output, the crop source for captured photos, the saved cropped
     * bitmap and the upload source, so each new photo overwrites the last.
     */
    static final String tempFileName = ScreenSizeManager.dirPath + "tutor_apply_temp.veltadex";

    /**
     * Values of mPersonalInfoShowType: EDIT shows the placeholder tag, NORMAL shows the stored
     * intro text; they can also arrive as msg.obj with PERSONAL_INTRO_OK_TUTOR_APPLY.
     */
    public static final int PERSONAL_INFO_EDIT = 103;
    public static final int PERSONAL_INFO_NORMAL = 104;
    /**
     * Values of mTopicShowType; NORMAL and WITH_BOTTOM_PRICE render identically in onResume and
     * showTopicArea, while EDIT shows the dashed placeholder instead of the topic text.
     */
    public static final int TOPIC_NORMAL_PRICE = 100;
    public static final int TOPIC_WITH_BOTTOM_PRICE = 101;
    public static final int TOPIC_EDIT_PRICE = 102;


    /**
     * Distinguish the three activity results; both the gallery and the camera result lead on to a
     * crop request.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 0x44;
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 0x66;
    private static final int REQUEST_CODE_CROP_IMAGE = 0x55;


    /**
     * Pixel size read in initAvatar and used for the rounding radius (half of it), the crop output
     * size and the final bitmap scale; it must be set before any activity result arrives.
     */
    private int AVATAR_SIZE;
    // 是否是预览模式
    private boolean isPreview;

    /******************
     * views identify
     ******************************/

    private RelativeLayout mEditTopicContent;

    private TextView mTopicTitle;
    private TextView mTopicContent;
    private TextView mTopicTime;

    private TextView mPersonIntroTag;
    private TextView mAboutTutorTag;
    private TextView mPersonalIntroContent;

    private ImageView mAvatar;
    private ImageView mAvatarMask;

    /**
     * Registered with MessageCenter under FRAGMENT_TUTOR_APPLY in initView; cleared and nulled in
     * onDestroy.
     */
    private PersonalTopicHandler mHandler;

    protected Animation operatingAnim;

    protected FrameLayout layoutLoading;
    protected ImageView imageLoading;
    /**
     * True from submitTutorInfo until one of mUIBackHandler's callbacks runs; while set, the
     * submit click only shows a wait toast.
     */
    boolean isFetchingData;

    /**
     * Chosen in initTopicAndPersonalInfoShowType, changed by PersonalTopicHandler, applied to the
     * views in onResume.
     */
    private int mTopicShowType;
    private int mPersonalInfoShowType;

    /**
     * Upload token from the token request, handed to the uploader in the same callback.
     */
    String avatar_token;

    /**
     * Upload key for the current avatar; held in a field but copied to a local before the
     * asynchronous upload starts.
     */
    String md5;


    /**
     * The flag goes into the argument bundle rather than a field, so it survives the fragment
     * being recreated by the system.
     */
    public static PersonalTopicTutorApply newInstance(boolean isPreview) {

        PersonalTopicTutorApply fragment = new PersonalTopicTutorApply();

        Bundle data = new Bundle();
        data.putBoolean(IS_PREVIEW, isPreview);
        fragment.setArguments(data);

        return fragment;
    }

    /**
     * Takes the newest back stack entry and, by reflection, reaches its private mTail object and
     * sets popExitAnim to push_left_out, so popping that entry slides out to the left. This relies
     * on internal field names of the fragment library; if they are missing, the exception is
     * printed and the animation stays unchanged. The back stack must hold at least one entry. It
     * is called from onRequestSuccess before the main activity is asked to pop.
     */
    final void changePopOutAnimation(){
        FragmentManager fm = mActivity.getSupportFragmentManager();
        //最后一个位于BackStack末端的fragment便是当前新出现的fragment
        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
        try {
            //基于反射修改pop 所使用的animation参数 (mTail.popExitAnim)
            Field f = entry.getClass().getDeclaredField("mTail");
            f.setAccessible(true);//使可访问
            Object bs = f.get(entry);//获得参数的对象
            f = bs.getClass().getDeclaredField("popExitAnim");//获得参数对象的自身属性
            f.setAccessible(true);//是可访问
            f.set(bs, R.anim.push_left_out);//修改popExitAnim为push_left_out
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_personal_topic_tutor_apply;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {

        // Read first because initProgressIndicator and initAvatar both branch on it.
        isPreview = getArguments().getBoolean(IS_PREVIEW);

        initTitleBar();

        initProgressIndicator();

        initAvatar();


        // These basic-info fields come from the previous step's stored draft and are shown in both
        // modes.
        TextView tutorNameView = (TextView) rootView.findViewById(R.id.text_view_tutor_real_name);
        tutorNameView.setText(PreferenceStore.getInstance().getString("temp_name"));
        TextView tutorTitleView = (TextView) rootView.findViewById(R.id.text_view_tutor_title);
        tutorTitleView.setText(PreferenceStore.getInstance().getString("temp_job"));
        TextView tutorCity = (TextView) rootView.findViewById(R.id.text_view_tutor_city);
        tutorCity.setText(PreferenceStore.getInstance().getString("temp_city"));
        TextView meetLocationView = (TextView) rootView.findViewById(R.id.text_view_tutor_meet_location);
        meetLocationView.setText(PreferenceStore.getInstance().getString("temp_activity_area"));
        // In edit mode the topic row, the personal-info row and submit share clickListener;
        // preview leaves the rows unbound.
        if (!isPreview) {
            rootView.findViewById(R.id.rl_topic_area).setOnClickListener(clickListener);
            rootView.findViewById(R.id.rl_personal_info_area).setOnClickListener(clickListener);

            rootView.findViewById(R.id.tv_submit).setOnClickListener(clickListener);
        } else {
            // 隐藏提交按钮
            rootView.findViewById(R.id.tv_submit).setVisibility(View.GONE);

        }

        // Registered before the show types are computed, so results sent by the edit screens reach
        // this fragment while they are on top.
        mHandler = new PersonalTopicHandler(this);
        MessageCenter.getInstance().register(MessageTarget.FRAGMENT_TUTOR_APPLY, mHandler);

        // 初始化话题及个人信息的展示模式
        initTopicAndPersonalInfoShowType();
        //话题初始化
        initTopicArea();
        //个人信息初始化
        initPersonalIntroArea();


        initLoadingView();

        // Starts false so the first submit tap is not refused.
        isFetchingData = false;
    }

    /**
     * The linear interpolator keeps the loading animation at a constant rate instead of easing in
     * and out.
     */
    private void initLoadingView() {
        layoutLoading = (FrameLayout) rootView.findViewById(R.id.layout_loading);
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    /**
     * Started by submitTutorInfo; stopAnimation is called from every mUIBackHandler callback.
     */
    protected void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 停止动画
     */
    protected void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }


    /**
     * Shared by the title-bar back icon, the avatar, submit and the two area rows; the method
     * returns early whenever ClickGuard.canClick refuses.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickGuard.canClick()) {
                return;
            }
            switch (v.getId()) {

                case R.id.top_bar_lefticon:
                    back();

                    break;

                case R.id.iv_avatar:
                    showImageSelectDialog();

                    break;

                // Checks run in order (topic, intro, avatar, request in flight) and the first
                // failure shows its toast and stops. Passing all of them only tracks an event and
                // calls NetworkErrorHandler.handle. submitTutorInfo itself runs when a
                // SUBMIT_TUTOR_APPLY_INFO message reaches PersonalTopicHandler.
                case R.id.tv_submit:
                    if (!isTopicOk()) {
                        showShortToast("请检查您填写的话题");
                        break;
                    }

                    if (!isPersonalIntroOk()) {
                        showShortToast("请检查您填写的个人信息");
                        break;
                    }

                    if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("temp_avatar"))) {
                        showShortToast("请上传头像");
                        break;
                    }


                    if (isFetchingData) {
                        showShortToast("正在提交申请信息，请稍等!");
                        break;
                    }
                    EventTracker2.trackEvent(getActivity(), "行家申请-点击提交审核");
                    NetworkErrorHandler.handle(mActivity);
                    break;
                // The main activity opens the edit screens; their results come back as
                // TOPIC_OK_TUTOR_APPLY or PERSONAL_INTRO_OK_TUTOR_APPLY messages.
                case R.id.rl_personal_info_area:
                    EventTracker2.trackEvent(getActivity(), "行家申请-点击填写个人信息");
                    MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY, MessageCode.PERSONAL_INTRO_TUTOR_APPLY);
                    break;

                case R.id.rl_topic_area:
                    EventTracker2.trackEvent(getActivity(), "行家申请-点击填写话题信息");
                    MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY, MessageCode.TOPIC_TUTOR_APPLY);
                    break;
            }
        }
    };


    private void initTitleBar() {
        ((TextView) rootView.findViewById(R.id.top_bar).findViewById(R.id.top_bar_text)).setText("成为行家");
        rootView.findViewById(R.id.top_bar).findViewById(R.id.top_bar_lefticon).setOnClickListener(clickListener);
    }

    /**
     * A rounding radius of half the avatar size draws the image as a circle; for example, a 160 px
     * avatar gets an 80 px radius.
     */
    private void initAvatar() {
        AVATAR_SIZE = getResources().getDimensionPixelSize(R.dimen.tutor_apply_avatar_width);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(AVATAR_SIZE / 2))
                .build();

        mAvatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        if (!isPreview) {
            mAvatar.setOnClickListener(clickListener);
        }

        mAvatarMask = (ImageView) rootView.findViewById(R.id.iv_avatar_mask);

        // Written by saveAvatar after a successful upload. When it is empty, a dashed placeholder
        // mask and the default image are shown; otherwise the URL is loaded with disk and memory
        // caching.
        String avatarUrl = PreferenceStore.getInstance().getString("temp_avatar", "");

        if (TextUtils.isEmpty(avatarUrl)) {
            mAvatarMask.setBackgroundResource(R.drawable.oval_ffffff_stroke_dashed);
            mAvatar.setImageResource(R.drawable.tutor_apply_default_avatar);
        } else {
            mAvatarMask.setBackgroundResource(R.drawable.icon_avatar_mask);
            ImageLoader.getInstance().displayImage(avatarUrl, mAvatar, options);
        }
    }

    /**
     * The topic type depends only on temp_meet_time, while isTopicOk also requires name and
     * content. An empty meet time gives TOPIC_EDIT_PRICE and an empty intro gives
     * PERSONAL_INFO_EDIT.
     */
    private void initTopicAndPersonalInfoShowType() {
        mTopicShowType = TextUtils.isEmpty(PreferenceStore.getInstance().getString("temp_meet_time")) ? TOPIC_EDIT_PRICE : TOPIC_NORMAL_PRICE;
        mPersonalInfoShowType = TextUtils.isEmpty(PreferenceStore.getInstance().getString("temp_personal_intro", "")) ? PERSONAL_INFO_EDIT : PERSONAL_INFO_NORMAL;
    }

    /**
     * Preview hides the step indicator. Edit mode colours both connector lines, marks step one as
     * current and step two as reached, and labels all three steps.
     */
    private void initProgressIndicator() {
        if (isPreview) {
            rootView.findViewById(R.id.basic_info_apply).setVisibility(View.GONE);
        } else {
            View process = rootView.findViewById(R.id.basic_info_apply);
            process.findViewById(R.id.first_step_line).setBackground(new ColorDrawable(getResources().getColor(R.color.color_f85f48)));
            process.findViewById(R.id.second_step_line).setBackground(new ColorDrawable(getResources().getColor(R.color.color_f85f48)));

            ((ImageView) process.findViewById(R.id.first_step).findViewById(R.id.iv_step)).setImageResource(R.drawable.step_now);
            ((ImageView) process.findViewById(R.id.second_step).findViewById(R.id.iv_step)).setImageResource(R.drawable.step_get);

            ((TextView) process.findViewById(R.id.first_step).findViewById(R.id.tv_step_name)).setText("基本信息");
            ((TextView) process.findViewById(R.id.second_step).findViewById(R.id.tv_step_name)).setText("个人及话题介绍");
            ((TextView) process.findViewById(R.id.second_step).findViewById(R.id.tv_step_name)).setTextColor(getResources().getColor(R.color.color_595959));
            ((TextView) process.findViewById(R.id.third_step).findViewById(R.id.tv_step_name)).setText("提交审核");
        }
    }


    private void initTopicArea() {
        mEditTopicContent = (RelativeLayout) rootView.findViewById(R.id.rl_topic_content);

        mTopicTitle = (TextView) rootView.findViewById(R.id.tv_topic_title);
        mTopicContent = (TextView) rootView.findViewById(R.id.text_view_topic_summary);
        mTopicTime = (TextView) rootView.findViewById(R.id.text_view_topic_duration);
    }

    private void initPersonalIntroArea() {
        mPersonIntroTag = (TextView) rootView.findViewById(R.id.tv_personal_intro_tag);
        mAboutTutorTag = (TextView) rootView.findViewById(R.id.tv_about_tutor_tag);
        mPersonalIntroContent = (TextView) rootView.findViewById(R.id.tv_personal_content);
    }

    /**
     * The show types are reapplied on every resume, so values set by handler messages while
     * another screen was on top appear when this fragment returns. A value outside the listed
     * cases leaves the views as they were.
     */
    @Override
    public void onResume() {
        super.onResume();

        switch (mTopicShowType) {
            // 展示用户话题信息模式
            case TOPIC_NORMAL_PRICE:
                mEditTopicContent.setVisibility(View.GONE);
                mTopicTitle.setVisibility(View.VISIBLE);
                mTopicContent.setVisibility(View.VISIBLE);
                mTopicTime.setBackground(null);
                break;
            case TOPIC_WITH_BOTTOM_PRICE:
                mEditTopicContent.setVisibility(View.GONE);
                mTopicTitle.setVisibility(View.VISIBLE);
                mTopicContent.setVisibility(View.VISIBLE);
                mTopicTime.setBackground(null);
                break;
            // 展示矩形虚线模式
            case TOPIC_EDIT_PRICE:
                mEditTopicContent.setVisibility(View.VISIBLE);
                mTopicTitle.setVisibility(View.GONE);
                mTopicContent.setVisibility(View.GONE);
                mTopicTime.setBackgroundResource(R.drawable.rectangle_ffffff_15_dashed);
                break;
        }

        switch (mPersonalInfoShowType) {
            case PERSONAL_INFO_EDIT:
                mPersonIntroTag.setVisibility(View.VISIBLE);
                mAboutTutorTag.setVisibility(View.GONE);
                mPersonalIntroContent.setVisibility(View.GONE);
                break;
            // 展示简介内容模式
            case PERSONAL_INFO_NORMAL:
                mPersonIntroTag.setVisibility(View.GONE);
                mAboutTutorTag.setVisibility(View.VISIBLE);
                mPersonalIntroContent.setVisibility(View.VISIBLE);
                break;
        }

        showTopicArea();
        showPersonInfoArea();
    }

    /**
     * Fills texts only for the two display types; in edit mode the views keep whatever text they
     * already had.
     */
    private void showTopicArea() {
        switch (mTopicShowType) {
            case TOPIC_NORMAL_PRICE:
                mTopicTime.setText(PreferenceStore.getInstance().getString("temp_meet_time", ""));
                mTopicTitle.setText(PreferenceStore.getInstance().getString("temp_topic_name", ""));
                mTopicContent.setText(PreferenceStore.getInstance().getString("temp_topic_content", ""));
                break;
            case TOPIC_WITH_BOTTOM_PRICE:
                mTopicTime.setText(PreferenceStore.getInstance().getString("temp_meet_time", ""));
                mTopicTitle.setText(PreferenceStore.getInstance().getString("temp_topic_name", ""));
                mTopicContent.setText(PreferenceStore.getInstance().getString("temp_topic_content", ""));
                break;
        }
    }

    /**
     * Only NORMAL mode has text to fill; EDIT leaves the content view hidden and unchanged.
     */
    private void showPersonInfoArea() {
        switch (mPersonalInfoShowType) {
            case PERSONAL_INFO_NORMAL:
                mPersonalIntroContent.setText(PreferenceStore.getInstance().getString("temp_personal_intro", ""));
                break;
        }
    }


    /**
     * All three stored topic values must be non-empty; the submit click uses this check.
     */
    final boolean isTopicOk() {
        String topicName = PreferenceStore.getInstance().getString("temp_topic_name");
        String topicSummary = PreferenceStore.getInstance().getString("temp_topic_content");
        String topicTime = PreferenceStore.getInstance().getString("temp_meet_time");
        return !TextUtils.isEmpty(topicName) && !TextUtils.isEmpty(topicSummary) && !TextUtils.isEmpty(topicTime);
    }

    final boolean isPersonalIntroOk() {
        return !TextUtils.isEmpty(PreferenceStore.getInstance().getString("temp_personal_intro"));
    }

    /**
     * 提交行家申请信息
     */
    private void submitTutorInfo() {

        ApplyTutorData applyTutorData = new ApplyTutorData();

        applyTutorData.setRealname(PreferenceStore.getInstance().getString("temp_name"));
        applyTutorData.setOccupation(PreferenceStore.getInstance().getString("temp_company"));
        applyTutorData.setTitle(PreferenceStore.getInstance().getString("temp_job"));
        applyTutorData.setSeniority(PreferenceStore.getInstance().getString("temp_work_year"));
        applyTutorData.setMobile(PreferenceStore.getInstance().getString("temp_mobile"));
        applyTutorData.setEmail(PreferenceStore.getInstance().getString("temp_mail"));
        applyTutorData.setCity(PreferenceStore.getInstance().getString("temp_city"));
        applyTutorData.setMeet_location(PreferenceStore.getInstance().getString("temp_activity_area"));

        applyTutorData.setCard(PreferenceStore.getInstance().getString("temp_card_image"));

        String recommend = PreferenceStore.getInstance().getString("temp_recommend");
        if (!TextUtils.isEmpty(recommend)) {
            applyTutorData.setReference_name(recommend);
        }

        applyTutorData.setIndividual_tutor_avatar(PreferenceStore.getInstance().getString("temp_avatar"));

        applyTutorData.setTopic_title(PreferenceStore.getInstance().getString("temp_topic_name"));

        applyTutorData.setTopic_description(PreferenceStore.getInstance().getString("temp_topic_content"));

        // Maps the stored duration label to minutes; for example, "1.5小时" gives 90. Any other
        // label, including a missing one, leaves 0.
        String meetTime = PreferenceStore.getInstance().getString("temp_meet_time");
        int time = 0;
        if ("1小时".equals(meetTime)) {
            time = 60;
        } else if ("1.5小时".equals(meetTime)) {
            time = 90;
        } else if ("2小时".equals(meetTime)) {
            time = 120;
        } else if ("3小时以上".equals(meetTime)) {
            time = 180;
        }
        applyTutorData.setTopic_duration(time);
        applyTutorData.setDescription(PreferenceStore.getInstance().getString("temp_personal_intro"));

        String link = PreferenceStore.getInstance().getString("temp_tutor_link");
        if (!TextUtils.isEmpty(link)) {
            applyTutorData.setIndividual_related_link(link);
        }
        // 开始等待网络
        beginAnimation();
        // Set before the call so repeated submit taps are refused until a callback clears it. An
        // empty temp_tutor_apply_state sends a new application; any stored state sends an update
        // instead.
        isFetchingData = true;
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("temp_tutor_apply_state", ""))) {
            TutorApplyApi.getInstance().submitApply(applyTutorData, mUIBackHandler);
        } else {
            TutorApplyApi.getInstance().updateApply(applyTutorData, mUIBackHandler);
        }
    }

    /**
     * Builds a chooser dialog with camera, gallery and close actions, each dismissing the dialog
     * after acting. Width, gravity and content are applied to the window after show(), so they
     * replace what the dialog installed when it was shown.
     */
    final void showImageSelectDialog() {

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_photo, null);
        ImageView closeIcon = (ImageView) contentView.findViewById(R.id.image_view_close_dialog);
        TextView takePhotoView = (TextView) contentView.findViewById(R.id.text_view_take_photo);
        TextView localPhotoView = (TextView) contentView.findViewById(R.id.text_view_local_photo);


        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick()) {
                    switch (v.getId()) {

                        // Creates the shared temp file and passes its file Uri as EXTRA_OUTPUT so
                        // the camera writes the full image there. If file creation fails, the
                        // error is printed and the capture still starts.
                        case R.id.text_view_take_photo:
                            File imageFile = new File(PersonalTopicTutorApply.tempFileName);
                            try {
                                imageFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));

                            startActivityForResult(intent, PersonalTopicTutorApply.REQUEST_CODE_CAPTURE_IMAGE);
                            dialog.dismiss();

                            break;
                        // Any image type is accepted through a system chooser; the result is
                        // handled under REQUEST_CODE_SELECT_IMAGE.
                        case R.id.text_view_local_photo:
                            Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            Intent intentChooser = Intent.createChooser(intentFromGallery, null);
                            startActivityForResult(intentChooser, PersonalTopicTutorApply.REQUEST_CODE_SELECT_IMAGE);
                            dialog.dismiss();

                            break;
                        case R.id.image_view_close_dialog:
                            dialog.dismiss();

                            break;
                    }

                }

            }
        };

        closeIcon.setOnClickListener(listener);
        localPhotoView.setOnClickListener(listener);
        takePhotoView.setOnClickListener(listener);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        WindowManager.LayoutParams
                layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);

        dialog.getWindow().setContentView(contentView);

        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.log(TAG, resultCode + "");

        // Only RESULT_OK is handled, so a cancelled pick, capture or crop does nothing.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case REQUEST_CODE_SELECT_IMAGE:

                    Uri originalUri = data.getData(); // 获得图片的uri
                    Logger.log(TAG, "URI before >> " + originalUri.toString());
                    // The returned content Uri is resolved to a file path by UriUtils; a null path
                    // ends the flow without cropping.
                    String path = UriUtils.getPath(getActivity(), originalUri);

                    if (path != null) {
                        Logger.log(TAG, "path >> " + path);
                        originalUri = Uri.fromFile(new File(path));
                        Logger.log(TAG, "URI after >> " + originalUri.toString());

                        if (originalUri != null) {
                            // Requests a square 1:1 crop at AVATAR_SIZE pixels with return-data,
                            // so the cropped bitmap comes back in the "data" extra rather than as
                            // a file.
                            Intent intent = new Intent("com.android.camera.action.CROP");
                            intent.setDataAndType(originalUri, "image/*");
                            intent.putExtra("crop", "true");
                            intent.putExtra("aspectX", 1);
                            intent.putExtra("aspectY", 1);
                            intent.putExtra("outputX", AVATAR_SIZE);
                            intent.putExtra("outputY", AVATAR_SIZE);
                            intent.putExtra("return-data", true);

                            intent.putExtra("scale", true);
                            intent.putExtra("noFaceDetection", true);
                            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

                        }
                    }

                    break;


                case REQUEST_CODE_CAPTURE_IMAGE:

                    // Crops the file the camera wrote to the shared temp path, with the same
                    // square settings as the gallery path.
                    Uri uri = Uri.fromFile(new File(PersonalTopicTutorApply.tempFileName));
                    Logger.log(TAG, uri.toString());
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", AVATAR_SIZE);
                    intent.putExtra("outputY", AVATAR_SIZE);
                    intent.putExtra("return-data", true);
                    intent.putExtra("scale", true);
                    intent.putExtra("noFaceDetection", true);
                    startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

                    break;


                case REQUEST_CODE_CROP_IMAGE:
                    // The crop result is scaled to AVATAR_SIZE, shown rounded at once and given
                    // the solid mask before any upload. It then overwrites the temp file; the
                    // token request and upload start only if that save succeeds.
                    Bitmap image = (Bitmap) data.getParcelableExtra("data");
                    image = BitmapUtils.scale(image, AVATAR_SIZE, AVATAR_SIZE);
                    mAvatar.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(image, AVATAR_SIZE, 0));
                    mAvatarMask.setBackgroundResource(R.drawable.icon_avatar_mask);

                    // 保存到本地
                    if (BitmapUtils.saveBitmap(PersonalTopicTutorApply.tempFileName, image)) {

                        Logger.log(TAG, PersonalTopicTutorApply.tempFileName + "路径");

                        // 开始上传
                        BackgroundExecutor.execute(new ResponseHandler<AvatarImageToken>() {

                            @Override
                            public void onRequestSuccess(AvatarImageToken model) {
                                avatar_token = model.getToken();

                                //进行上传
                                UploadManager uploader = new UploadManager();


                                try {
                                    // The key is derived from the current time, so each upload
                                    // gets a new name. The completion callback builds the stored
                                    // URL from the same value, taken from a local copy for this
                                    // upload.
                                    md5 = HashUtils.md5(System.currentTimeMillis() + "");
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                final String uploadKey = md5;


                                // Uploads the saved temp file under uploadKey with the fetched
                                // token and no extra options. A failed response shows a toast and
                                // leaves temp_avatar untouched, even though the new image is
                                // already displayed; a success stores the URL built from the same
                                // key.
                                uploader.put(PersonalTopicTutorApply.tempFileName, uploadKey, avatar_token, new
                                        UpCompletionHandler() {
                                    @Override

                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (!info.isOK()) {
                                            showShortToast("头像上传失败");
                                            return;
                                        }
                                        String avatarUrl = "http://images.cdn.example/" + uploadKey;
                                        saveAvatar(avatarUrl);

                                    }
                                }, null);

                            }

                            @Override
                            public void onNetError(String message) {
                                showShortToast("头像上传失败");
                            }

                            @Override
                            public void onRequestError(int statusCode, ErrorData error) {
                                showShortToast("头像上传失败");
                            }
                        });
                    }


                    break;
            }
        }
    }

    /**
     * Stores the uploaded avatar URL; the submit check and initAvatar read this key.
     */
    final void saveAvatar(String url) {
        PreferenceStore.getInstance().putString("temp_avatar", url);
    }


    /**
     * Unregisters first so MessageCenter stops delivering, then drops any queued messages before
     * releasing the handler.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        MessageCenter.getInstance().unregister(MessageTarget.FRAGMENT_TUTOR_APPLY);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * Static, and holds the fragment only through a SoftReference, so a queued message does not
     * keep the fragment alive; messages that arrive after it is collected are ignored.
     */
    public static class PersonalTopicHandler extends Handler {

        private SoftReference<PersonalTopicTutorApply> mFragment;

        public PersonalTopicHandler(PersonalTopicTutorApply fragment) {
            mFragment = new SoftReference<PersonalTopicTutorApply>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonalTopicTutorApply fragment = mFragment.get();

            if (fragment != null) {
                // For the two OK codes, msg.obj must be an Integer holding one of the show-type
                // constants; the new value is drawn on the next onResume.
                switch (MessageCode.fromValue(msg.what)) {
                    case TOPIC_OK_TUTOR_APPLY:
                        fragment.mTopicShowType = (Integer) msg.obj;

                        break;
                    case PERSONAL_INTRO_OK_TUTOR_APPLY:
                        fragment.mPersonalInfoShowType = (Integer) msg.obj;
                        break;

                    case SUBMIT_TUTOR_APPLY_INFO:
                        fragment.submitTutorInfo();
                        break;
                }
            }
        }
    }

    /**
     * Every path clears isFetchingData and stops the loading animation, so submit becomes usable
     * again.
     */
    RequestCallback<ApplyTutorData> mUIBackHandler = new RequestCallback<ApplyTutorData>() {


        @Override
        public void onRequestSuccess(ApplyTutorData model) {
            // The pop animation is adjusted before the main activity receives the message, whose
            // data carries isPopStack true and typekey 101.
            changePopOutAnimation();
            isFetchingData = false;
            stopAnimation();
            showShortToast("提交成功，请等待审核");
            Message message = Message.obtain();
            message.what = MessageCode.GO_SUBMIT_APPLY_TUTOR_INFO.getValue();
            Bundle data = new Bundle();
            data.putBoolean("isPopStack", true);
            data.putInt("typekey", 101);
            message.setData(data);
            MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY, message);
        }

        @Override
        public void onRequestError(int statusCode, ErrorData error) {
            isFetchingData = false;
            stopAnimation();
            // Only two error kinds get a message: not_allowed or apply_not_complete give the
            // under-review toast, and a 400 with mobile_not_verificated asks the user to bind a
            // phone number; other errors show nothing.
            String errorCode = error.getCode();
            if ("not_allowed".equals(errorCode) || "apply_not_complete".equals(errorCode)) {
                showShortToast("您的申请正在审核中，审核完之前不能在次提交申请");
            }
            if (statusCode == 400 && "mobile_not_verificated".equals(errorCode)) {
                showShortToast("您填写的手机号码没有被验证，请去设置页面绑定手机号");
            }
        }

        @Override
        public void onNetError(String message) {
            isFetchingData = false;
            stopAnimation();
            showShortToast("请检查您的网络");
        }
    };


    /**
     * show_agreement_dialog is a one-shot flag: once set, it is handled after the back animation
     * and then cleared, so it does not fire again.
     */
    @Override
    protected void onBackAnimationDone() {
        super.onBackAnimationDone();
        // 处理可能的协议弹窗
        if (PreferenceStore.getInstance().getBoolean("show_agreement_dialog", false)) {
            NetworkErrorHandler.handle(mActivity);
            PreferenceStore.getInstance().putBoolean("show_agreement_dialog", false);
        }
    }
}
