/*
 * Runs a login screen with three paths: phone number and password, phone registration with an SMS
 * code, and Weibo or WeChat sign-in. Every path that gets a token calls getUserInfo, which shows a
 * loading dialog while the user loads, then pops this screen plus "pop_time" screens below it and
 * posts refresh messages to other screens. A third-party identity the server answers with 401 is
 * sent to the main activity in a Bundle with "pop_time" raised by one. A successful registration
 * logs in at once with the same number and password. Server error codes become inline warnings,
 * dialogs or toasts; nothing else is checked on the device beyond empty fields and password
 * length.
 */
package com.veltadex.mentor.ui.fragment.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.AccountApi;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.feature.weibo.WeiboAuth;
import com.veltadex.mentor.feature.weixin.WeixinAuth;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.model.request.CreateUserData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.ErrorFieldData;
import com.veltadex.mentor.model.response.MobileVerificationCodeResp;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.veltadex.mentor.util.VerificationCodeHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Old login screen: logs in with phone number and password, registers a phone number with an SMS
 * code, or logs in with Weibo or WeChat. A Weibo/WeChat identity that has no account yet is handed
 * to the main activity for linking to a mobile number. Arguments: "from", "source" (where the
 * login was asked for, sent as "when" with the tracked events) and "pop_time" (how many login
 * screens lie beneath this one).
 */
@Deprecated
public final class PhoneLoginOrRegisterFragment extends BaseFragment implements View.OnClickListener {

    /** Where the login was asked for. */
    String source;
    /** Who opened the screen; the third-party logins are tracked only for "zaihang". */
    String from;
    /** Set when the phone registration succeeded, before the login that follows it. */
    boolean phoneRegisterSuccessfully;

