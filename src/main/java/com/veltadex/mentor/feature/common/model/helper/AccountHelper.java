package com.veltadex.mentor.feature.common.model.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;
import com.veltadex.mentor.feature.common.model.event.LoginEvent;
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorv1.model.AccountDetail;

/**
 * The logged-in account: its JWT access token and its account detail, both kept in the settings
 * so a login survives a restart. The login gate is {@link #isAccountValidAuto(String)}.
 */
public final class AccountHelper {

    private static final String KEY_ACCESS_TOKEN = "account_access_token";
    private static final String KEY_ACCOUNT_DETAIL = "account_detail";
    private static final String KEY_COLLECT_LIST_USER_ID = "collect_list_user_id";

    private static final AccountHelper INSTANCE = new AccountHelper();

    private final Gson gson = new Gson();

    private String accessToken;
    private AccountDetail accountDetail;
    private boolean loaded;

    private AccountHelper() {
    }

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    private synchronized void load() {
        if (!loaded) {
            loaded = true;
            accessToken = SharedPreferencesHelper.getString(KEY_ACCESS_TOKEN, null);
            try {
                accountDetail = gson.fromJson(SharedPreferencesHelper.getString(KEY_ACCOUNT_DETAIL, null), AccountDetail.class);
            } catch (JsonSyntaxException e) {
                accountDetail = null;
            }
        }
    }

    public synchronized String getAccessToken() {
        load();
        return accessToken;
    }

    public synchronized AccountDetail getAccountDetail() {
        load();
        return accountDetail;
    }

    public synchronized void writeTokenDetail(JWTDetail tokenDetail) {
        load();
        accessToken = tokenDetail == null ? null : tokenDetail.getAccessToken();
        SharedPreferencesHelper.putString(KEY_ACCESS_TOKEN, accessToken);
    }

    public synchronized void writeAccountDetail(AccountDetail detail) {
        load();
        accountDetail = detail;
        SharedPreferencesHelper.putString(KEY_ACCOUNT_DETAIL, detail == null ? null : gson.toJson(detail));
    }

    /**
     * Logged in: a token and the account it belongs to.
     */
    public boolean isAccountValid() {
        return !TextUtils.isEmpty(getAccessToken()) && getAccountDetail() != null;
    }

    /**
     * The login gate of protected actions: when nobody is logged in it asks MainActivity to show
     * the login (or first the privacy policy) and returns false.
     *
     * @param from where the login was asked for; handed back in LoginSuccessfullyEvent
     */
    public boolean isAccountValidAuto(String from) {
        if (isAccountValid()) {
            return true;
        }
        GKEventBus.post(new LoginEvent(from));
        return false;
    }

    /**
     * A mentor is an account whose tier is above stone, iron and bronze.
     */
    public boolean isMentor() {
        AccountDetail detail = getAccountDetail();
        if (detail == null || detail.getTier() == null) {
            return false;
        }
        String tier = detail.getTier();
        return !"stone".equals(tier) && !"iron".equals(tier) && !"bronze".equals(tier);
    }

    /**
     * Whether uid is the logged-in account. An empty uid never is.
     */
    public boolean isSelf(String uid) {
        AccountDetail detail = getAccountDetail();
        return !TextUtils.isEmpty(uid) && detail != null && uid.equals(detail.getUid());
    }

    /**
     * Logs out: forgets token and account, then posts LogoutSuccessfullyEvent.
     */
    public void clearAccount() {
        synchronized (this) {
            loaded = true;
            accessToken = null;
            accountDetail = null;
            SharedPreferencesHelper.remove(KEY_ACCESS_TOKEN);
            SharedPreferencesHelper.remove(KEY_ACCOUNT_DETAIL);
        }
        GKEventBus.post(new LogoutSuccessfullyEvent());
    }

    public void clearCollectListUserId() {
        SharedPreferencesHelper.remove(KEY_COLLECT_LIST_USER_ID);
    }
}
