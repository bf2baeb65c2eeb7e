package com.veltadex.mentor.feature.base.local.store;

import com.veltadex.mentor.api.UserManager;

/** The logged-in account's access token as the old screens ask for it. */
public final class AccountStore {

    private static final AccountStore INSTANCE = new AccountStore();

    private AccountStore() {
    }

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return UserManager.getInstance().getAccessToken();
    }
}
