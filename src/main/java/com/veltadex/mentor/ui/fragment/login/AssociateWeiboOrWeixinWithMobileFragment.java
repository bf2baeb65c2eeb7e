/*
 * Links a Weibo or WeChat identity to a mobile number and turns it into a logged-in account, in a
 * fixed chain of server calls. initView reads the identity from the arguments and saves its avatar
 * to a cache file. The send button asks for an SMS code and starts a 60-second countdown that
 * hides the button. The confirm button uploads the cached avatar once, then registers the account,
 * logs in with the identity's id and token, loads the user and pops the login screens. The confirm
 * button stays disabled until the `done` callback passed down this chain runs; haveUploadedAvatar
 * and newAvatarUrl carry the upload result from one confirm tap to the next.
 */
package com.veltadex.mentor.ui.fragment.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.AccountApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.model.request.CreateUserData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.ErrorFieldData;
import com.veltadex.mentor.model.response.MobileVerificationCodeResp;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.VerificationCodeHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Links a Weibo or WeChat identity that has no account yet to a mobile number: the number is
 * confirmed with an SMS code, a new account is made from the identity's nickname and avatar, and
 * the user is logged in with the identity. Arguments (from PhoneLoginOrRegisterFragment):
 * "auth_approach" ("weibo"/"weixin"), "uid"/"openid", "access_token", "screen_name"/"nickname",
 * "profile_image_url"/"head_img_url", "source", "pop_time".
 */
