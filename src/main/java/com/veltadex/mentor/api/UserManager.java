/*
 * Answers the old screens' questions about the logged-in user from two stores. Login state and
 * identity come from AccountHelper, while the old profile record is kept as Gson JSON under
 * user_info in the PreferenceStore and cached in memory. Login goes through the v2 auth service's
 * oauth/jwt and saves the token and the approach used. fetchUserInfo reads self from the v1 API
 * and copies it into both stores. Every request runs through deliver, so its map step saves the
 * result before the listeners hear of it on the main thread; calls with no current endpoint answer
 * at once with a 404 not_supported error.
 */
package com.veltadex.mentor.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.data.user.UserLabel;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.Authentication;
import com.veltadex.mentor.mentorv1.Mentorv1NetManager;
import com.veltadex.mentor.mentorv1.api.SELFApi;
import com.veltadex.mentor.mentorv1.model.AccountDetail;
import com.veltadex.mentor.model.AvatarImageToken;
import com.veltadex.mentor.model.Token;
import com.veltadex.mentor.model.MobileNumShow;
import com.veltadex.mentor.model.request.ApplyTutorData;
import com.veltadex.mentor.model.request.CreateUserData;
import com.veltadex.mentor.model.request.MeetCountSetting;
import com.veltadex.mentor.model.request.ModifyUserData;
import com.veltadex.mentor.model.request.OverflowReq;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.NetworkErrorHandler;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Observable;
import rx.functions.Func1;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The old screens' view of the logged-in user. The login itself (token, account id, mentor or
 * not) is the current app's AccountHelper; the old user record (UserInfo2) is kept beside it in
 * the PreferenceStore and read field by field.
 */
public final class UserManager {

    /**
     * Key of the record's JSON: setUserInfo writes it, and getUserInfo reads it back only while
     * the in-memory copy is null.
     */
    private static final String KEY_USER_INFO = "user_info";
    /**
     * Written by requestToken with the approach it was given and compared by the isMobileLogin,
     * isWeixinLogin and isWeiboLogin checks.
     */
    private static final String KEY_AUTH_APPROACH = "auth_approach";

    private static final UserManager INSTANCE = new UserManager();

    private final Gson gson = new Gson();

    /**
     * Held weakly so a finished screen can be collected; getContext then returns null, and
     * requestLogin passes that null on.
     */
    private WeakReference<Context> contextReference = new WeakReference<>(null);
    /**
     * The in-memory copy of the stored record; it is null before the first read, after logout, and
     * while the stored JSON is missing or bad.
     */
    private UserInfo2 userInfo;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /** The screen the next request or login dialog belongs to. */
    public void setActivity(Activity activity) {
        contextReference = new WeakReference<Context>(activity);
    }

    public void setContext(Context context) {
        contextReference = new WeakReference<>(context);
    }

    public void init(Context context) {
        setContext(context);
    }

    public Context getContext() {
        return contextReference.get();
    }

    public String getAccessToken() {
        return AccountHelper.getInstance().getAccessToken();
    }

    public boolean isLoggedIn() {
        return AccountHelper.getInstance().isAccountValid();
    }

    public boolean hasLogin() {
        return isLoggedIn();
    }

    /** The logged-in account's id, or "" when nobody is logged in. */
    public String getUserId() {
        AccountDetail detail = AccountHelper.getInstance().getAccountDetail();
        // A missing detail and a detail without uid both give "", so callers must test for
        // emptiness rather than null.
        return detail == null || detail.getUid() == null ? "" : detail.getUid();
    }

    /** A tutor is a mentor account; his tutor id is his account id. */
    public String getTutorId() {
        return getUserId();
    }

    public boolean isMentor() {
        return AccountHelper.getInstance().isMentor();
    }

