/*
 * Finishes account creation for a user who has already authenticated through weibo or weixin. It
 * prefills the nickname and avatar from the fragment arguments and lets the user replace the
 * avatar by gallery or camera followed by a square crop. A single cache file, tempFileName, is the
 * shared state. It is written by the avatar download, the camera and the crop, and it is read by
 * the upload. On confirm the chain runs avatar token, upload, registration, third-party login,
 * profile fetch, then popping the back stack. The loading dialog opened at confirm stays up
 * through the whole chain and is hidden on each failure branch and after the profile fetch.
 */
package com.veltadex.mentor.ui.fragment.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.model.request.CreateUserData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.BitmapUtils;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.HashUtils;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.UriUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Screen where a weibo or weixin user sets nickname, optional real name and avatar before the
 * account is registered and logged in; it needs an arguments bundle, which initView, onResume and
 * the request callbacks read without a null check.
 */
@Deprecated
public final class CreateWeiboOrWeixinUserFragment extends BaseFragment implements View.OnClickListener {

  private static final String TAG = CreateWeiboOrWeixinUserFragment.class.getSimpleName();

  /**
   * Pixel size passed as outputX and outputY to the crop activity, so the returned bitmap is 150
   * by 150 before it is scaled to avatarWidthAndHeight.
   */
  private static final int AVATAR_SIZE = 150;

  /**
   * These request codes tell onActivityResult which step finished: select leads to crop, capture
   * leads to crop, and crop leads to the save. They must stay distinct.
   */
  private static final int REQUEST_CODE_SELECT_IMAGE = 119;
  private static final int REQUEST_CODE_CROP_IMAGE = 136;
  private static final int REQUEST_CODE_CAPTURE_IMAGE = 153;
  /**
   * Path of the one avatar file. It is overwritten by the downloaded remote avatar, the camera
   * branch and each crop, and whatever it holds when confirm is tapped is what gets uploaded.
   */
  static final String tempFileName = ScreenSizeManager.cacheDirectory + "temp.cache";

  private ImageView head_img;
  private String nickname_source;
  private String avatar_source;

  DisplayImageOptions options;

  /* 加载条 */
  private Dialog mDialog;
  private ImageView mLoadImg;

  /**
   * Avatar edge in pixels from a dimension resource. It sets the rounded displayer radius and the
   * size cropped bitmaps are scaled to.
   */
  private int avatarWidthAndHeight;

  /**
   * The bundle must carry auth_approach plus the provider keys this class reads:
   * profile_image_url/screen_name/uid for weibo, head_img_url/nickname/openid for weixin,
   * access_token for both, and optionally pop_time.
   */
  public static CreateWeiboOrWeixinUserFragment newInstance(Bundle bundle) {
    final CreateWeiboOrWeixinUserFragment fragment = new CreateWeiboOrWeixinUserFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getViewLayoutId() {
    return R.layout.fragment_create_weibo_or_weixin_user;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    head_img = (ImageView) rootView.findViewById(R.id.topic_tutor_avatar);

    avatarWidthAndHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.create_user_avatar_width_and_height);
    // Memory-only caching, with transparent placeholders for loading, empty URI and failure.
    options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.transparent)
            .showImageForEmptyUri(R.color.transparent)
            .showImageOnFail(R.color.transparent)
            .cacheInMemory(true)
            .cacheOnDisk(false)
            .displayer(new RoundedBitmapDisplayer(avatarWidthAndHeight / 2))
            .build();

    // If auth_approach is neither value, both sources stay null, the nickname field is set to
    // empty and the avatar shows the empty-URI placeholder.
    if ("weibo".equals(getArguments().getString("auth_approach"))) {
      ((TextView)rootView.findViewById(R.id.top_bar_text)).setText("微博注册");
      avatar_source = getArguments().getString("profile_image_url");
      nickname_source = getArguments().getString("screen_name");
    } else if ("weixin".equals(getArguments().getString("auth_approach"))) {
      ((TextView)rootView.findViewById(R.id.top_bar_text)).setText("微信注册");
      avatar_source = getArguments().getString("head_img_url");
      nickname_source = getArguments().getString("nickname");
    }

    ((EditText)rootView.findViewById(R.id.edit_nickname)).setText(nickname_source);