@Deprecated
public final class AssociateWeiboOrWeixinWithMobileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Chooses which argument keys initView reads and which channel label and "phone_bound" hint
     * are used; any value other than "weibo" or "weixin" leaves identity, nickname and
     * avatarSourceUrl null.
     */
    String auth_approach;
    /**
     * Sent as the "when" parameter of the success event.
     */
    String source;
    /** The identity's uid (Weibo) or openid (WeChat); the account's login name. */
    String identity;
    /** The identity's access token; the account's login password. */
    String password;
    /**
     * Becomes the new account's nickname in associateWithMobile.
     */
    private String nickname;
    /**
     * Image that initView loads and saves to tempFileName.
     */
    private String avatarSourceUrl;

    /** Local copy of the identity's avatar, uploaded when the account is made. */
    String tempFileName;
    /**
     * Set only after an upload whose returned key could be read; otherwise it stays null and the
     * account is created with a null avatar.
     */
    String newAvatarUrl;
    /**
     * Set together with newAvatarUrl; once true, later confirm taps skip the upload. A failed
     * upload leaves it false, so the next confirm tap tries the upload again.
     */
    boolean haveUploadedAvatar;

    /**
     * Shows the remaining seconds while the send button is hidden.
     */
    TextView send_mobile_verification_hint;
    /**
     * Hidden for the 60-second countdown and shown again when the timer finishes.
     */
    View send_mobile_verification_button;
    EditText verificationCodeEditText;
    private EditText mobileEditText;
    /**
     * Kept so onDestroy can cancel it; it is null until a code has been requested successfully.
     */
    private CountDownTimer countDownTimer;

    /**
     * The bundle becomes the fragment's arguments: initView reads the identity keys from it and
     * getUserInfo reads "pop_time".
     */
    public static AssociateWeiboOrWeixinWithMobileFragment newInstance(Bundle bundle) {
        final AssociateWeiboOrWeixinWithMobileFragment fragment = new AssociateWeiboOrWeixinWithMobileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_associate_weibo_or_weixin_with_mobile;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Missing arguments are replaced by an empty bundle, so every getString below returns null
        // instead of failing on a null bundle.
        final Bundle arguments = getArguments() == null ? new Bundle() : getArguments();
        auth_approach = arguments.getString("auth_approach");
        source = arguments.getString("source");
        password = arguments.getString("access_token");
        if ("weibo".equals(auth_approach)) {
            identity = arguments.getString("uid");
            nickname = arguments.getString("screen_name");
            avatarSourceUrl = arguments.getString("profile_image_url");
        } else if ("weixin".equals(auth_approach)) {
            identity = arguments.getString("openid");
            nickname = arguments.getString("nickname");
            avatarSourceUrl = arguments.getString("head_img_url");
        }
        // The same file name in the cache directory is used every time, so each saved avatar
        // overwrites the previous copy.
        tempFileName = new File(getActivity().getCacheDir(), "associate_avatar.cache").getPath();
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("绑定手机");
        mobileEditText = (EditText) rootView.findViewById(R.id.edit_text_mobile);
        verificationCodeEditText = (EditText) rootView.findViewById(R.id.edit_text_verification_code);
        send_mobile_verification_hint = (TextView) rootView.findViewById(R.id.send_mobile_verification_hint);
        send_mobile_verification_button = rootView.findViewById(R.id.send_mobile_verification_button);
        // Back, send-code and confirm all go to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        send_mobile_verification_button.setOnClickListener(this);
        rootView.findViewById(R.id.text_view_confirm).setOnClickListener(this);
        // A local copy of the identity's avatar, so it can be uploaded as the new account's avatar.
        ImageLoader.getInstance().loadImage(avatarSourceUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // With no bitmap nothing is written, and the upload later sends whatever the path
                // holds.
                if (loadedImage == null) {
                    return;
                }
                // The stream is closed by try-with-resources; the image is written as JPEG at
                // quality 100.
                try (FileOutputStream out = new FileOutputStream(tempFileName)) {
                    loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while ClickGuard.canClick() returns false, before any of the cases
        // below run.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            case R.id.send_mobile_verification_button: {
                // Only emptiness is checked here; a bad number format comes back from the server
                // as a 422 and is handled in retrieveMobileVerificationCode.
                final String mobile = mobileEditText.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    setAssociateErrorHint("手机号不能为空！");
                } else {
                    retrieveMobileVerificationCode(mobile);
                }
                break;
            }
            case R.id.text_view_confirm: {
                final String mobile = mobileEditText.getText().toString();
                final String verificationCode = verificationCodeEditText.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    setAssociateErrorHint("手机号不能为空！");
                } else if (TextUtils.isEmpty(verificationCode)) {
                    setAssociateErrorHint("验证码不能为空！");
                } else {
                    // Disabling the button keeps a second registration from starting while one is
                    // in flight; `done` enables it again on the paths that run it.
                    v.setEnabled(false);
                    final View confirmView = v;
                    final Callback done = new Callback() {
                        @Override
                        public void execute() {
                            confirmView.setEnabled(true);
                        }
                    };
                    // The avatar is uploaded once; a failed upload still goes on without it.
                    if (haveUploadedAvatar) {
                        associateWithMobile(mobile, verificationCode, done);
                    } else {
                        uploadAvatar(new Callback() {
                            @Override
                            public void execute() {
                                associateWithMobile(mobile, verificationCode, done);
                            }
                        });
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The same hint view is reused, so each new message replaces the last; no code in this class
     * hides it again.
     */
    final void setAssociateErrorHint(String hint) {
        final TextView hintView = (TextView) rootView.findViewById(R.id.text_view_associate_error_hint);
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches an upload token, uploads tempFileName with it, then runs `callback`. A token error,
     * a network error or a failed upload also run `callback`, so the caller always goes on to
     * associateWithMobile, with or without an avatar.
     */
    final void uploadAvatar(final Callback callback) {
        // The activity is set on the shared UserManager before each request made through it.
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().fetchAvatarToken(new ApiCallbacks.SuccessListener<AvatarImageToken>() {
            /**
             * Passes the fragment's `tempFileName` and the token from this response to `UploadManager.put`, with
             * the handler below that later runs `callback`.
             */
            public void onRequestSuccess(AvatarImageToken response) {
                // No key is passed, so the stored name is read back from the JSON response in the
                // handler.
                new UploadManager().put(tempFileName, null, response.getToken(), new UpCompletionHandler() {
                    /**
                     * Runs once the upload finishes; `callback`, when not null, is executed on both
                     * branches, so the caller always resumes.
                     */
                    public void complete(String key, ResponseInfo response, JSONObject jsonResponse) {
                        // A response that is not OK leaves haveUploadedAvatar false and
                        // newAvatarUrl unchanged.
                        if (response.isOK()) {
                            try {
                                // The avatar URL is a fixed base followed by the returned key; for
                                // a key "abc" it is the base with "abc" appended.
                                newAvatarUrl = "http://images.example/" + jsonResponse.getString("key");
                                haveUploadedAvatar = true;
                            } catch (JSONException e) {
                                // Returning here still runs the finally block, so `callback` runs
                                // even without a readable key.
                                return;
                            } finally {
                                // the callback runs whether or not the uploaded key could be read
                                if (callback != null) {
                                    callback.execute();
                                }
                            }
                        } else if (callback != null) {
                            callback.execute();
                        }
                    }
                }, null);
            }
        }, new ApiCallbacks.ErrorListener() {
            public void onRequestError(int code, ErrorData error) {
                if (callback != null) {
                    callback.execute();
                }
            }
        }, new ApiCallbacks.NetErrorListener() {
            public void onNetError(String message) {
                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    /**
     * Handles the request for a verification code sent to `mobile`.
     */
    final void retrieveMobileVerificationCode(final String mobile) {
        // The activity is set on the shared AccountApi before the request, as with UserManager.
        AccountApi.getInstance().setActivity(getActivity());
        AccountApi.getInstance().retrieveMobileVerificationCode(mobile, new RequestCallback<MobileVerificationCodeResp>() {
            public void onRequestSuccess(MobileVerificationCodeResp mobileVerificationCodeResp) {
                if (getActivity() != null) {
                    // 8 and 0 are the values of View.GONE and View.VISIBLE.
                    send_mobile_verification_button.setVisibility(8);
                    send_mobile_verification_hint.setText("60秒后可重新发送");
                    send_mobile_verification_hint.setVisibility(0);
                    // 60000 ms counted down in 1000 ms ticks; with 42300 ms left, integer division
                    // shows 42 seconds.
                    countDownTimer = new CountDownTimer(60000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            send_mobile_verification_hint.setText((millisUntilFinished / 1000) + "秒后可重新发送");
                        }

                        public void onFinish() {
                            send_mobile_verification_hint.setVisibility(8);
                            send_mobile_verification_button.setVisibility(0);
                        }
                    }.start();
                    // Watches for the incoming code for this number and fills
                    // verificationCodeEditText; onDestroy unregisters it.
                    VerificationCodeHelper.listenForVerificationCode(AssociateWeiboOrWeixinWithMobileFragment.this, mobile, verificationCodeEditText);
                }
            }

            // Only a 422 with a non-null error body gives a hint: a "must_be_an_mobile_number"
            // field shows the format hint, "too_times" and "too_frequent" show the limit hints,
            // and every other case returns silently.
            public void onRequestError(int code, ErrorData error) {
                if (getActivity() != null) {
                    switch (code) {
                        case 422:
                            if (error == null) {
                                return;
                            }
                            if ("parameter_error".equals(error.getCode())) {
                                List<ErrorFieldData> errorFieldDatas = error.getErrors();
                                if (errorFieldDatas != null) {
                                    int length = errorFieldDatas.size();
                                    // The loop stops at the first field with the mobile-format
                                    // code; other field codes are ignored.
                                    for (int i = 0; i < length; i++) {
                                        if ("must_be_an_mobile_number".equals(errorFieldDatas.get(i).getCode())) {
                                            setAssociateErrorHint("手机格式不正确！");
                                            return;
                                        }
                                    }
                                    return;
                                }
                                return;
                            } else if ("too_times".equals(error.getCode())) {
                                setAssociateErrorHint("获取验证码次数超限，请稍候重试！");
                                return;
                            } else if ("too_frequent".equals(error.getCode())) {
                                setAssociateErrorHint("获取验证码太频繁，请稍候重试！");
                                return;
                            } else {
                                return;
                            }
                        default:
                            return;
                    }
                }
            }

            public void onNetError(String message) {
                if (getActivity() != null) {
                    // Network failures only show the shared network error; the countdown is not
                    // started.
                    NetworkErrorHandler.showNetworkError((Context) getActivity());
                }
            }
        });
    }

    /**
     * Makes the account for the identity with the confirmed mobile number; on success it logs in
     * with the same credentials.
     */
    final void associateWithMobile(String mobile, String verificationCode, final Callback callback) {
        // The identity id is the username and its access token the password; login later sends the
        // same pair.
        final CreateUserData data = new CreateUserData();
        data.setUsername(identity);
        data.setPassword(password);
        data.setNickname(nickname);
        data.setAvatar(newAvatarUrl);
        data.setMobile(mobile);
        data.setVerificationCode(verificationCode);
        UserManager.getInstance().setActivity(getActivity());
        // auth_approach is passed along with the data so the account is registered for that
        // identity's channel.
        UserManager.getInstance().registerUser(auth_approach, data, new RequestCallback<UserInfo2>() {
            public void onRequestSuccess(UserInfo2 response) {
                if (getActivity() != null) {
                    showShortToast("绑定手机成功！");
                    if ("weibo".equals(auth_approach)) {
                        // "is_new" is always "t" here, since this screen only creates new
                        // accounts.
                        EventTracker2.trackEvent(getContext(), "绑定手机-绑定成功", new ParamsBuilder().put("channel", "weibo").put("when", source).put("is_new", "t").build());
                    } else if ("weixin".equals(auth_approach)) {
                        EventTracker2.trackEvent(getContext(), "绑定手机-绑定成功", new ParamsBuilder().put("channel", "weixin").put("when", source).put("is_new", "t").build());
                    }
                    UserManager.getInstance().setActivity(getActivity());
                    // `callback` is not run here; it reaches the caller through `getUserInfo`, or
                    // through the error listeners below on failure.
                    UserManager.getInstance().login(auth_approach, identity, password,
                            new ApiCallbacks.SuccessListener<Token>() {
                                public void onRequestSuccess(Token response) {
                                    if (getActivity() != null) {
                                        showShortToast("登录成功！");
                                        // Only this path passes `callback` on; getUserInfo runs it
                                        // on all of its outcomes.
                                        getUserInfo(callback);
                                    }
                                }
                            },
                            new ApiCallbacks.ErrorListener() {
                                public void onRequestError(int code, ErrorData error) {
                                    // Unlike uploadAvatar's listeners, the callback is skipped when the
                                    // fragment has no activity.
                                    if (getActivity() != null && callback != null) {
                                        callback.execute();
                                    }
                                }
                            },
                            new ApiCallbacks.NetErrorListener() {
                                public void onNetError(String message) {
                                    // As in the error listener, the callback runs only while the fragment
                                    // is still attached.
                                    if (getActivity() != null && callback != null) {
                                        callback.execute();
                                    }
                                }
                            });
                }
            }

            public void onRequestError(int code, ErrorData error) {
                // Starts as the server's message when there is an error body; a known code below
                // replaces it with the hint text, and the result is sent as the failure event's
                // "reason".
                String exception_message = null;
                if (getActivity() != null) {
                    if (error != null) {
                        exception_message = error.getMessage();
                    }
                    // Only status 422 maps to specific hints; other codes keep the server message
                    // and go straight to the failure event.
                    switch (code) {
                        case 422:
                            if (error == null) {
                                break;
                            }
                            String error_code = error.getCode();
                            if ("parameter_error".equals(error_code)) {
                                List<ErrorFieldData> errorFieldDatas = error.getErrors();
                                if (errorFieldDatas != null) {
                                    int size = errorFieldDatas.size();
                                    // The inner break leaves the loop at the first recognised
                                    // field code, and the break after the loop leaves the switch;
                                    // with a null field list control falls to the break at the end
                                    // of the case.
                                    for (int i = 0; i < size; i++) {
                                        String str = errorFieldDatas.get(i).getCode();
                                        if ("weibo_already_exists".equals(str)) {
                                            setAssociateErrorHint("该微博账号已经绑定手机！");
                                            exception_message = "该微博账号已经绑定手机！";
                                            break;
                                        } else if ("weixin_already_exists".equals(str)) {
                                            setAssociateErrorHint("该微信账号已经绑定手机！");
                                            exception_message = "该微信账号已经绑定手机！";
                                            break;
                                        } else if ("must_be_an_mobile_number".equals(str)) {
                                            setAssociateErrorHint("手机格式不正确！");
                                            exception_message = "手机格式不正确！";
                                            break;
                                        }
                                    }
                                    break;
                                }
                            } else if ("verification_code_timeout".equals(error_code) || "verification_code_used".equals(error_code) || "verification_code_expired".equals(error_code) || "verification_code_error".equals(error_code)) {
                                setAssociateErrorHint("验证码错误或无效，请重新输入或获取");
                                exception_message = "验证码错误或无效，请重新输入或获取";
                                break;
                            } else if ("phone_bound".equals(error.getCode())) {
                                if ("weibo".equals(auth_approach)) {
                                    setAssociateErrorHint("该手机已经绑定其他微博账号！");
                                    exception_message = "该手机已经绑定其他微博账号！";
                                } else if ("weixin".equals(auth_approach)) {
                                    setAssociateErrorHint("该手机已经绑定其他微信账号！");
                                    exception_message = "该手机已经绑定其他微信账号！";
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // The failure event is sent for every registration error while attached,
                    // whichever case above matched.
                    if ("weibo".equals(auth_approach)) {
                        EventTracker2.trackEvent(getContext(), "绑定手机-绑定失败", new ParamsBuilder().put("channel", "weibo").put("reason", exception_message).build());
                    } else if ("weixin".equals(auth_approach)) {
                        EventTracker2.trackEvent(getContext(), "绑定手机-绑定失败", new ParamsBuilder().put("channel", "weixin").put("reason", exception_message).build());
                    }
                    // Runs after the event so the confirm button comes back for another try.
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }

            public void onNetError(String message) {
                if (getActivity() != null) {
                    // Unlike the success path, a network failure shows no hint in the form, only
                    // the shared network error.
                    NetworkErrorHandler.showNetworkError((Context) getActivity());
                    if (callback != null) {
                        callback.execute();
                    }
                }
            }
        });
    }

    /**
     * Loads the user just logged in, then leaves this screen and the login screens beneath it
     * ("pop_time") and tells the other screens; `callback` runs in every case.
     */
    final void getUserInfo(final Callback callback) {
        // The activity is set again since this runs after the login callbacks, not directly from a
        // tap.
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().fetchUserInfo(new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 result) {
                // The callback runs before the attachment check, so it still runs when the
                // activity is gone.
                if (callback != null) {
                    callback.execute();
                }
                if (getActivity() == null) {
                    return;
                }
                // Pops "pop_time" plus one entries: with "pop_time" 2 this screen and the two
                // beneath it go. No arguments or no key both give 1, only this screen.
                popBackStack(getArguments() == null ? 1 : getArguments().getInt("pop_time", 0) + 1);
                // Tells the personal center, discovery list and main view about the login so they
                // refresh or switch tab.
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCenter.MessageCode.LOGIN_SUCCESS);
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY, MessageCenter.MessageCode.MANDATORY_REFRESH_DISCOVERY_LIST);
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_MAIN_VIEW, MessageCenter.MessageCode.SHOW_ZHI_LIST_TAB);
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                if (callback != null) {
                    callback.execute();
                }
                // After a successful login, a failure to load the user clears PreferenceStore; the
                // screen stays open with the button enabled again.
                PreferenceStore.getInstance().clear();
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String message) {
                if (callback != null) {
                    callback.execute();
                }
                PreferenceStore.getInstance().clear();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was requested; cancelling it stops ticks that would
        // otherwise touch this fragment's views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Paired with listenForVerificationCode in retrieveMobileVerificationCode; it is called
        // even if no code was requested.
        VerificationCodeHelper.unregister();
    }
}
