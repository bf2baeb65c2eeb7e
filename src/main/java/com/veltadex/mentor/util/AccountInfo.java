package com.veltadex.mentor.util;

import android.content.Context;

import com.veltadex.mentor.api.UserManager;

/** The logged-in account's details kept on the device. */
public final class AccountInfo {

    private AccountInfo() {
    }

    /** The account's mobile number, null when none is stored. */
    public static String getMobile(Context context) {
        return UserManager.getInstance().getMobile();
    }
}
