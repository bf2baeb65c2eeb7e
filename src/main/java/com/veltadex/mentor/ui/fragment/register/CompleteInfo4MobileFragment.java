/*
 * Lets a user fill in an optional avatar and real name, then saves both through the user API.
 * Tapping the avatar opens a dialog that asks for permissions and starts either the camera or a
 * content picker. Both paths end in onActivityResult, which routes the image into the scratch file
 * at tempFilePath, sends it to a square crop, then decodes, resizes and re-saves it and sets
 * haveSelectedImage. On confirm, if an image was saved, a token request comes first, then the
 * scratch file is uploaded under a time-derived key and completeUserInfo sends the resulting URL
 * with the name; otherwise only the name is sent. A successful save navigates back and sends
 * refresh messages to three other screens.
 */
package com.veltadex.mentor.ui.fragment.register;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.UserApi;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.request.BackgroundExecutor;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.request.ModifyUserData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.HashUtils;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.util.BitmapUtils;
import com.veltadex.mentor.util.UriUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.NoSuchAlgorithmException;

/**
 * Fragment 完成资料（手机）
 *
 */
@Deprecated
public final class CompleteInfo4MobileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag, used only by the debug lines in onActivityResult.
     */
    private static final String TAG = CompleteInfo4MobileFragment.class.getSimpleName();

    /**
     * Request codes given to startActivityForResult; onActivityResult switches on them to tell
     * which step has returned, so the three values must stay distinct.
     */
    private static final int REQUEST_CODE_CAPTURE_IMAGE = 153;
    private static final int REQUEST_CODE_SELECT_IMAGE = 119;
    private static final int REQUEST_CODE_CROP_IMAGE = 136;

    /**
     * Edge length of the avatar in pixels: the crop's outputX/outputY, the resize target, and the
     * corner radius of the rounded drawable.
     */
    private static final int AVATAR_SIZE = 150;

    /**
     * One scratch file shared by camera capture, the gallery copy, the crop output and the upload
     * source, so each new pick overwrites the last. The name is appended to
     * ScreenSizeManager.cacheDirPath with no separator added here.
     */
    static final String tempFilePath = ScreenSizeManager.cacheDirPath + "temp.veltadex";

    /**
     * Upload key, a field so that both inner callbacks see it: it is set in the token success
     * callback, used as the upload key, and read again in the upload completion to build the
     * avatar URL.
     */
    String imageMd5Key;

    private ImageView avatarImageView;

    /**
     * Pixel size from a dimension resource; half of it becomes the corner radius, which rounds the
     * square remote avatar into a circle.
     */
    private int avatarWidthAndHeight;

    /**
     * Becomes true only after a cropped image has been resized and saved back to tempFilePath; on
     * confirm it chooses between the upload path and the name-only save.
     */
    private boolean haveSelectedImage = false;
    /**
     * Starts as agreed; agree_btn toggles it, and confirm refuses to save while it is false.
     */
    private boolean haveAgreedPolicy = true;

    /**
     * Built once in initView with transparent placeholders for empty, failed and loading states,
     * disk caching on and memory caching off.
     */
    private DisplayImageOptions options;

    public static CompleteInfo4MobileFragment newInstance() {
        return new CompleteInfo4MobileFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_complete_info_4_mobile;
    }

    private void setViewVisibility(final int viewId, final int visibility) {
        rootView.findViewById(viewId).setVisibility(visibility);
    }

    /**
     * Replaces the back icon with a right-hand skip action, pre-fills the avatar and real name
     * from UserManager, underlines the agreement link, and registers this fragment as click
     * handler for the five views that onClick dispatches on.
     */
    @Override
    protected void initView(final Bundle savedInstanceState) {
        setViewVisibility(R.id.top_bar_lefticon, View.GONE);
        setText(R.id.top_bar_text, "完善资料");
        setViewVisibility(R.id.top_bar_righttext, View.VISIBLE);
        setText(R.id.top_bar_righttext, "跳过");
        avatarImageView = (ImageView) rootView.findViewById(R.id.topic_tutor_avatar);
        avatarWidthAndHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.create_user_avatar_width_and_height);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent)
                .showImageOnLoading(R.color.transparent)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .displayer(new RoundedBitmapDisplayer(avatarWidthAndHeight / 2))
                .build();

        // Shows the current avatar from UserManager as the starting image; a later crop result
        // replaces it directly on the ImageView.
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(
                UserManager.getInstance().getAvatar()), avatarImageView, options);

        setText(R.id.edit_realname, UserManager.getInstance().getRealname());
        ((TextView) rootView.findViewById(R.id.agree_text_click)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Each of these ids must match a case in onClick, or taps on it fall into the empty
        // default branch.
        avatarImageView.setOnClickListener(this);
        setOnClickListener(R.id.text_view_confirm, this);
        setOnClickListener(R.id.agree_btn, this);
        setOnClickListener(R.id.agree_text_click, this);
        setOnClickListener(R.id.top_bar_righttext, this);
    }

    @Override
    public void onClick(View view) {
        // Returns early when ClickGuard.canClick() reports false or the fragment is no longer
        // attached, because every branch below needs the activity or rootView.
        if (!ClickGuard.canClick() || getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.top_bar_righttext: {
                // Skip leaves without saving anything.
                back();
                break;
            }
            case R.id.text_view_confirm: {
                KeyboardUtils.hideSoftInput(getActivity());
                if (haveAgreedPolicy) {
                    // Reads the name once, here; the callbacks below capture this value, so edits
                    // made while an upload is running are not sent.
                    final String realName = ((EditText) rootView.findViewById(R.id.edit_realname)).getText().toString();
                    if (haveSelectedImage) {
                        // Fetches an upload token in the background. A token error, a network
                        // error and a failed upload all show the same failure toast and return
                        // before completeUserInfo, so in those cases the name is not saved either.
                        BackgroundExecutor.execute(new RequestCallback<AvatarImageToken>() {
                            @Override
                            public void onRequestSuccess(final AvatarImageToken data) {
                                UploadManager uploader = new UploadManager();
                                try {
                                    // The key is the MD5 of the current millisecond count as a
                                    // decimal string, so uploads made in different milliseconds
                                    // get different keys.
                                    imageMd5Key = HashUtils.md5(String.valueOf(System.currentTimeMillis()));
                                } catch (final NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                // Uploads the resized file in tempFilePath, which the crop step
                                // last wrote, under imageMd5Key with the fetched token.
                                uploader.put(tempFilePath, imageMd5Key, data.getToken(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(final String key, final ResponseInfo info, final JSONObject response) {
                                        if (!info.isOK()) {
                                            showToast("头像上传失败");
                                            return;
                                        }
                                        // Only after a successful upload is the public URL (fixed
                                        // host prefix plus key) passed on together with the
                                        // captured name.
                                        completeUserInfo("http://images.cdn.example/" + imageMd5Key, realName);
                                    }
                                }, null);
                            }

                            @Override
                            public void onRequestError(final int statusCode, final ErrorData errorData) {
                                showToast("头像上传失败");
                            }

                            @Override
                            public void onNetError(final String info) {
                                showToast("头像上传失败");
                            }
                        });
                    } else {
                        // No image picked: saves just the name, and completeUserInfo turns the
                        // null URL into a null avatar.
                        completeUserInfo(null, realName);
                    }
                } else {
                    showToast("请同意用户协议");
                }
                break;
            }
            case R.id.topic_tutor_avatar: {
                showImageSelectDialog();
                break;
            }
            case R.id.agree_btn: {
                // The check mark's visibility follows the flag's value before the toggle: agreed
                // becomes hidden, not agreed becomes shown. INVISIBLE keeps the layout space.
                if (haveAgreedPolicy) {
                    setViewVisibility(R.id.y_choose, View.INVISIBLE);
                } else {
                    setViewVisibility(R.id.y_choose, View.VISIBLE);
                }
                haveAgreedPolicy = !haveAgreedPolicy;
                break;
            }
            case R.id.agree_text_click: {
                final Bundle bundle = new Bundle();
                // Does not navigate itself; it sends the agreement URL in a bundle to the main
                // activity, which handles SHOW_BROWSER_FRAGMENT.
                bundle.putString("url", "http://www.service.example/help/agreement");
                MessageCenter.getInstance().sendMessage(
                        MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_BROWSER_FRAGMENT, bundle);
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Builds a chooser dialog from dialog_choose_photo with close, take-photo and local-photo
     * actions, all handled by one listener. Each photo action asks for runtime permissions first
     * and starts its activity only when they are granted.
     */
    private void showImageSelectDialog() {
        // 图片选择对话框
        View pickerView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_photo, null);
        ImageView closIcon = (ImageView) pickerView.findViewById(R.id.image_view_close_dialog);
        TextView takePhotoTextView = (TextView) pickerView.findViewById(R.id.text_view_take_photo);
        TextView localPictureTextView = (TextView) pickerView.findViewById(R.id.text_view_local_photo);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as onClick, because the permission and intent calls below need a live
                // activity.
                if (!ClickGuard.canClick() || getActivity() == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.image_view_close_dialog: {
                        dialog.dismiss();
                        break;
                    }
                    case R.id.text_view_take_photo: {
                        /**
                         * 动态权限兼容处理，使用rx方式处理
                         */
                        RxPermissions.getInstance(getActivity())
                            .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                      @Override
                                      public void call(Boolean aBoolean) {
                                          //成功后执行逻辑
                                          if (aBoolean){
                                              // ScreenSizeManager.prepare() runs before the
                                              // scratch file under its cache directory is created.
                                              ScreenSizeManager.getInstance().prepare();
                                              File tempFile = new File(tempFilePath);
                                              try {
                                                  // createNewFile returns false without throwing when
                                                  // the file already exists; an IOException is ignored
                                                  // and the camera is still started.
                                                  tempFile.createNewFile();
                                              } catch (final IOException e) {
                                              }
                                              if (tempFile != null) {
                                                  Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                  if (Build.VERSION.SDK_INT <= 23){
                                                    //android 6.0及以下
                                                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                                                  } else {
                                                    //android 7.0及以上，使用FileProvider
                                                    camera.putExtra(MediaStore.EXTRA_OUTPUT,
                                                        FileProvider.getUriForFile(getContext(), "com.veltadex.mentor.fileprovider", tempFile));
                                                    // Grants the camera app read and write access to the
                                                    // content Uri so it can write the photo into the
                                                    // scratch file.
                                                    camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                  }

                                                  // The photo comes back through onActivityResult
                                                  // under REQUEST_CODE_CAPTURE_IMAGE, which then
                                                  // starts the crop.
                                                  startActivityForResult(camera, REQUEST_CODE_CAPTURE_IMAGE);
                                              }
                                              // Dismisses only when permission is granted; if any
                                              // permission is denied, the combined result is false
                                              // and the dialog stays open.
                                              dialog.dismiss();
                                          }
                                      }
                                  }, new Action1<Throwable>() {
                                      // Permission errors are swallowed and the dialog stays open.
                                      @Override
                                      public void call(Throwable throwable) {
                                          //错误时不做处理
                                      }
                                  }
                            );
                        break;
                    }
                    case R.id.text_view_local_photo: {
                        /**
                         * 动态权限兼容处理，使用rx方式处理
                         */
                        RxPermissions.getInstance(getActivity())
                                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                          @Override
                                          public void call(Boolean aBoolean) {
                                              //成功后执行逻辑
                                              if (aBoolean) {
                                                  ScreenSizeManager.getInstance().prepare();
                                                  // GET_CONTENT limited to image MIME types, wrapped
                                                  // in a chooser with no title; the chosen Uri arrives
                                                  // in onActivityResult under
                                                  // REQUEST_CODE_SELECT_IMAGE.
                                                  Intent getImageByPhone = new Intent(Intent.ACTION_GET_CONTENT);
                                                  getImageByPhone.setType("image/*");
                                                  Intent getImageIntent = Intent.createChooser(getImageByPhone, null);
                                                  startActivityForResult(getImageIntent, REQUEST_CODE_SELECT_IMAGE);
                                                  dialog.dismiss();
                                              }
                                          }
                                      }, new Action1<Throwable>() {
                                          @Override
                                          public void call(Throwable throwable) {
                                              //错误时不做处理
                                          }
                                      }
                                );
                        break;
                    }
                    default:{
                        break;
                    }
                }
            }
        };
        // One listener serves all three views and tells them apart by view id.
        closIcon.setOnClickListener(clickListener);
        localPictureTextView.setOnClickListener(clickListener);
        takePhotoTextView.setOnClickListener(clickListener);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Size, content view and gravity are set after show(), since AlertDialog builds its own
        // content during show and the custom view set afterwards replaces it. The dialog spans the
        // full width and is only as tall as its content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(pickerView);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Skips the toast when the fragment is detached, because the upload and save callbacks can
     * finish after the user has left.
     */
    final void showToast(final String info) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns empty strings into null before building the request: for example, an empty name field
     * sends a null real name rather than "". Then it sends the change and, on success, goes back
     * and notifies the other screens.
     */
    final void completeUserInfo(final String profileUrl, final String realName) {
        String avatar;
        String realname;
        if (TextUtils.isEmpty(profileUrl)) {
            avatar = null;
        } else {
            avatar = profileUrl;
        }
        if (TextUtils.isEmpty(realName)) {
            realname = null;
        } else {
            realname = realName;
        }
        final ModifyUserData modifyUserData = new ModifyUserData();
        modifyUserData.setAvatar(avatar);
        modifyUserData.setRealname(realname);
        // Hands the current activity to UserApi before the request is made.
        UserApi.getInstance().setActivity(getActivity());
        // Only a success listener is passed; the two remaining arguments are null.
        UserApi.getInstance().modifyUserData(modifyUserData, new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(final UserInfo2 userInfo2) {
                showToast("保存成功！");
                // Leaves first, then asks the personal center, discovery and free-time list
                // screens to refresh so they show the new avatar and name.
                back();
                MessageCenter.getInstance().sendMessage(
                        MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCenter.MessageCode.USER_INFORMATION_UPDATED
                );
                MessageCenter.getInstance().sendMessage(
                        MessageCenter.MessageTarget.FRAGMENT_DISCOVERY,
                        MessageCenter.MessageCode.MANDATORY_REFRESH_DISCOVERY_LIST
                );
                MessageCenter.getInstance().sendMessage(
                        MessageCenter.MessageTarget.FRAGMENT_FREE_TIME_LIST,
                        MessageCenter.MessageCode.REFRESH_DATA_LIST
                );
            }
        }, null, null);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Logs the result code for every request, including cancelled ones.
        Logger.debug(TAG, "" + resultCode);
        // A cancelled or failed step returns here, so the scratch file and haveSelectedImage stay
        // as they were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE: {
                // Resolves the picked content Uri to a file path through UriUtils; when no path
                // comes back, no crop is started.
                final String picPath = UriUtils.getPath(getContext(), data.getData());
                if (picPath != null) {
                    File newFile = new File(picPath);
                    File tempFile = new File(tempFilePath);
                    try {
                        // Copies the picked image into the scratch file with
                        // FileChannel.transferTo, so the crop works on a file this app owns and
                        // can hand out. Any exception breaks out before the crop is started.
                        FileInputStream fosfrom = new FileInputStream(newFile);
                        FileOutputStream fosto = new FileOutputStream(tempFile);
                        FileChannel in = fosfrom.getChannel();
                        FileChannel out = fosto.getChannel();
                        in.transferTo(0, in.size(), out);
                        fosfrom.close();
                        fosto.close();
                    } catch (final Exception e2) {
                        e2.printStackTrace();
                        break;
                    }
                    // Square crop request: 1:1 aspect ratio, output of AVATAR_SIZE by AVATAR_SIZE,
                    // and EXTRA_OUTPUT pointing back at the same scratch file, so the crop
                    // overwrites its own input.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", AVATAR_SIZE);
                    intent.putExtra("outputY", AVATAR_SIZE);
                    intent.putExtra("scale", true);
                    intent.putExtra("noFaceDetection", true); // no face detection
                    // Same API 23 split as for the camera: a file Uri up to API 23, otherwise a
                    // FileProvider Uri with read and write grants so the crop app can read and
                    // overwrite the file.
                    if (Build.VERSION.SDK_INT <= 23){
                        //android 6.0及以下
                        intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    } else {
                        //android 7.0及以上，使用FileProvider
                        intent.setDataAndType(FileProvider.getUriForFile(getContext(), "com.veltadex.mentor.fileprovider", tempFile), "image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(getContext(), "com.veltadex.mentor.fileprovider", tempFile));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                    // The cropped image comes back under REQUEST_CODE_CROP_IMAGE.
                    startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                }
                break;
            }
            case REQUEST_CODE_CROP_IMAGE: {
                // Decodes the crop output from the scratch file and resizes it to AVATAR_SIZE
                // square, whatever size the crop app actually wrote.
                Bitmap bitmap = BitmapUtils.resize(BitmapFactory.decodeFile(tempFilePath), AVATAR_SIZE, AVATAR_SIZE);
                // Wraps the bitmap in a rounded drawable with AVATAR_SIZE as the corner radius and
                // no margin, so the preview shows at once without a reload.
                RoundedBitmapDisplayer.RoundedDrawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(bitmap, AVATAR_SIZE, 0);
                avatarImageView.setImageDrawable(drawable);
                // Writes the resized bitmap back to tempFilePath, so the upload sends this
                // AVATAR_SIZE image. The image only counts as selected when this save reports
                // success.
                if (BitmapUtils.saveBitmap(tempFilePath, bitmap)) {
                    haveSelectedImage = true;
                    Logger.debug(TAG, tempFilePath + "路径");
                }
                break;
            }
            // The camera has already written into the scratch file through EXTRA_OUTPUT, so no
            // copy is needed and the crop starts straight away with the same extras as the gallery
            // path.
            case REQUEST_CODE_CAPTURE_IMAGE: {
                File tempFile = new File(tempFilePath);
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", AVATAR_SIZE);
                intent.putExtra("outputY", AVATAR_SIZE);
                intent.putExtra("scale", true);
                intent.putExtra("noFaceDetection", true); // no face detection
                if (Build.VERSION.SDK_INT <= 23){
                    //android 6.0及以下
                    Uri uri = Uri.fromFile(tempFile);
                    // Logs the file Uri handed to the crop activity.
                    Logger.debug(TAG, uri.toString());
                    intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                } else {
                    //android 7.0及以上，使用FileProvider
                    Uri uri = FileProvider.getUriForFile(getContext(), "com.veltadex.mentor.fileprovider", tempFile);
                    // Logs the FileProvider Uri handed to the crop activity.
                    Logger.debug(TAG, uri.toString());
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // The crop result goes through the same REQUEST_CODE_CROP_IMAGE branch as a
                // gallery pick.
                startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                break;
            }
            default:{
                break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timing for this screen; it is paired with onPageEnd in onPause
        // under the same page name.
        MobclickAgent.onPageStart("complete_info_4_mobile");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing begun in onResume; the name must match the one used there.
        MobclickAgent.onPageEnd("complete_info_4_mobile");
    }

}
