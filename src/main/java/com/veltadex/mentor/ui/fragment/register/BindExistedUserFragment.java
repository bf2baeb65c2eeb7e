/*
 * Lets a user who came from a Weibo or WeChat sign-in log in with a phone number and password,
 * then link that third-party identity to the account. Tapping submit starts a chain of callbacks:
 * login, then bindAccount using the uid or openid and access token from the fragment arguments,
 * then fetchUserInfo. After that the fragment pops itself plus any "pop_time" extra entries and
 * sends refresh messages to other screens. Each stage reports failure with a toast, and bind or
 * user-info failures also clear PreferenceStore. showLoadDialog and hideLoadDialog share the
 * mDialog and mLoadImg fields.
 */
package com.veltadex.mentor.ui.fragment.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.ThirdPartyAuthApi;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.model.response.BindAccountResp;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Expects arguments carrying "auth_approach", "access_token", "uid" or "openid", a display name
 * and an optional "pop_time". The analytics helper reads "auth_approach" from these arguments
 * without checking them for null first.
 */
public class BindExistedUserFragment extends BaseFragment implements View.OnClickListener, OnBackPressedListener {
    /**
     * The spinning image inside the current loading dialog, kept so hideLoadDialog can stop its
     * animation.
     */
    private ImageView mLoadImg;
    /**
     * The loading dialog last created by showLoadDialog, or null if none has been shown yet.
     */
    private Dialog mDialog;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_bind_existed_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("绑定到在行账户");
        // The back icon and the submit text both route to onClick, which tells them apart by view
        // id.
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_phone_login_and_bind_weibo_or_weixin).setOnClickListener(this);
    }

    /**
     * Sends the tracking event only if both the phone and password fields hold text when it is
     * called. It runs on the top-bar back, on the system back and after a successful bind.
     */
    void zhuGeWritePhoneAndPassword() {
        if (!TextUtils.isEmpty(((EditText) rootView.findViewById(R.id.phone_num)).getEditableText().toString()) &&
                !TextUtils.isEmpty(((EditText) rootView.findViewById(R.id.password)).getEditableText().toString())) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("channel", getArguments().getString("auth_approach"));
            EventTracker2.track(getActivity(), "绑定已有账号-填写手机号和密码", map);
        }
    }

    @Override
    public void onClick(View view) {
        // When ClickGuard.canClick() returns false, the click is dropped and no request starts.
        if (!ClickGuard.canClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.top_bar_lefticon:
                // Tracks the filled-in fields before leaving, while the views still exist.
                zhuGeWritePhoneAndPassword();
                back();
                break;
            case R.id.text_view_phone_login_and_bind_weibo_or_weixin:

                // Raw field text is passed on untrimmed and unchecked, so empty input still
                // reaches the server and comes back as a 422 or another error.
                String phoneNum = ((EditText) rootView.findViewById(R.id.phone_num)).getEditableText().toString();
                String password = ((EditText) rootView.findViewById(R.id.password)).getEditableText().toString();
                // UserManager is given the activity before each use, here and in getUserInfo.
                UserManager.getInstance().init(getActivity());
                UserManager.getInstance().login("mobile", phoneNum, password, new ApiCallbacks.SuccessListener<Token>() {
                            @Override
                            public void onRequestSuccess(Token result) {
                                showToast("登录成功！");
                                // With no arguments, login still succeeds and shows its toast, but
                                // nothing is bound and the fragment stays open.
                                if (getArguments() != null) {
                                    final String authApproach = getArguments().getString("auth_approach");
                                    String accessToken = getArguments().getString("access_token");
                                    String uid = null;
                                    // The uid key depends on the approach: "weibo" reads "uid" and
                                    // "weixin" reads "openid". Any other approach leaves uid null
                                    // and still calls bindAccount.
                                    if ("weibo".equals(authApproach)) {
                                        uid = getArguments().getString("uid");
                                    } else if ("weixin".equals(authApproach)) {
                                        uid = getArguments().getString("openid");
                                    }
                                    // Bind the third-party account to the account just logged in
                                    ThirdPartyAuthApi.getInstance().init(getActivity());
                                    // Binding is nested in the login success callback, so it only
                                    // runs once the account's token has been obtained.
                                    ThirdPartyAuthApi.getInstance().bindAccount(authApproach, uid, accessToken, new ApiCallbacks.SuccessListener<BindAccountResp>() {
                                        @Override
                                        public void onRequestSuccess(BindAccountResp result) {

                                            // The success toast names the linked account from
                                            // "screen_name" for Weibo or "nickname" for WeChat.
                                            // Other approaches get no bind toast.
                                            if ("weibo".equals(authApproach)) {
                                                showToast("绑定微博\"" + getArguments().getString("screen_name") + "\"成功！");
                                            } else if ("weixin".equals(authApproach)) {
                                                showToast("绑定微信\"" + getArguments().getString("nickname") + "\"成功！");
                                            }
                                            // The dialog stays up until one of getUserInfo's three
                                            // callbacks calls hideLoadDialog.
                                            showLoadDialog();
                                            HashMap<String, Object> map = new HashMap<String, Object>();
                                            map.put("channel", getArguments().getString("auth_approach"));
                                            EventTracker2.track(getActivity(), "绑定已有账号-绑定成功", map);
                                            // The fields still hold the entered text here, so this
                                            // sends the fill-in event a second time alongside the
                                            // bind event.
                                            zhuGeWritePhoneAndPassword();
                                            getUserInfo();
                                        }
                                    }, new ApiCallbacks.ErrorListener() {
                                        @Override
                                        public void onRequestError(int status, ErrorData errorData) {
                                            // Any bind failure, whether HTTP or network, clears
                                            // PreferenceStore and shows a failure message.
                                            PreferenceStore.getInstance().clear();
                                            showToast("绑定失败，请稍后重试～");
                                        }
                                    }, new ApiCallbacks.NetErrorListener() {
                                        @Override
                                        public void onNetError(String errorMessage) {
                                            PreferenceStore.getInstance().clear();
                                            showToast("绑定失败，请稍后重试～");
                                        }
                                    });
                                }
                            }
                        },
                        new ApiCallbacks.ErrorListener() {
                            @Override
                            public void onRequestError(int status, ErrorData errorData) {

                                // Status 422 with one of these four codes shows a specific
                                // message; other statuses and network errors show a general one.
                                switch (status) {
                                    case 422:
                                        // A 422 with null errorData or a code outside these four
                                        // shows no toast at all.
                                        if (errorData != null) {
                                            String errorCode = errorData.getCode();
                                            if ("unknow_mobile".equals(errorCode)) {
                                                showToast("您的手机号输入不规范～");
                                            } else if ("account_error".equals(errorCode)) {
                                                showToast("您的手机号尚未注册，请先注册再登录哦～");
                                            } else if ("no_password".equals(errorCode)) {
                                                showToast("您的手机号还没有设置登录密码，请通过其他方式登录后设置登录密码再使用～");
                                            } else if ("password_error".equals(errorCode)) {
                                                showToast("您的密码输入有误～");
                                            }
                                        }
                                        break;
                                    default:
                                        // Any non-422 status, for example 500 or 401, falls here
                                        // and gets the general login-failed message.
                                        showToast("登录失败，请稍后重试～");
                                        break;
                                }
                            }
                        }, new ApiCallbacks.NetErrorListener() {
                            @Override
                            public void onNetError(String errorMessage) {
                                // A network failure during login leaves PreferenceStore untouched,
                                // unlike a failure during binding.
                                showToast("网络异常，请检查网络后重试～");
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Loads the profile of the newly bound account and, on success, leaves the flow and notifies
     * other screens. Callers must have shown the loading dialog first, because every callback
     * hides it.
     */
    void getUserInfo() {
        UserManager.getInstance().init(getActivity());
        UserManager.getInstance().fetchUserInfo(new ApiCallbacks.SuccessListener<UserInfo2>() {
                              @Override
                              public void onRequestSuccess(UserInfo2 result) {
                                  hideLoadDialog();
                                  if (getArguments() == null) {
                                      back();
                                  } else {
                                      // Pops this fragment plus "pop_time" earlier entries. With
                                      // no extra the count is 0 + 1 = 1, so only this fragment
                                      // goes, and with "pop_time" set to 2 three entries are
                                      // popped.
                                      popBackStack(getArguments().getInt("pop_time", 0) + 1);
                                  }

                                  // These four messages go out after the pop, so the personal
                                  // center, discovery list, free-time list and main tab bar
                                  // refresh for the logged-in user.
                                  MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER,
                                          MessageCenter.MessageCode.LOGIN_SUCCESS);
                                  MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY, MessageCenter.MessageCode.MANDATORY_REFRESH_DISCOVERY_LIST);
                                  MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_FREE_TIME_LIST, MessageCenter.MessageCode.REFRESH_DATA_LIST);
                                  MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_MAIN_VIEW, MessageCenter.MessageCode.SHOW_ZHI_LIST_TAB);
                              }
                          }, new ApiCallbacks.ErrorListener() {
                              @Override
                              public void onRequestError(int status, ErrorData errorData) {
                                  hideLoadDialog();
                                  // Failure clears the stored preferences without a toast, and the
                                  // fragment stays open.
                                  PreferenceStore.getInstance().clear();
                              }
                          }, new ApiCallbacks.NetErrorListener() {
                              @Override
                              public void onNetError(String errorMessage) {
                                  hideLoadDialog();
                                  PreferenceStore.getInstance().clear();
                              }
                          }
        );
    }

    /**
     * Async callbacks can arrive after the fragment is detached, when getActivity() returns null.
     * In that case the toast is skipped.
     */
    void showToast(String string) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new dialog on every call, replacing mDialog and mLoadImg. It does nothing when the
     * fragment has no activity.
     */
    void showLoadDialog() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final View dialog_view = View.inflate(activity,
                    R.layout.dialog_loading, null);
            mLoadImg = (ImageView) dialog_view.findViewById(R.id.loading_img);
            Animation mrotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.refresh_icon);
            LinearInterpolator lin2 = new LinearInterpolator();
            mrotateAnimation.setInterpolator(lin2);

            if (mrotateAnimation != null) {
                mLoadImg.startAnimation(mrotateAnimation);
            }
            mDialog = (new AlertDialog.Builder(activity)).create();
            // Tapping outside the dialog dismisses it, so the user can interact again while
            // fetchUserInfo is still pending.
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            // The custom view is set after show(), because AlertDialog installs its own layout
            // when first shown and would overwrite earlier content.
            mDialog.getWindow().setContentView(dialog_view);
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    void hideLoadDialog() {
        // Both checks let this run even if showLoadDialog never created a dialog, for example when
        // the activity was null.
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
        // Starts the analytics page timer that onPause ends under the same page name.
        MobclickAgent.onPageStart("bind_existed_user");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bind_existed_user");
    }

    @Override
    public boolean onBackPressed() {
        // Always pops exactly one entry, unlike the post-bind path in getUserInfo, which also
        // honours "pop_time".
        zhuGeWritePhoneAndPassword();
        popBackStack(1);
        return true;
    }
}
