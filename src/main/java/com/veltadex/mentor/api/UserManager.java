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
import com.veltadex.mentor.mentorv1.model.AccountDetail;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The old screens' view of the logged-in user. The login itself (token, account id, mentor or
 * not) is the current app's AccountHelper; the old user record (UserInfo2) is kept beside it in
 * the PreferenceStore and read field by field.
 */
public final class UserManager {

    private static final String KEY_USER_INFO = "user_info";

    private static final UserManager INSTANCE = new UserManager();

    private final Gson gson = new Gson();

    private WeakReference<Context> contextReference = new WeakReference<>(null);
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
        return detail == null || detail.getUid() == null ? "" : detail.getUid();
    }

    /** A tutor is a mentor account; his tutor id is his account id. */
    public String getTutorId() {
        return getUserId();
    }

    public boolean isMentor() {
        return AccountHelper.getInstance().isMentor();
    }

    public synchronized UserInfo2 getUserInfo() {
        if (userInfo == null) {
            String json = PreferenceStore.getInstance().getString(KEY_USER_INFO, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    userInfo = gson.fromJson(json, UserInfo2.class);
                } catch (JsonSyntaxException e) {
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
        setUserInfo(null);
        AccountHelper.getInstance().clearAccount();
    }
}
