/*
 * Reads the current account's uid and name from AccountHelper and substitutes empty strings when
 * no account detail exists. It also offers the uid as a Long.
 */
package com.veltadex.mentor.common.util;

import android.text.TextUtils;

import com.veltadex.mentor.feature.common.model.helper.AccountHelper;
import com.veltadex.mentor.mentorv1.model.AccountDetail;

public final class UidUtil {

    private static final String DEFAULT_UID = "";
    private static final String DEFAULT_UNAME = "";

    public static String getUid() {
        final AccountDetail accountDetail = AccountHelper.getInstance().getAccountDetail();
        // Returns whatever the detail's getUid gives, and that value may itself be null.
        return accountDetail != null ? accountDetail.getUid() : DEFAULT_UID;
    }

    public static Long getUidLong() {
        final String uid = getUid();
        // TextUtils.isEmpty treats null and "" alike, so both lead to a null result.
        if (!TextUtils.isEmpty(uid)) {
            try {
                return Long.parseLong(uid);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static String getUName() {
        final AccountDetail accountDetail = AccountHelper.getInstance().getAccountDetail();
        if (accountDetail != null) {
            final String uName = accountDetail.getName();
            // A null name becomes an empty string.
            return uName != null ? uName : DEFAULT_UNAME;
        } else {
            return DEFAULT_UNAME;
        }
    }

}