    /**
     * Created by showLoadDialog and dismissed by hideLoadDialog; each showLoadDialog replaces the
     * reference, so only the most recent dialog can be dismissed.
     */
    private Dialog loadDialog;
    /**
     * The spinning image inside loadDialog; hideLoadDialog stops its animation along with the
     * dismiss.
     */
    private ImageView loadImageView;
    /**
     * A LoginHandler registered with MessageCenter under this screen's target in onCreate and
     * unregistered in onDestroy.
     */
    private Handler handler;
    /**
     * Set only when a code request succeeds; onDestroy cancels it so no tick touches the views
     * after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    /**
     * The bundle can hold "source", "from" and "pop_time"; a null bundle is allowed, and every
     * later read of the arguments checks for it.
     */
    public static PhoneLoginOrRegisterFragment newInstance(Bundle bundle) {
        final PhoneLoginOrRegisterFragment fragment = new PhoneLoginOrRegisterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, source and from stay null; a null "when" then goes to the trackers
        // and the WeChat tracking for "zaihang" is skipped.
        if (getArguments() != null) {
            source = getArguments().getString("source");
            from = getArguments().getString("from");
        }
        // The handler must exist before it is registered; it reaches this fragment only through a
        // weak reference.
        handler = new LoginHandler(this);
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_PHONE_LOGIN_OR_REGISTER, handler);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_phone_login_or_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("登录");
        // The login button starts disabled and only the password watcher below can enable it.
        rootView.findViewById(R.id.text_view_phone_login).setEnabled(false);
        ((EditText) rootView.findViewById(R.id.edit_text_login_password)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable password) {
                // Only the password field is watched, so typing in the phone field alone never
                // re-enables the button. With a number entered and password "12345" the button
                // stays disabled; a sixth character enables it. Clearing the phone field and then
                // editing the password disables it again.
                if (((EditText) rootView.findViewById(R.id.edit_text_login_phone_number)).getText().toString().length() == 0 || password.length() < 6) {
                    rootView.findViewById(R.id.text_view_phone_login).setEnabled(false);
                } else {
                    rootView.findViewById(R.id.text_view_phone_login).setEnabled(true);
                }
            }
        });
        // Every tappable control goes to onClick, which picks the action by view id.
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_phone_login).setOnClickListener(this);
        rootView.findViewById(R.id.button_send_verification).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_phone_register).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_weibo_login).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_weixin_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard refuses, the tap is dropped before any action, so rapid repeated taps do
        // not start the same request twice.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            case R.id.text_view_phone_login:
                KeyboardUtils.hideSoftInput(getActivity());
                rootView.findViewById(R.id.text_view_phone_login_warning).setVisibility(View.GONE);
                // The fields are sent as typed; the only local check is the enabled state of the
                // button, and wrong input comes back as server error codes handled in phoneLogin.
                phoneLogin(fieldText(R.id.edit_text_login_phone_number), fieldText(R.id.edit_text_login_password));
                break;
            case R.id.button_send_verification: {
                final String mobile = fieldText(R.id.edit_text_register_phone_number);
                // Only emptiness is checked here; a non-empty number goes to the server, and this
                // screen handles only the success of that request.
                if (TextUtils.isEmpty(mobile)) {
                    visiblePhoneRegisterWarning("手机号不能为空～");
                } else {
                    retrieveVerificationCode(mobile);
                }
                break;
            }
            case R.id.text_view_phone_register: {
                KeyboardUtils.hideSoftInput(getActivity());
                rootView.findViewById(R.id.text_view_phone_register_warning).setVisibility(View.GONE);
                // The four registration fields are sent unchecked; length, format and duplicate
                // problems come back as 422 errors that phoneRegister turns into warnings.
                final CreateUserData userdata = new CreateUserData();
                userdata.setUsername(fieldText(R.id.edit_text_register_phone_number));
                userdata.setVerificationCode(fieldText(R.id.edit_text_verification_code));
                userdata.setNickname(fieldText(R.id.edit_text_register_nickname));
                userdata.setPassword(fieldText(R.id.edit_text_register_password));
                phoneRegister(userdata);
                break;
            }
            case R.id.text_view_weibo_login:
                // Weibo authorization gives an identity, and thirdPartyLogin trades its uid and
                // token for a session. On success the user is loaded; on 401 the identity goes to
                // the main activity for linking.
                WeiboAuth.authorize(getActivity(), new WeiboAuth.WeiboUserInfoListener() {
                    @Override
                    public void requestUserInfo(final String uid, final String access_token, final String screen_name, final String profile_image_url, final String description) {
                        UserManager.getInstance().setActivity(getActivity());
                        UserManager.getInstance().thirdPartyLogin("weibo", uid, access_token, new ApiCallbacks.SuccessListener<Token>() {
                            @Override
                            public void onRequestSuccess(Token token) {
                                // Unlike the WeChat branch, this tracking is not limited by the
                                // value of from.
                                showToast("登录成功！");
                                EventTracker.track(getActivity(), "login_by_weibo");
                                Map<String, Object> props = new HashMap<>();
                                props.put("ui", ",login");
                                props.put("action", "weibo");
                                EventTracker2.track(getActivity(), "微博登录", props);
                                Map<String, Object> props2 = new HashMap<>();
                                props2.put("channel", "weibo");
                                EventTracker2.track(getActivity(), "点击第三方登录后直接登录", props2);
                                EventTracker2.track(getContext(), "点击第三方登录后直接登录", new ParamsBuilder().add("channel", "weibo").build());
                                showLoadDialog();
                                getUserInfo();
                            }
                        }, new ApiCallbacks.ErrorListener() {
                            @Override
                            public void onRequestError(int statusCode, ErrorData errorData) {
                                // A 401 answer is the only case acted on; any other status leaves
                                // the screen as it was, with no message.
                                if (401 == statusCode) {
                                    Message msg = Message.obtain();
                                    msg.what = MessageCenter.MessageCode.ASSOCIATE_WEIBO_OR_WEIXIN_WITH_MOBILE.getValue();
                                    Bundle data = new Bundle();
                                    data.putString("source", source);
                                    data.putString("auth_approach", "weibo");
                                    data.putString("uid", uid);
                                    data.putString("access_token", access_token);
                                    data.putString("screen_name", screen_name);
                                    data.putString("profile_image_url", profile_image_url);
                                    data.putString("description", description);
                                    // The screen that receives the identity pops one more screen
                                    // than this one would. Example: with "pop_time" 2 here, 3 is
                                    // sent on, so that screen later pops itself plus the three
                                    // beneath it, this one included.
                                    if (getArguments() == null) {
                                        data.putInt("pop_time", 1);
                                    } else {
                                        data.putInt("pop_time", getArguments().getInt("pop_time", 0) + 1);
                                    }
                                    msg.setData(data);
                                    EventTracker2.track(getContext(), "点击第三方登录", new ParamsBuilder().add("channel", "weibo").add("when", source).build());
                                    // The main activity handles the message; this fragment stays
                                    // open behind whatever it shows.
                                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
                                }
                            }
                        }, null);
                    }
                });
                break;
            case R.id.text_view_weixin_login:
                // Same flow as Weibo, with openid, nickname and avatar URL in place of uid, screen
                // name, image and description.
                WeixinAuth.getInstance().authorize(new WeixinAuth.WeixinUserInfoListener() {
                    @Override
                    public void requestUserInfo(final String openid, final String access_token, final String nickname, final String headImgUrl) {
                        UserManager.getInstance().setActivity(getActivity());
                        UserManager.getInstance().thirdPartyLogin("weixin", openid, access_token, new ApiCallbacks.SuccessListener<Token>() {
                            @Override
                            public void onRequestSuccess(Token token) {
                                showToast("登录成功！");
                                // WeChat tracking runs only when the screen was opened with from
                                // equal to "zaihang"; the toast, loading dialog and user fetch run
                                // either way.
                                if ("zaihang".equals(from)) {
                                    EventTracker.track(getActivity(), "login_by_weixin");
                                    Map<String, Object> props = new HashMap<>();
                                    props.put("ui", ",login");
                                    props.put("action", "weixin");
                                    EventTracker2.track(getActivity(), "微信登录", props);
                                    Map<String, Object> props2 = new HashMap<>();
                                    props2.put("channel", "weixin");
                                    EventTracker2.track(getActivity(), "点击第三方登录后直接登录", props2);
                                    EventTracker2.track(getContext(), "点击第三方登录后直接登录", new ParamsBuilder().add("channel", "weixin").build());
                                }
                                showLoadDialog();
                                getUserInfo();
                            }
                        }, new ApiCallbacks.ErrorListener() {
                            @Override
                            public void onRequestError(int statusCode, ErrorData errorData) {
                                if (401 == statusCode) {
                                    Message msg = Message.obtain();
                                    msg.what = MessageCenter.MessageCode.ASSOCIATE_WEIBO_OR_WEIXIN_WITH_MOBILE.getValue();
                                    Bundle data = new Bundle();
                                    // Unlike the Weibo bundle, this one also passes "from" on to
                                    // the linking screen.
                                    data.putString("from", from);
                                    data.putString("source", source);
                                    data.putString("auth_approach", "weixin");
                                    data.putString("openid", openid);
                                    data.putString("access_token", access_token);
                                    data.putString("nickname", nickname);
                                    data.putString("head_img_url", headImgUrl);
                                    if (getArguments() == null) {
                                        data.putInt("pop_time", 1);
                                    } else {
                                        data.putInt("pop_time", getArguments().getInt("pop_time", 0) + 1);
                                    }
                                    msg.setData(data);
                                    if ("zaihang".equals(from)) {
                                        EventTracker2.track(getContext(), "点击第三方登录", new ParamsBuilder().add("channel", "weixin").add("when", source).build());
                                    }
                                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
                                }
                            }
                        }, null);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Reads an EditText by id as a plain string; an empty field gives an empty string, not null.
     */
    private String fieldText(int editTextId) {
        return ((EditText) rootView.findViewById(editTextId)).getText().toString();
    }

    /**
     * Registers userdata as a "mobile" account. On success it logs in with the same username and
     * password, and that login's success leads to getUserInfo. On failure only status 422 with a
     * body is read.
     */
    final void phoneRegister(final CreateUserData userdata) {
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().registerUser(false, "mobile", userdata, new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 object) {
                // Set before the follow-up login, so it is true even if that login then fails.
                phoneRegisterSuccessfully = true;
                showToast("注册成功！");
                EventTracker2.track(getActivity(), "注册成功", new ParamsBuilder().add("when", source).build());
                EventTracker.track(getActivity(), "regist_by_mobile");
                // The registered number is used as the login name, so a successful registration
                // goes through phoneLogin's success path like a manual login.
                phoneLogin(userdata.getUsername(), userdata.getPassword());
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                // Any status other than 422, or a 422 without errorData, returns without showing
                // anything.
                switch (statusCode) {
                    case 422:
                        if (errorData != null) {
                            String errorCode = errorData.getCode();
                            if ("parameter_error".equals(errorCode)) {
                                List<ErrorFieldData> errors = errorData.getErrors();
                                if (errors != null) {
                                    // There is one register warning view, so each match overwrites
                                    // the last. Example: errors for a short nickname and then a
                                    // short password leave only the password warning showing.
                                    // Codes on fields other than the ones named are skipped.
                                    for (int i = 0; i < errors.size(); i++) {
                                        String detailErrorCode = errors.get(i).getCode();
                                        String detailErrorField = errors.get(i).getField();
                                        if ("min_length_is_2".equals(detailErrorCode)) {
                                            if ("nickname".equals(detailErrorField)) {
                                                visiblePhoneRegisterWarning("昵称长度至少为2！");
                                            }
                                        } else if ("max_length_is_20".equals(detailErrorCode)) {
                                            if ("nickname".equals(detailErrorField)) {
                                                visiblePhoneRegisterWarning("昵称长度最多为20！");
                                            }
                                        } else if ("min_length_is_6".equals(detailErrorCode)) {
                                            if ("password".equals(detailErrorField)) {
                                                visiblePhoneRegisterWarning("密码长度至少为6！");
                                            }
                                        } else if ("max_length_is_256".equals(detailErrorCode)) {
                                            if ("password".equals(detailErrorField)) {
                                                visiblePhoneRegisterWarning("密码长度最多为256！");
                                            }
                                        } else if ("nickname_already_exists".equals(detailErrorCode)) {
                                            visiblePhoneRegisterWarning("该昵称已经被使用！");
                                        } else if ("mobile_already_exists".equals(detailErrorCode)) {
                                            // A number already registered gets a dialog that sends
                                            // the user to log in, instead of an inline warning.
                                            NetworkErrorHandler.showErrorDialog(getActivity(), "手机号已经注册，请直接登录", null, null);
                                        } else if ("must_be_an_mobile_number".equals(detailErrorCode)) {
                                            visiblePhoneRegisterWarning("手机号格式不规范～");
                                        } else if ("must_be_number".equals(detailErrorCode)) {
                                            visiblePhoneRegisterWarning("手机号不能为空～");
                                        }
                                    }
                                    // A "parameter_error" with no error list also returns without
                                    // a message.
                                    return;
                                }
                                return;
                            } else if ("content_is_spam".equals(errorCode)) {
                                showToast("您提交的内容涉及敏感词，建议修改");
                                return;
                            } else if ("verification_code_error".equals(errorCode)) {
                                visiblePhoneRegisterWarning("验证码输入不正确～");
                                return;
                            } else {
                                return;
                            }
                        }
                        return;
                    default:
                        return;
                }
            }
        }, null);
    }

    /**
     * Logs in with a "mobile" account. Success tracks the login, shows the loading dialog and
     * calls getUserInfo; failure maps the server's code to a dialog or a login warning.
     */
    final void phoneLogin(final String phoneNumber, final String password) {
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().login("mobile", phoneNumber, password, new ApiCallbacks.SuccessListener<Token>() {
            @Override
            public void onRequestSuccess(Token token) {
                showToast("登录成功！");
                Map<String, Object> props = new HashMap<>();
                props.put("ui", ",login");
                props.put("action", "mobile");
                EventTracker2.track(getActivity(), "手机号登录", props);
                EventTracker.track(getActivity(), "login_by_mobile");
                showLoadDialog();
                getUserInfo();
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                // With no errorData, or a code not listed below, the login fails with no message
                // to the user.
                if (errorData != null) {
                    String code = errorData.getCode();
                    // An account that has no password gets a dialog pointing to the WeChat and
                    // Weibo logins, not the inline warning.
                    if ("no_password".equals(code)) {
                        NetworkErrorHandler.showErrorDialog(getActivity(), "手机号未设置密码，请使用微信或微博登录", null, null);
                    } else if ("unknow_mobile".equals(code)) {
                        visiblePhoneLoginWarning("您的手机号没有输入或不规范～");
                    } else if ("account_error".equals(code)) {
                        visiblePhoneLoginWarning("您的手机号尚未注册,请先注册再登录哦～");
                    } else if ("password_error".equals(code)) {
                        visiblePhoneLoginWarning("您的密码没有输入或密码错误～");
                    }
                }
            }
        }, null);
    }

    /**
     * Loads the logged-in user, then leaves this screen and the login screens beneath it and tells
     * the other screens.
     */
    final void getUserInfo() {
        // The loading dialog is hidden on every outcome, so each caller must have shown it first.
        UserManager.getInstance().setActivity(getActivity());
        UserManager.getInstance().fetchUserInfo(new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 result) {
                hideLoadDialog();
                // When the fragment has already left its activity, nothing is popped and no
                // messages are posted, although the user was loaded.
                if (getActivity() == null) {
                    return;
                }
                // This screen plus the login screens beneath it are popped. Example: "pop_time" 2
                // pops 3 entries; with no arguments only this screen goes.
                popBackStack(getArguments() == null ? 1 : getArguments().getInt("pop_time", 0) + 1);
                // Posted after the pop, so the personal center, discovery list, free time list and
                // main view refresh for the logged-in user.
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_PERSONAL_CENTER, MessageCenter.MessageCode.LOGIN_SUCCESS);
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_DISCOVERY, MessageCenter.MessageCode.MANDATORY_REFRESH_DISCOVERY_LIST);
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_FREE_TIME_LIST, MessageCenter.MessageCode.REFRESH_DATA_LIST);
                MessageCenter.getInstance().post(MessageCenter.MessageTarget.FRAGMENT_MAIN_VIEW, MessageCenter.MessageCode.SHOW_ZHI_LIST_TAB);
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                hideLoadDialog();
                // On a server or network failure the stored preferences are cleared, and the
                // screen stays open with no message.
                PreferenceStore.getInstance().clear();
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String message) {
                hideLoadDialog();
                PreferenceStore.getInstance().clear();
            }
        });
    }

    /**
     * Asks the server to send a code to mobile. Only success is handled: error and network
     * callbacks are null, so a failed request changes nothing on screen and starts no countdown.
     */
    private void retrieveVerificationCode(final String mobile) {
        AccountApi.getInstance().setActivity(getActivity());
        AccountApi.getInstance().retrieveMobileVerificationCode(mobile, new ApiCallbacks.SuccessListener<MobileVerificationCodeResp>() {
            /**
             * Runs once the server accepts a verification-code request for mobile. It locks the send
             * button and starts a 60-second resend countdown.
             */
            @Override
            @SuppressLint({"SetTextI18n"})
            public void onRequestSuccess(MobileVerificationCodeResp mobileVerificationCodeResp) {
                // The button stays unclickable until onFinish, so a new code cannot be requested
                // during the 60 seconds.
                rootView.findViewById(R.id.button_send_verification).setClickable(false);
                ((Button) rootView.findViewById(R.id.button_send_verification)).setText("60秒后重新发送");
                EventTracker2.track(getActivity(), "获取验证码", new ParamsBuilder().add("when", source).build());
                // Runs 60000 ms with a tick every 1000 ms. The label shows millisUntilFinished /
                // 1000 with integer division, so 59999 ms shows 59, and the final tick can show 0
                // before onFinish restores the label.
                countDownTimer = new CountDownTimer(60000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        ((TextView) rootView.findViewById(R.id.button_send_verification)).setText(String.format("%s秒后重新发送", new Object[]{Long.valueOf(millisUntilFinished / 1000)}));
                    }

                    @Override
                    public void onFinish() {
                        ((Button) rootView.findViewById(R.id.button_send_verification)).setText("发送验证码");
                        rootView.findViewById(R.id.button_send_verification).setClickable(true);
                    }
                }.start();
                // VerificationCodeHelper gets this fragment, the number and the code field;
                // onDestroy unregisters it with the rest of this screen's listeners.
                VerificationCodeHelper.sendCode(PhoneLoginOrRegisterFragment.this, mobile, (EditText) rootView.findViewById(R.id.edit_text_verification_code));
            }
        }, null, null);
    }

    /**
     * Text for the login area; the login click hides it again before each new attempt.
     */
    final void visiblePhoneLoginWarning(String warning) {
        final TextView warningView = (TextView) rootView.findViewById(R.id.text_view_phone_login_warning);
        warningView.setText(warning);
        warningView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by every registration problem, so a new warning replaces the one before; the register
     * click hides it before each attempt.
     */
    final void visiblePhoneRegisterWarning(String warning) {
        final TextView warningView = (TextView) rootView.findViewById(R.id.text_view_phone_register_warning);
        warningView.setText(warning);
        warningView.setVisibility(View.VISIBLE);
    }

    /**
     * Callbacks can arrive after the fragment has left its activity; then the toast is skipped.
     */
    final void showToast(String text) {
        // The toast uses the activity as its context, so it needs the fragment to still be
        // attached.
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when the fragment has no activity, and loadDialog then keeps any earlier value.
     * The dialog can be cancelled by touching outside it, which leaves the request running.
     */
    final void showLoadDialog() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            final View view = View.inflate(activity, R.layout.dialog_loading, null);
            loadImageView = (ImageView) view.findViewById(R.id.loading_img);
            final Animation refreshAnimation = AnimationUtils.loadAnimation(activity, R.anim.refresh_icon);
            refreshAnimation.setInterpolator(new LinearInterpolator());
            loadImageView.startAnimation(refreshAnimation);
            loadDialog = new AlertDialog.Builder(activity).create();
            loadDialog.setCanceledOnTouchOutside(true);
            loadDialog.show();
            // The loading layout is set on the window after show(), so it replaces the default
            // dialog content; gravity then centres it.
            loadDialog.getWindow().setContentView(view);
            loadDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Both fields can be null when showLoadDialog never ran with an activity, so each is checked
     * on its own.
     */
    final void hideLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (loadImageView != null) {
            loadImageView.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps MessageCenter from sending to a destroyed screen, and cancelling the
        // timer stops further updates to the send button.
        super.onDestroy();
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_PHONE_LOGIN_OR_REGISTER);
        VerificationCodeHelper.unregister();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Messages to this screen. SELECT_ACCOUNT carries the "mobile" of the account chosen elsewhere;
     * it is put into the phone login field.
     */
    private static final class LoginHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a destroyed fragment alive.
         */
        private final WeakReference<PhoneLoginOrRegisterFragment> fragmentReference;

        LoginHandler(PhoneLoginOrRegisterFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final PhoneLoginOrRegisterFragment fragment = fragmentReference.get();
            // fromValue can give null for a value it does not know, and such messages are ignored.
            final MessageCenter.MessageCode code = MessageCenter.MessageCode.fromValue(msg.what);
            // Messages that arrive after the fragment is collected or before its view exists are
            // dropped.
            if (fragment == null || fragment.rootView == null || code == null) {
                return;
            }
            switch (code) {
                // Only SELECT_ACCOUNT acts; the phone field is filled but the login button is not
                // re-evaluated, since only the password watcher does that.
                case SELECT_ACCOUNT:
                    ((EditText) fragment.rootView.findViewById(R.id.edit_text_login_phone_number)).setText(msg.getData().getString("mobile"));
                    break;
                default:
                    break;
            }
        }
    }
}