    ImageLoader.getInstance().displayImage(avatar_source, head_img, options);
    // Keep a local copy of the remote avatar so it can be uploaded unchanged
    ImageLoader.getInstance().loadImage(avatar_source, new ImageLoadingListener() {
      @Override
      public void onLoadingStarted(String imageUri, View view) {

      }

      @Override
      public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

      }

      @Override
      public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The file is written only when a bitmap arrives; on failure it keeps any earlier
        // contents, and those are what confirm would upload.
        if (loadedImage != null) {
          BitmapUtils.saveBitmap(tempFileName, loadedImage);
        }
      }

      @Override
      public void onLoadingCancelled(String imageUri, View view) {

      }
    });

    ((TextView)rootView.findViewById(R.id.agree_text_click)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    setOnClickListener(R.id.top_bar_lefticon, this);
    setOnClickListener(R.id.topic_tutor_avatar, this);
    setOnClickListener(R.id.text_view_confirm, this);
    setOnClickListener(R.id.agree_btn, this);
    setOnClickListener(R.id.agree_text_click, this);
  }

  @Override
  public void onClick(View v) {
    // Every click is dropped unless ClickGuard.canClick() allows it, which keeps a double tap on
    // confirm from starting the upload chain twice.
    if (ClickGuard.canClick()) {
      switch (v.getId()) {
        case R.id.text_view_confirm:
          // agree_policy starts true, so confirm works until the user unticks the agreement.
          if (agree_policy) {
            showLoadDialog();
            UserManager.getInstance().setContext(getActivity());
            // First step of the chain: an upload token is fetched, and each error path only closes
            // the dialog, with no message shown.
            UserManager.getInstance().fetchAvatarToken(
              new SuccessListener<AvatarImageToken>() {
                @Override
                public void onRequestSuccess(AvatarImageToken result) {
                  try {
                    // The storage key is the MD5 of the current time in milliseconds as a decimal
                    // string, so it depends only on when confirm ran; a missing MD5 algorithm ends
                    // the chain in the catch below.
                    final String key = HashUtils.md5(Long.toString(System.currentTimeMillis()));
                    final UploadManager uploader = new UploadManager();
                    // Uploads the cache file under that key with the fetched token; the trailing
                    // null means no extra upload options.
                    uploader.put(tempFileName, key, result.getToken(),
                      new UpCompletionHandler() {
                        @Override
                        public void complete(String uploadedKey, ResponseInfo info,
                          JSONObject response) {
                          // A null or non-OK response ends the chain silently after closing the
                          // dialog.
                          if (info == null || !info.isOK()) {
                            hideLoadDialog();
                            return;
                          }
                          // The avatar URL is the fixed CDN prefix plus the key. The dialog stays
                          // open because registration continues the chain.
                          createWeiboOrWeinUser("http://cdn-avatars.example/" + key);
                        }
                      }, null);
                  } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    hideLoadDialog();
                  }
                }
              },
              new ErrorListener() {
                @Override
                public void onRequestError(int errorCode, ErrorData errorData) {
                  hideLoadDialog();
                }
              },
              new NetErrorListener() {
                @Override
                public void onNetError(String errorMessage) {
                  hideLoadDialog();
                }
              }
            );
          } else {
            showToast("请同意用户协议");
          }
          break;
        case R.id.top_bar_lefticon:
          this.back();
          return;
        case R.id.topic_tutor_avatar:
          // The temp path is handed to the chooser, and the capture branch of onActivityResult
          // later reads that same file back as the crop source.
          NetworkErrorHandler.chooseImage(this, tempFileName, REQUEST_CODE_SELECT_IMAGE, REQUEST_CODE_CAPTURE_IMAGE);
          break;
        case R.id.agree_btn:
          // Toggles the flag and the checkmark together so the visible state matches what confirm
          // checks.
          if (agree_policy) {
            agree_policy = false;
            rootView.findViewById(R.id.y_choose).setVisibility(View.INVISIBLE);
          } else {
            agree_policy = true;
            rootView.findViewById(R.id.y_choose).setVisibility(View.VISIBLE);
          }
          break;
        case R.id.agree_text_click:
          Bundle bundle = new Bundle();
          bundle.putString("url", "http://www.app-agreement.example/help/agreement");
          // Asks the main activity to open the agreement page in its browser fragment; the case
          // then falls into default, which only breaks.
          MessageCenter.getInstance().post(MessageTarget.MAIN_ACTIVITY, MessageCode.SHOW_BROWSER_FRAGMENT, bundle);
        default:
          break;
      }
    }
  }

  private boolean agree_policy = true;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Logger.log(TAG, "" + resultCode);
    // Cancelled or failed picker, camera and crop results are ignored, leaving the current avatar
    // and cache file unchanged.
    if (Activity.RESULT_OK != resultCode) {
      return;
    }

    switch (requestCode) {
      case REQUEST_CODE_SELECT_IMAGE: {
        final Uri imageUri = data.getData();
        Logger.log(TAG, "URI before >> " + imageUri.toString());
        // When the gallery URI cannot be resolved to a file path, nothing further happens and no
        // crop is started.
        final String path = UriUtils.getPath(getActivity(), imageUri);
        if (path != null) {
          Logger.log(TAG, "path >> " + path);
          final File f = new File(path);
          final Uri uri = Uri.fromFile(f);
          Logger.log(TAG, "URI after >> " + uri.toString());
          if (uri != null) {
            // Requests a 1:1 crop returned inline, via return-data, as the "data" extra rather
            // than written to a file.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1); // 裁剪框比例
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
      }
      case REQUEST_CODE_CROP_IMAGE: {
        // The crop result arrives as a bitmap extra. It is scaled to the avatar size, shown with
        // corner radius equal to the full edge, and saved over the cache file so the next upload
        // sends the cropped image.
        Bitmap bitmap = data.getParcelableExtra("data");
        bitmap = BitmapUtils.scaleBitmap(bitmap, avatarWidthAndHeight, avatarWidthAndHeight);
        head_img.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(bitmap, avatarWidthAndHeight, 0));
        BitmapUtils.saveBitmap(tempFileName, bitmap);
        break;
      }
      case REQUEST_CODE_CAPTURE_IMAGE: {
        // The camera branch assumes the capture wrote its photo to tempFileName and feeds that
        // file to the same crop request as the gallery branch.
        final Uri uri = Uri.fromFile(new File(tempFileName));
        Logger.log(TAG, uri.toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
        break;
      }
    }
  }

  /**
   * Registers the account with the uploaded avatar URL and, on success, logs in with the same
   * username and password, then hands off to getUserInfo; each failure only closes the dialog.
   */
  final void createWeiboOrWeinUser(String avatar) {
    final CreateUserData data = new CreateUserData();
    data.setNickname(((EditText)rootView.findViewById(R.id.edit_nickname)).getText().toString());
    data.setAvatar(avatar);
    final String realname = ((EditText)rootView.findViewById(R.id.edit_realname)).getText().toString();
    // The real name is sent only at two or more characters: "A" is omitted, while "AB" is sent.
    if (realname.length() >= 2) {
      data.setRealname(realname);
    }
    final String authApproach = getArguments().getString("auth_approach");
    // The provider user id becomes the username and its access token the password; for any other
    // approach both stay unset.
    if ("weibo".equals(authApproach)) {
      data.setUsername(getArguments().getString("uid"));
      data.setPassword(getArguments().getString("access_token"));
    } else if ("weixin".equals(authApproach)) {
      data.setUsername(getArguments().getString("openid"));
      data.setPassword(getArguments().getString("access_token"));
    }

    UserManager.getInstance().setContext(getActivity());
    UserManager.getInstance().registerUser(true, authApproach,
      data,
      new SuccessListener<UserInfo2>() {
        @Override
        public void onRequestSuccess(UserInfo2 result) {
          showToast("创建账号成功！");

          final HashMap<String, Object> map = new HashMap<String, Object>();
          map.put("channel", getArguments().getString("auth_approach"));
          EventTracker2.track(getActivity(), "完善资料并保存", map);

          UserManager.getInstance().setContext(getActivity());
          // Login reuses the exact credentials just registered, read back from the request object.
          UserManager.getInstance().loginWithThird(
            authApproach,
            data.getUsername(), data.getPassword(),
            new SuccessListener<Token>() {
              @Override
              public void onRequestSuccess(Token result) {
                showToast("登录成功！");

                // The dialog is still open here, and getUserInfo closes it.
                getUserInfo();
              }
            },
            new ErrorListener() {
              @Override
              public void onRequestError(int errorCode, ErrorData errorData) {
                hideLoadDialog();
              }
            }, new NetErrorListener() {
              @Override
              public void onNetError(String errorMessage) {
                hideLoadDialog();
              }
            });
        }
      },
      new ErrorListener() {
        @Override
        public void onRequestError(int errorCode, ErrorData errorData) {
          hideLoadDialog();
        }
      },
      new NetErrorListener() {
        @Override
        public void onNetError(String errorMessage) {
          hideLoadDialog();
        }
      });
  }

  /**
   * Last step of the chain: fetches the profile, then leaves this screen and notifies other
   * screens. On failure it clears PreferenceStore after hiding the dialog.
   */
  final void getUserInfo() {
    UserManager.getInstance().setContext(getActivity());
    UserManager.getInstance().fetchUserInfo(
      new SuccessListener<UserInfo2>() {
        @Override
        public void onRequestSuccess(UserInfo2 result) {
          hideLoadDialog();
          // Pops pop_time plus one entries: with no pop_time one entry is popped, and with
          // pop_time 2 three are popped.
          if (getArguments() == null) {
            back();
          } else {
            popBackStack(getArguments().getInt("pop_time", 0) + 1);
          }
          // Tells the personal center, discovery list, main activity and main view to refresh
          // after the login.
          MessageCenter.getInstance().post(MessageTarget.FRAGMENT_PERSONAL_CENTER,
            MessageCode.LOGIN_SUCCESS);
          MessageCenter.getInstance().post(MessageTarget.FRAGMENT_DISCOVERY,
            MessageCode.MANDATORY_REFRESH_DISCOVERY_LIST);
          MessageCenter.getInstance().post(MessageTarget.MAIN_ACTIVITY,
            MessageCode.verify_mobile);
          MessageCenter.getInstance().post(MessageTarget.FRAGMENT_MAIN_VIEW,
            MessageCode.SHOW_ZHI_LIST_TAB);
        }
      },
      new ErrorListener() {
        @Override
        public void onRequestError(int errorCode, ErrorData errorData) {
          hideLoadDialog();
          PreferenceStore.getInstance().clear();
        }
      },
      new NetErrorListener() {
        @Override
        public void onNetError(String errorMessage) {
          hideLoadDialog();
          PreferenceStore.getInstance().clear();
        }
      });
  }

  /**
   * Callbacks can arrive after the fragment has detached, so toasts are skipped when there is no
   * activity.
   */
  final void showToast(final String text) {
    final FragmentActivity activity = getActivity();
    if (activity != null) {
      Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * With no attached activity, no dialog is created and mDialog keeps any earlier value.
   */
  private void showLoadDialog() {
    final FragmentActivity activity = getActivity();
    if (activity != null) {
      final View view = View.inflate(activity, R.layout.dialog_loading, null);
      mLoadImg = (ImageView) view.findViewById(R.id.loading_img);
      Animation refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.refresh_icon);
      LinearInterpolator lin = new LinearInterpolator();
      refreshAnimation.setInterpolator(lin);
      if (refreshAnimation != null) {
        mLoadImg.startAnimation(refreshAnimation);
      }
      mDialog = new AlertDialog.Builder(activity).create();
      // Touching outside dismisses the dialog while requests keep running; their later
      // hideLoadDialog calls then dismiss an already dismissed dialog.
      mDialog.setCanceledOnTouchOutside(true);
      mDialog.show();
      // The custom view is set after show() so that it replaces the content AlertDialog installs
      // when shown.
      mDialog.getWindow().setContentView(view);
      mDialog.getWindow().setGravity(Gravity.CENTER);
    }
  }

  /**
   * Called from every failure branch and from the final success, so it must tolerate a dialog
   * never having been created.
   */
  final void hideLoadDialog() {
    if (mDialog != null) {
      mDialog.dismiss();
    }
    if (mLoadImg != null) {
      mLoadImg.clearAnimation();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    final HashMap<String, Object> map = new HashMap<String, Object>();
    // The page-entry event carries the auth approach as its channel; getArguments() must be
    // non-null here.
    map.put("channel", getArguments().getString("auth_approach"));
    EventTracker2.track(this.getActivity(), "进入完善资料页面", map);

    // Page start here pairs with the page end in onPause under the same page name.
    MobclickAgent.onPageStart("create_weibo_or_weixin_user");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("create_weibo_or_weixin_user");
  }

}