    /**
     * Loads lazily under the instance lock. When nothing is stored or the JSON is bad, the cache
     * stays null and a fresh empty UserInfo2 is returned; edits to that object are lost unless it
     * is passed to setUserInfo, and the next call reads the store again.
     */
    public synchronized UserInfo2 getUserInfo() {
        if (userInfo == null) {
            String json = PreferenceStore.getInstance().getString(KEY_USER_INFO, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    userInfo = gson.fromJson(json, UserInfo2.class);
                } catch (JsonSyntaxException e) {
                    // Bad JSON is treated the same as no stored record.
                    userInfo = null;
                }
            }
        }
        return userInfo != null ? userInfo : new UserInfo2();
    }

    public UserInfo2 getUser() {
        return getUserInfo();
    }

    public UserInfo2 getCurrentUser() {
        return getUserInfo();
    }

    public synchronized void setUserInfo(UserInfo2 info) {
        // The cache and the store are kept in step; null clears both, so the next getUserInfo
        // returns an empty record.
        userInfo = info;
        PreferenceStore.getInstance().putString(KEY_USER_INFO, info == null ? null : gson.toJson(info));
    }

    public String getRealname() {
        return getUserInfo().getRealname();
    }

    public String getRealName() {
        return getRealname();
    }

    public String getAvatar() {
        return getUserInfo().getAvatar();
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    public String getCompany() {
        return getUserInfo().getCompany();
    }

    public String getPosition() {
        return getUserInfo().getJob();
    }

    public String getLocation() {
        return getUserInfo().getLocation();
    }

    public String getCity() {
        return getUserInfo().getCity();
    }

    public String getMobile() {
        return getUserInfo().getMobile();
    }

    public boolean hasMobile() {
        // Both a null and an empty mobile count as no mobile.
        return !TextUtils.isEmpty(getMobile());
    }

    public String getUserName() {
        return getUserInfo().getUsername();
    }

    public String getSex() {
        return getUserInfo().getSex();
    }

    public int getAge() {
        return getUserInfo().getAge();
    }

    public List<UserLabel> getLabels() {
        return getUserInfo().getLabels();
    }

    /** Logs out: forgets the old user record and the current account. */
    public void logout() {
        // The old record is cleared first, then the current account, so from here on getUserInfo
        // gives an empty record.
        setUserInfo(null);
        AccountHelper.getInstance().clearAccount();
    }

    public String getEmail() {
        return getUserInfo().getEmail();
    }

    public String getComment() {
        return getUserInfo().getComment();
    }

    public String getProfession() {
        return getUserInfo().getJob();
    }

    public String getTutorRealName() {
        return getRealname();
    }

    public String getTutorApplyState() {
        return getUserInfo().getTutorApplyState();
    }

    public void saveUserInfo(UserInfo2 info) {
        setUserInfo(info);
    }

    /** How the user logged in last: "mobile", "weixin" or "weibo". */
    private String getAuthApproach() {
        // The stored value is the approach requestToken was given: login's authApproach exactly as
        // the caller passed it, and for weixin the party "weixin" rather than the service's
        // "weixin_app". That is why isWeixinLogin matches after a weixin login.
        return PreferenceStore.getInstance().getString(KEY_AUTH_APPROACH, null);
    }

    public boolean isMobileLogin() {
        return "mobile".equals(getAuthApproach());
    }

    public boolean isWeixinLogin() {
        return "weixin".equals(getAuthApproach());
    }

    public boolean isWeiboLogin() {
        return "weibo".equals(getAuthApproach());
    }

    /** Asks for a login (the current app's login screen answers). */
    public void requestLogin(byte type, String from) {
        // Passes the weakly held screen, which is null once that screen has been collected.
        NetworkErrorHandler.requireLogin(getContext(), type, from);
    }

    public void showLogin(byte type) {
        requestLogin(type, null);
    }

    /**
     * Logs in with an identity and its secret (mobile and password or verification code) through
     * the current auth service's password grant (oauth/jwt); the token is kept as the current
     * app's login.
     */
    public void login(String authApproach, String identity, String password, SuccessListener<Token> successListener,
                      ErrorListener errorListener, NetErrorListener netErrorListener) {
        Authentication authentication = new Authentication();
        authentication.setAuthApproach(authApproach);
        authentication.setGrantType("password");
        authentication.setUsername(identity);
        authentication.setPassword(password);
        // authApproach is both sent to the service and stored, so isMobileLogin becomes true only
        // when the caller passed exactly "mobile".
        requestToken(authApproach, authentication, successListener, errorListener, netErrorListener);
    }

    /**
     * Logs in with a third party's account. Weixin is the current auth service's weixin_app
     * approach (openid and access token); it has none for other parties, which are told as an
     * error.
     */
    public void thirdPartyLogin(String party, String uid, String accessToken, SuccessListener<Token> successListener,
                                ErrorListener errorListener, NetErrorListener netErrorListener) {
        // A null or non-weixin party gets the not_supported error at once, and no token request is
        // sent.
        if (!"weixin".equals(party)) {
            reportUnsupported(errorListener, "不支持的登录方式");
            return;
        }
        Authentication authentication = new Authentication();
        authentication.setAuthApproach("weixin_app");
        authentication.setGrantType("password");
        authentication.setUsername(uid);
        authentication.setPassword(accessToken);
        // requestToken is given the party, not "weixin_app", and that party is what it stores as
        // the last approach.
        requestToken(party, authentication, successListener, errorListener, netErrorListener);
    }

    public void loginWithThird(String party, String uid, String accessToken, SuccessListener<Token> successListener,
                               ErrorListener errorListener, NetErrorListener netErrorListener) {
        thirdPartyLogin(party, uid, accessToken, successListener, errorListener, netErrorListener);
    }

    private void requestToken(final String approach, Authentication authentication,
                              final SuccessListener<Token> successListener, ErrorListener errorListener,
                              NetErrorListener netErrorListener) {
        // Sent with the basic header set from MentorAPIHeadersHelper, while the bind calls in
        // ThirdPartyAuthApi use the full set.
        Observable<JWTDetail> request = Mentorauthv2NetManager.getInstance()
                .headers(MentorAPIHeadersHelper.getInstance().getBasicHeaders())
                .create(AUTHENTICATIONApi.class)
                .postOauthJwt(null, authentication);
        // The map runs off the main thread, before OldApiRequests switches to the main thread. So
        // the token and the approach are saved before the success listener runs, and the listener
        // can already read getAccessToken.
        deliver(request.map(new Func1<JWTDetail, Token>() {
            @Override
            public Token call(JWTDetail detail) {
                // The map runs only on success, so a failed request leaves the previous login and
                // approach in place.
                AccountHelper.getInstance().writeTokenDetail(detail);
                PreferenceStore.getInstance().putString(KEY_AUTH_APPROACH, approach);
                Token token = new Token();
                // Only the access token reaches the listener; the rest of the JWT detail is held
                // by AccountHelper.
                token.setToken(detail.getAccessToken());
                return token;
            }
        }), successListener, errorListener, netErrorListener);
    }

    /**
     * Reads the logged-in account from the current API (self) and keeps it, as the current app's
     * account and in the old user record.
     */
    public void fetchUserInfo(SuccessListener<UserInfo2> successListener, ErrorListener errorListener,
                              NetErrorListener netErrorListener) {
        Observable<AccountDetail> request = Mentorv1NetManager.getInstance().create(SELFApi.class).getSelf(null);
        deliver(request.map(new Func1<AccountDetail, UserInfo2>() {
            @Override
            public UserInfo2 call(AccountDetail detail) {
                // The current app's account is written first, then the old record is merged and
                // saved.
                AccountHelper.getInstance().writeAccountDetail(detail);
                // Starts from the kept record, so fields that self does not carry, such as
                // company, job or labels, stay as last saved. Only id, name, avatar, mobile and
                // status are overwritten before setUserInfo caches and stores the merged record.
                UserInfo2 info = getUserInfo();
                info.setId(detail.getUid());
                info.setName(detail.getName());
                info.setAvatar(detail.getAvatar());
                info.setMobile(detail.getMobile());
                info.setStatus(detail.getStatus());
                setUserInfo(info);
                return info;
            }
        }), successListener, errorListener, netErrorListener);
    }

    public void retrieveUserInfo(SuccessListener<UserInfo2> successListener, ErrorListener errorListener,
                                 NetErrorListener netErrorListener) {
        fetchUserInfo(successListener, errorListener, netErrorListener);
    }

    public void fetchUserInfo(RequestCallback<UserInfo2> callback) {
        // One RequestCallback serves as the success, error and network-error listener.
        fetchUserInfo(callback, callback, callback);
    }

    public void refreshUserInfo(SuccessListener<UserInfo2> successListener, ErrorListener errorListener,
                                NetErrorListener netErrorListener) {
        fetchUserInfo(successListener, errorListener, netErrorListener);
    }

    public void requestUserInfo(SuccessListener<UserInfo2> successListener, ErrorListener errorListener,
                                NetErrorListener netErrorListener, String from) {
        fetchUserInfo(successListener, errorListener, netErrorListener);
    }

    public void requestMyInfo(RequestCallback<UserInfo2> callback) {
        fetchUserInfo(callback);
    }

    /** The current API registers accounts through the mobile login only: told as an error. */
    public void registerUser(boolean isThirdParty, String from, CreateUserData data, SuccessListener<UserInfo2> successListener,
                             ErrorListener errorListener, NetErrorListener netErrorListener) {
        // Answers at once with a 404 not_supported error; the success listener is never called.
        reportUnsupported(errorListener, "请使用手机号登录注册");
    }

    public void registerUser(String from, CreateUserData data, RequestCallback<UserInfo2> callback) {
        reportUnsupported(callback, "请使用手机号登录注册");
    }

    /** The current API hands out no avatar upload token: told as an error. */
    public void fetchAvatarToken(SuccessListener<AvatarImageToken> successListener, ErrorListener errorListener,
                                 NetErrorListener netErrorListener) {
        reportUnsupported(errorListener, "暂不支持上传头像");
    }

    /*
     * The old user record's updates and the tutor's settings and application have no endpoint in
     * the current services: each is told as an error.
     */

    public void modifyUserInfo(ModifyUserData data, SuccessListener<UserInfo2> successListener,
                               ErrorListener errorListener, NetErrorListener netErrorListener) {
        reportUnsupported(errorListener, "暂不支持修改资料");
    }

    public void modifyMeetCountSetting(MeetCountSetting setting, RequestCallback<UserInfo2> callback) {
        reportUnsupported(callback, "暂不支持修改约见设置");
    }

    public void updateOverflow(OverflowReq overflowReq, RequestCallback<UserInfo2> callback) {
        reportUnsupported(callback, "暂不支持修改约见设置");
    }

    public void editMobileShow(MobileNumShow mobileNumShow, SuccessListener<UserInfo2> successListener,
                               ErrorListener errorListener, NetErrorListener netErrorListener) {
        reportUnsupported(errorListener, "暂不支持修改约见设置");
    }

    public void getTutorApplyInfo(RequestCallback<ApplyTutorData> callback) {
        reportUnsupported(callback, "暂不支持行家申请");
    }

    /**
     * Shared by every unsupported call here and in the other old APIs. No request is made; the
     * error is told synchronously on the caller's thread with status 404 and code not_supported,
     * and nothing happens for a null listener.
     */
    public static void reportUnsupported(ErrorListener errorListener, String message) {
        if (errorListener != null) {
            ErrorData errorData = new ErrorData();
            errorData.setCode("not_supported");
            errorData.setMessage(message);
            errorListener.onRequestError(404, errorData);
        }
    }

    /** Runs the request off the main thread and tells its outcome to the listeners (each may be null). */
    static <T> void deliver(Observable<T> request, final SuccessListener<T> successListener,
                                    final ErrorListener errorListener, final NetErrorListener netErrorListener) {
        // The true flag makes an error body that cannot be read arrive as an ErrorData carrying
        // the exception's message, never as null as with the plain OldApiRequests.run.
        OldApiRequests.run(request, successListener, errorListener, netErrorListener, true);
    }

    static ErrorData readErrorData(HttpException httpException) {
        ErrorData errorData = null;
        try {
            // A missing response or error body skips parsing and goes straight to the fallback
            // below.
            if (httpException.response() != null && httpException.response().errorBody() != null) {
                // Gson returns null for an empty body, and that case also falls through to the
                // fallback.
                errorData = new Gson().fromJson(httpException.response().errorBody().string(), ErrorData.class);
            }
        } catch (IOException | JsonSyntaxException ignored) {
            // an unreadable body is told with the exception's message below
        }
        // For example, a 500 whose body is not JSON yields an ErrorData with no code set and with
        // the exception's message.
        if (errorData == null) {
            errorData = new ErrorData();
            errorData.setMessage(httpException.message());
        }
        return errorData;
    }

    /** Reads the logged-in account afresh (as fetchUserInfo). */
    public void getUserInfo(SuccessListener<UserInfo2> successListener, ErrorListener errorListener,
                            NetErrorListener netErrorListener) {
        // The no-argument getUserInfo reads the kept record, while this overload asks the server
        // and saves the answer.
        fetchUserInfo(successListener, errorListener, netErrorListener);
    }

    public String getName() {
        return getUserInfo().getName();
    }

    /** The kept record's meet limit per week, as last read. */
    public int getMeetCountUpperLimit() {
        // Read from the kept record, so no request is made and the value is whatever the last
        // fetch or save left.
        return getUserInfo().getPerWeekMeetsCountUpperLimit();
    }

    /** Whether the kept record shows the tutor's mobile, as last read. */
    public boolean isShowMobile() {
        return getUserInfo().isShowMobile();
    }
}
