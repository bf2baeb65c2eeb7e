/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, real name, sex, city,
 * profession, company, job title, age and labels. Values are read from UserManager on each resume
 * and shown in grey hint text when missing. Most edits are not done here but sent as MessageCenter
 * messages to the main activity or to pickers, and results come back through EditInfoHandler. A
 * new avatar goes through one shared temp file: it is picked or captured, cropped, scaled and
 * uploaded, and its URL is saved with updateUser. Labels the user removes are only hidden at first
 * and are deleted on the server in onDestroy.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.UserApi;
import com.veltadex.mentor.api.callback.ResponseHandler;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.data.user.UserLabel;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.request.ModifyUserData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.widget.FlowLayout;
import com.veltadex.mentor.util.BitmapUtils;
import com.veltadex.mentor.util.DataFormatter;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.HashUtils;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.UriUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.channels.FileChannel;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class EditInformationFragment extends BaseFragment {

    private static final String TAG = EditInformationFragment.class.getSimpleName();
    /**
     * Single scratch file shared by capture, gallery copy, crop output, scaling and upload, so the
     * steps must run in order and each overwrites the last.
     */
    final static String tempFileName = ScreenSizeManager.storageDir + "temp.veltadex";

    /**
     * Request codes that tell apart the results arriving in onActivityResult; any distinct values
     * work.
     */
    private final static int REQUEST_CODE_SELECT_IMAGE = 119;
    private final static int REQUEST_CODE_CROP_IMAGE = 136;
    private final static int REQUEST_CODE_CAPTURE_IMAGE = 153;
    /**
     * Pixel size used both as the crop's maximum output and as the scale target before upload and
     * display.
     */
    private final static int AVATAR_SIZE = 320;

    /**
     * Placeholder shown when a field has no value; initText and the sex row compare text against
     * it to pick the grey colour.
     */
    private final String DEFAULT_HINT = "填一下吧，咱都是有身份的人~";
    private final String DEFAULT_HINT_COLOR = "#B3B3B3";
    private final String NORMAL_TEXT_COLOR = "#595959";
    /**
     * Built in initView with the avatar dimension, and reused by EditInfoHandler when it reloads
     * the avatar.
     */
    private DisplayImageOptions displayImageOptions;

    // Views
    private ImageView mAvatar;
    private TextView mNickname;
    private TextView mRealname;
    private TextView mSex;
    private TextView mCity;
    private TextView mProfession;
    private TextView mCompany;
    private TextView mJob;
    private TextView mAge;
    private ImageView editRealname;
    private FlowLayout mLabels;
    private TextView mMyLabel;
    private RelativeLayout mLabelArea;
    /**
     * True until labels have been drawn once, so later resumes do not rebuild chips the user has
     * already hidden.
     */
    private boolean isUpodateLabels;

    //关闭标签
    final ArrayList<Integer> mCloseLabelIds = new ArrayList<>();

    /**
     * Upload token from the most recent token request, passed to the uploader.
     */
    String avatar_token;
    /**
     * Object key of the current upload. It is set just before put() and read in the completion
     * handler to build the avatar URL.
     */
    String md5;

    /**
     * 定义Handler、刷新主界面
     */
    EditInfoHandler mHandler;

    public static EditInformationFragment newInstance() {
        return new EditInformationFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_edit_information;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Re-armed on each view creation so a recreated view draws its label chips again.
        isUpodateLabels = true;
        initView();
        initHandler();
        // A corner radius of half the avatar width turns the square avatar into a circle; head_me
        // covers loading, failure and empty URLs.
        int avatarSize = getActivity().getResources().getDimensionPixelSize(R.dimen.edit_user_avatar_width_and_height);
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.head_me).showImageOnFail(R.drawable.head_me)
                .showImageOnLoading(R.drawable.head_me).cacheOnDisk(true)
                .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(avatarSize / 2))
                .build();
    }

    /**
     * 初始化hander
     */
    private void initHandler() {
        mHandler = new EditInfoHandler(this);
        // Registering under FRAGMENT_EDIT_PERSONAL_INFO lets other components post UPDATE_AVATAR,
        // UPDATE_SEX or UPDATE_AGE here. onDestroy unregisters it.
        MessageCenter.getInstance().registerHandler(MessageCenter.MessageTarget.FRAGMENT_EDIT_PERSONAL_INFO, mHandler);
    }

    private void initView() {
        rootView.findViewById(R.id.image_view_back).setOnClickListener(clickListener);
        rootView.findViewById(R.id.relative_layout_user_avatar).setOnClickListener(clickListener);
        mAvatar = (ImageView) rootView.findViewById(R.id.image_view_user_avatar);

        rootView.findViewById(R.id.rl_nickname_area).setOnClickListener(clickListener);
        mNickname = (TextView) rootView.findViewById(R.id.tv_nickname);

        //真实姓名不允许修改
        mRealname = (TextView) rootView.findViewById(R.id.tv_realname);
        rootView.findViewById(R.id.rl_sex_area).setOnClickListener(clickListener);
        mSex = (TextView) rootView.findViewById(R.id.tv_sex);
        editRealname = (ImageView) rootView.findViewById(R.id.iv_edit_realname);

        rootView.findViewById(R.id.rl_city_area).setOnClickListener(clickListener);
        mCity = (TextView) rootView.findViewById(R.id.tv_personal_city);

        rootView.findViewById(R.id.rl_profession_area).setOnClickListener(clickListener);
        mProfession = (TextView) rootView.findViewById(R.id.tv_personal_profession);

        rootView.findViewById(R.id.rl_company_area).setOnClickListener(clickListener);
        mCompany = (TextView) rootView.findViewById(R.id.tv_personal_company);

        rootView.findViewById(R.id.rl_job_area).setOnClickListener(clickListener);
        mJob = (TextView) rootView.findViewById(R.id.tv_personal_job);

        rootView.findViewById(R.id.rl_age_area).setOnClickListener(clickListener);
        mAge = (TextView) rootView.findViewById(R.id.tv_personal_age);
        //标签
        mLabels = (FlowLayout) rootView.findViewById(R.id.flow_label);
        mMyLabel = (TextView) rootView.findViewById(R.id.tv_my_label);
        mLabelArea = (RelativeLayout) rootView.findViewById(R.id.rl_label_area);
    }

    /**
     * Returns null when no user info is cached; the nickname row then shows empty text instead of
     * the hint.
     */
    final String getUserNickname() {
        String nickName = null;
        UserInfo2 userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            nickName = userInfo.getNickname();
        }
        return nickName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an avatar changed elsewhere is picked up when the user returns.
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(UserManager.getInstance().getAvatar()), mAvatar, displayImageOptions);
        mNickname.setText(getUserNickname());


        String realname = UserManager.getInstance().getRealname();
        if (realname == null) {
            realname = DEFAULT_HINT;
        }

        // The real name row gets its click listener and edit icon only when the stored name is
        // empty. A filled name is shown read-only.
        if (TextUtils.isEmpty(realname)) {
            editRealname.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_realname_area).setOnClickListener(clickListener);
        } else {
            editRealname.setVisibility(View.GONE);
            initText(realname, mRealname);
        }

        String sex = UserManager.getInstance().getSex();
        if (sex == null) {
            sex = DEFAULT_HINT;
        }
        // Only the raw values "male" and "female" map to display text. Any other value shows the
        // hint, and the colour is then chosen from the resulting text.
        mSex.setText("male".equals(sex) ? "男" : ("female".equals(sex) ? "女" : DEFAULT_HINT));
        mSex.setTextColor(DEFAULT_HINT.equals(mSex.getText().toString()) ? Color.parseColor(DEFAULT_HINT_COLOR) : Color.parseColor(NORMAL_TEXT_COLOR));

        String city = UserManager.getInstance().getCity();
        city = city == null ? DEFAULT_HINT : city;
        initText(city, mCity);

        String profession = UserManager.getInstance().getProfession();
        profession = profession == null ? DEFAULT_HINT : profession;
        initText(profession, mProfession);

        String company = UserManager.getInstance().getCompany();
        company = company == null ? DEFAULT_HINT : company;
        initText(company, mCompany);

        String job = UserManager.getInstance().getPosition();
        job = job == null ? DEFAULT_HINT : job;
        initText(job, mJob);

        int age = UserManager.getInstance().getAge();
        // An age of 0 counts as unset; for example 0 shows the hint in grey, while 25 is passed
        // through DataFormatter.formatAge as "25".
        mAge.setText(age == 0 ? DEFAULT_HINT : DataFormatter.formatAge(String.valueOf(age)));
        mAge.setTextColor(age == 0 ? Color.parseColor(DEFAULT_HINT_COLOR) : Color.parseColor(NORMAL_TEXT_COLOR));

        // With no labels the area is hidden and the flag stays true, so a later resume checks
        // again. After a successful build it turns false.
        if (isUpodateLabels) {
            List<UserLabel> labels = UserManager.getInstance().getLabels();
            if (labels != null && labels.size() > 0) {
                // 标签列表
                ArrayList<String> labelNames = new ArrayList<>();
                ArrayList<Integer> labelIds = new ArrayList<>();
                for (int i = 0; i < labels.size(); i++) {
                    labelNames.add(labels.get(i).getName());
                    labelIds.add(labels.get(i).getId());
                }
                generateLabels(labelNames, labelIds);
                isUpodateLabels = false;
            } else {
                mLabelArea.setVisibility(View.GONE);
                mMyLabel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 根据值的有无设置不同的字体颜色
     */
    private void initText(String text, TextView target) {
        // Empty text and text equal to the hint both become the hint in grey; anything else is
        // shown in the normal dark colour.
        text = !TextUtils.isEmpty(text) && !DEFAULT_HINT.equals(text) ? text : DEFAULT_HINT;
        target.setTextColor(DEFAULT_HINT.equals(text) ? Color.parseColor(DEFAULT_HINT_COLOR) : Color.parseColor(NORMAL_TEXT_COLOR));
        target.setText(text);
    }

    /**
     * 生成标签
     */
    private void generateLabels(List<String> labels, List<Integer> labelIds) {
        // One params object is shared by every chip, with the same dimension used for the bottom
        // and right gaps.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        int bottomS = getResources().getDimensionPixelSize(R.dimen.personal_info_label_bottom_margin);
        layoutParams.bottomMargin = bottomS;
        layoutParams.rightMargin = bottomS;
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.personal_info_label_padding);
        View v;
        TextView tv;
        ImageView ivClose;
        // Clears old chips first so rebuilding never duplicates them.
        mLabels.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            v = View.inflate(mActivity, R.layout.item_edit_info_labels, null);
            v.setLayoutParams(layoutParams);
            tv = (TextView) v.findViewById(R.id.tv_label);
            ivClose = (ImageView) v.findViewById(R.id.iv_close_label);
            tv.setText(labels.get(i));
            tv.setPadding(defaultPadding, 0, defaultPadding, 0);
            ivClose.setOnClickListener(clickListener);
            // The label id is stored on the close icon so the shared click listener can read it
            // back in the iv_close_label case.
            ivClose.setTag(labelIds.get(i));
            mLabels.addView(v);
        }
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ClickGuard.canClick drops rapid repeat taps before any case runs.
            if (ClickGuard.canClick()) {
                switch (view.getId()) {
                    case R.id.image_view_back:
                        back();
                        break;
                    case R.id.relative_layout_user_avatar:
                        showImageSelectDialog();
                        break;
                    case R.id.rl_nickname_area:
                        // Nickname editing is delegated: modifyUserInfo only asks the main
                        // activity to open an editor for the "nickname" field.
                        modifyUserInfo("nickname", "修改昵称", "昵称:", getUserNickname(), "必填");
                        break;
                    case R.id.rl_realname_area: {
                        //真实姓名只在初始值为空时可编辑
                        if (TextUtils.isEmpty(UserManager.getInstance().getRealname())) {
                            modifyUserInfo("realname", "修改真实姓名", "真实姓名:", UserManager.getInstance().getRealname(), "真实姓名填写之后不可修改");
                        }
                        break;
                    }
                    case R.id.rl_sex_area:
                        // Sex and age use pickers shown on the activity; their results come back
                        // as UPDATE_SEX and UPDATE_AGE on EditInfoHandler.
                        NetworkErrorHandler.showSexPicker(mActivity);
                        break;
                    case R.id.rl_city_area: {
                        // City and profession screens are opened by the main activity in response
                        // to these codes.
                        MessageCenter.getInstance().sendEmptyMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SELECT_CITY);
                        break;
                    }
                    case R.id.rl_profession_area: {
                        MessageCenter.getInstance().sendEmptyMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.GO_EDIT_INDUSTRY);
                        break;
                    }
                    case R.id.rl_company_area: {
                        String company = UserManager.getInstance().getCompany();
                        // A null company becomes "" so the editor starts empty and shows its own
                        // hint instead of the grey placeholder text.
                        company = company == null ? "" : company;
                        modifyUserInfo("company", "修改公司名称", "公司名称", company, "请输入公司名称");
                        break;
                    }
                    case R.id.rl_job_area: {
                        String job = UserManager.getInstance().getPosition();
                        job = job == null ? "" : job;
                        modifyUserInfo("position", "修改职位", "职位", job, "请输入您的职位");
                        break;
                    }
                    case R.id.rl_age_area: {
                        NetworkErrorHandler.showAgePicker(mActivity);
                        break;
                    }
                    case R.id.iv_close_label: {
                        EventTracker.track(mActivity, "delete_commenttag");
                        // Hides the close icon's parent chip instead of removing it, so the
                        // FlowLayout re-lays out without the label while the server deletion waits
                        // until onDestroy.
                        ViewGroup rlRoot = (ViewGroup) view.getParent();
                        rlRoot.setVisibility(View.GONE);
                        rlRoot.requestLayout();
                        rlRoot.invalidate();
                        mCloseLabelIds.add((Integer) view.getTag());
                        // Tells the personal information screen which label id was removed so it
                        // can update its own display at once.
                        Message msg = Message.obtain();
                        msg.what = MessageCenter.MessageCode.UPDATE_LABEL.getValue();
                        msg.obj = view.getTag();
                        MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_INFORMATION, msg);
                        break;
                    }
                }
            }
        }
    };

    /**
     * 修改用户信息
     */
    final void modifyUserInfo(String field, String title, String fieldHint, String fieldContent, String fieldContentHint) {
        // Packs the field key, dialog title, label, current value and input hint into a Bundle and
        // sends it to MAIN_ACTIVITY as MODIFY_USER_INFORMATION; the edit itself happens there.
        Bundle data = new Bundle();
        data.putString("field", field);
        data.putString("title", title);
        data.putString("field_hint", fieldHint);
        data.putString("field_content", fieldContent);
        data.putString("field_content_hint", fieldContentHint);
        Message msg = Message.obtain();
        msg.what = MessageCenter.MessageCode.MODIFY_USER_INFORMATION.getValue();
        msg.setData(data);
        MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
    }

    /**
     * 显示更换头像dialog
     */
    final void showImageSelectDialog() {
        // Builds a chooser dialog with take photo, pick from gallery and close actions. The
        // content view is put on the window after show().
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_photo, null);
        ImageView imageViewCloseDialog = (ImageView) view.findViewById(R.id.image_view_close_dialog);
        TextView textViewTakePhoto = (TextView) view.findViewById(R.id.text_view_take_photo);
        TextView textViewLocalPhoto = (TextView) view.findViewById(R.id.text_view_local_photo);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        final Dialog d = dialog.create();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.canClick()) {
                    switch (v.getId()) {
                        case R.id.text_view_take_photo: {
                            // Requests camera and storage together. The callback gets one combined
                            // Boolean, and the dialog closes only when all are granted. A denial
                            // leaves it open, and errors are ignored.
                            RxPermissions.getInstance(getActivity()).request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission
                                    .WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {
                                            if (granted) {
                                                ScreenSizeManager.getInstance().prepare();
                                                // The capture app writes its photo into this temp
                                                // file, which onActivityResult later crops.
                                                File file = new File(tempFileName);
                                                try {
                                                    file.createNewFile();
                                                } catch (IOException e) {
                                                }

                                                if (file != null) {
                                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile
                                                                (file));
                                                    } else {
                                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.veltadex.mentor.fileprovider", file));
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                    }
                                                    startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
                                                }
                                                d.dismiss();
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                        }
                                    });
                            break;
                        }
                        case R.id.text_view_local_photo: {
                            RxPermissions.getInstance(getActivity())
                                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean granted) {
                                            if (granted) {
                                                ScreenSizeManager.getInstance().prepare();
                                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                                intent.setType("image/*");
                                                intent = Intent.createChooser(intent, null);
                                                startActivityForResult(intent, REQUEST_CODE_SELECT_IMAGE);
                                                d.dismiss();
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                        }
                                    });
                            break;
                        }
                        case R.id.image_view_close_dialog:
                            d.dismiss();
                            break;
                    }
                }
            }
        };
        imageViewCloseDialog.setOnClickListener(listener);
        textViewLocalPhoto.setOnClickListener(listener);
        textViewTakePhoto.setOnClickListener(listener);
        d.setCanceledOnTouchOutside(true);
        d.show();
        // Window attributes are set after show(), making the dialog span the full width and fit
        // its content height, centred.
        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        d.getWindow().setAttributes(params);
        d.getWindow().setContentView(view);
        d.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, are logged and otherwise ignored for
        // every request code.
        Logger.debug(TAG, "" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_IMAGE: {
                    final FragmentActivity activity = getActivity();
                    // The crop screen is started from the activity, so a detached fragment stops
                    // here.
                    if (activity == null) {
                        return;
                    }
                    // If the picked URI cannot be resolved to a file path, nothing happens and no
                    // crop starts.
                    String picPath = UriUtils.getPath(getContext(), data.getData());
                    if (picPath != null) {
                        File src = new File(picPath);
                        // The picked image is copied into the temp file because the crop below
                        // writes its result over its input, so the user's original picture is left
                        // untouched.
                        File dst = new File(tempFileName);

                        boolean shouldStartUCrop = true;
                        FileInputStream inStream = null;
                        FileOutputStream outStream = null;
                        try {
                            inStream = new FileInputStream(src);
                            outStream = new FileOutputStream(dst);
                            FileChannel inChannel = inStream.getChannel();
                            FileChannel outChannel = outStream.getChannel();
                            // Copies the whole source file in one channel transfer, from offset 0
                            // to the end.
                            inChannel.transferTo(0, inChannel.size(), outChannel);
                        } catch (FileNotFoundException e) {
                            shouldStartUCrop = false;
                            Logger.error(TAG, e.getMessage());
                        } catch (IOException e) {
                            shouldStartUCrop = false;
                            Logger.error(TAG, e.getMessage());
                        } finally {
                            if (inStream != null) {
                                try {
                                    inStream.close();
                                } catch (IOException e) {
                                    Logger.error(TAG, e.getMessage());
                                }
                            }
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException e) {
                                    Logger.error(TAG, e.getMessage());
                                }
                            }
                        }
                        // Set to false if opening either file or the copy threw; the streams are
                        // still closed in finally.
                        if (shouldStartUCrop) {
                            Uri dstUri = Uri.fromFile(dst);
                            // Configure ucrop
                            UCrop.Options options = new UCrop.Options();
                            options.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
                            options.setToolbarColor(ContextCompat.getColor(activity, R.color.black));
                            // Source and destination are the same URI, so the cropped square, at
                            // most AVATAR_SIZE per side, replaces the temp file's contents.
                            UCrop.of(dstUri, dstUri)
                                    .withAspectRatio(1, 1)
                                    .withMaxResultSize(AVATAR_SIZE, AVATAR_SIZE)
                                    .withOptions(options)
                                    .start(activity, this, REQUEST_CODE_CROP_IMAGE);
                        }
                    }
                    break;
                }

                case REQUEST_CODE_CAPTURE_IMAGE: {
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // The camera already wrote into the temp file, so it is cropped in place
                    // without a copy.
                    Uri dstUri = Uri.fromFile(new File(tempFileName));
                    // Configure ucrop
                    UCrop.Options options = new UCrop.Options();
                    options.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
                    options.setToolbarColor(ContextCompat.getColor(activity, R.color.black));
                    UCrop.of(dstUri, dstUri)
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(AVATAR_SIZE, AVATAR_SIZE)
                            .withOptions(options)
                            .start(activity, this, REQUEST_CODE_CROP_IMAGE);
                    break;
                }
                case REQUEST_CODE_CROP_IMAGE: {
                    // Decodes the cropped temp file, scales it to AVATAR_SIZE square and shows it
                    // straight away as a rounded drawable, before any upload finishes.
                    Bitmap bitmap = BitmapUtils.scaleBitmap(BitmapFactoryInstrumentation.decodeFile(tempFileName), AVATAR_SIZE, AVATAR_SIZE);
                    mAvatar.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, AVATAR_SIZE, 0));
                    // The scaled bitmap is written back over the temp file; the upload starts only
                    // when this save succeeds.
                    boolean reuslt = BitmapUtils.saveBitmap(tempFileName, bitmap);

                    if (reuslt) {
                        Logger.debug(TAG, tempFileName + "路径");
                        // 七牛签名
                        BackgroundExecutor.fetchAvatarImageToken(new RequestCallback<AvatarImageToken>() {
                            @Override
                            public void onRequestSuccess(AvatarImageToken imageToken) {
                                avatar_token = imageToken.getToken();
                                UpCompletionHandler handler;
                                UploadManager uploader = new UploadManager();
                                handler = new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject response) {
                                        // A failed upload stops here, so the profile is not
                                        // updated and the preview stays local.
                                        if (!info.isOK()) {
                                            showShortToast("修改头像失败");
                                            return;
                                        }
                                        // Builds the avatar URL from the md5 field set before the
                                        // upload call below.
                                        modifyAvatar("http://images.example/" + md5);
                                    }
                                };

                                try {
                                    // The key is the MD5 of the current time in milliseconds, so
                                    // each upload gets a new key. If MD5 is unavailable, the field
                                    // keeps its previous value.
                                    md5 = HashUtils.md5(System.currentTimeMillis() + "");
                                } catch (NoSuchAlgorithmException e1) {
                                    e1.printStackTrace();
                                }
                                // Uploads the temp file using the key and token stored in fields,
                                // so the completion handler above reads the same md5 that was used
                                // here.
                                uploader.put(EditInformationFragment.tempFileName, md5, avatar_token, handler, null);
                            }

                            @Override
                            public void onRequestError(int statusCode, ErrorData errorData) {
                                showShortToast("修改头像失败");
                            }

                            @Override
                            public void onNetError(String message) {
                                showShortToast("修改头像失败");
                            }
                        });
                    }
                    break;
                }
            }
        }
    }

    /**
     * 修改头像
     */
    final void modifyAvatar(String avatar) {
        // Sends only the avatar field in the update request. On success it notifies the personal
        // center and asks this fragment's handler to reload the avatar from UserManager.
        ModifyUserData data = new ModifyUserData();
        data.setAvatar(avatar);
        // Binds the current activity to the shared UserApi before the request; the other two
        // listener slots are passed as null.
        UserApi.getInstance().bindActivity(getActivity());
        UserApi.getInstance().updateUser(data, new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 userInfo) {
                showShortToast("修改头像成功！");
                MessageCenter.getInstance().sendEmptyMessage(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCenter.MessageCode.USER_INFORMATION_UPDATED);
                // The handler is null after onDestroy, which can come before this network
                // callback.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MessageCenter.MessageCode.UPDATE_AVATAR.getValue());
                }
                EventTracker.track(getActivity(), "fillin_inform_sethead");
            }
        }, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //  删除标签
        if (mCloseLabelIds.size() > 0) {
            UserApi.getInstance().bindActivity(mActivity);
            UserApi.getInstance().deleteLabels(mCloseLabelIds, deleteLabelhandler);
        }
        // Unregister first, then drop queued messages, so nothing reaches a handler whose fragment
        // is gone.
        MessageCenter.getInstance().unregisterHandler(MessageCenter.MessageTarget.FRAGMENT_EDIT_PERSONAL_INFO);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * 删除标签回调
     */
    private final ResponseHandler<Object> deleteLabelhandler = new ResponseHandler<Object>() {
        @Override
        public void onRequestError(int code, ErrorData errorData) {
            showShortToast("删除失败");
        }

        @Override
        public void onRequestSuccess(Object resp) {
            showShortToast("删除成功");
            updateLocalLabels();
        }

        @Override
        public void onNetError(String e) {
        }
    };

    /**
     * 删除标签后更新本地数据
     */
    final void updateLocalLabels() {
        // A null label list becomes empty, so with no cached labels nothing is removed and an
        // empty list is saved.
        List<UserLabel> userLabels = UserManager.getInstance().getLabels();
        userLabels = userLabels == null ? new ArrayList<UserLabel>() : userLabels;
        // For each removed id the list is scanned from the end and at most one matching label is
        // taken out. For example ids [3] over labels [1,3,5] leave [1,5].
        for (int i = 0; i < mCloseLabelIds.size(); i++) {
            for (int j = userLabels.size() - 1; j >= 0; j--) {
                if (mCloseLabelIds.get(i) == userLabels.get(j).getId()) {
                    userLabels.remove(j);
                    break;
                }
            }
        }
        UserInfo2 userInfo = UserManager.getInstance().getUserInfo();
        // The pruned list is written back into the cached user info and saved only when user info
        // exists.
        if (userInfo != null) {
            userInfo.setLabels(userLabels);
            UserManager.getInstance().saveUserInfo(userInfo);
        }
    }

    /**
     * Holds the fragment only through a SoftReference, so queued messages do not keep it alive.
     * Messages arriving after it is collected are dropped.
     */
    static class EditInfoHandler extends Handler {
        private final SoftReference<EditInformationFragment> mFragment;

        public EditInfoHandler(EditInformationFragment fragment) {
            mFragment = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            EditInformationFragment fragment = mFragment.get();
            if (fragment != null) {
                // Only UPDATE_AVATAR, UPDATE_SEX and UPDATE_AGE have cases; any other code does
                // nothing.
                switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                    case UPDATE_AVATAR:
                        if (fragment.mAvatar != null) {
                            String connectionAvatar = UserManager.getInstance().getAvatar();
                            // With a null or empty avatar the default head_me image is shown
                            // without going through ImageLoader.
                            if (connectionAvatar == null || "".equals(connectionAvatar)) {
                                fragment.mAvatar.setImageResource(R.drawable.head_me);
                            } else {
                                ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(connectionAvatar), fragment.mAvatar,
                                        fragment.displayImageOptions);
                            }
                        }
                        break;
                    case UPDATE_SEX: {
                        String sex = (String) msg.obj;
                        // Here values other than "male" or "female" show empty text instead of the
                        // hint. The colour follows whether the raw value is empty.
                        fragment.mSex.setText("male".equals(sex) ? "男" : ("female".equals(sex) ? "女" : ""));
                        fragment.mSex.setTextColor(TextUtils.isEmpty(sex) ? Color.parseColor(fragment.DEFAULT_HINT_COLOR) :
                                Color.parseColor(fragment.NORMAL_TEXT_COLOR));
                        break;
                    }
                    case UPDATE_AGE: {
                        String age = (String) msg.obj;
                        // The age text is shown exactly as sent; an empty value gives empty text
                        // in the hint colour.
                        fragment.mAge.setText((String) msg.obj);
                        fragment.mAge.setTextColor(TextUtils.isEmpty(age) ? Color.parseColor(fragment.DEFAULT_HINT_COLOR) :
                                Color.parseColor(fragment.NORMAL_TEXT_COLOR));
                        break;
                    }
                }
            }
        }
    }

}
