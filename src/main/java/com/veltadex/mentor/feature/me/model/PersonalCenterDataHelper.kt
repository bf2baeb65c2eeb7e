/*
 * Holds the personal-center balance and account detail, and turns the account's review status into
 * a banner string. Each call to getReviewStatusStringAndUpdateSharedPreference reloads four
 * preference flags, then picks a message and writes false to the matching show flag, so a review
 * message comes back at most once until that flag is set again elsewhere.
 */
package com.veltadex.mentor.feature.me.model

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataHelper
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.mentorv1.model.AccountDetail

class PersonalCenterDataHelper(

    @SerializedName("self_balance")
    var balance: Int? = null,

    @SerializedName("account_detail")
    var accountDetail: AccountDetail? = null
) : DataHelper {

    private var showPending: Boolean = false
    private var showPassed: Boolean = false
    private var showRejected: Boolean = false
    private var isFirstLogin: Boolean = true

    fun getReviewStatusStringAndUpdateSharedPreference(): String {

        // A forbidden account returns the delisted label before any preference is read or cleared.
        if (accountDetail?.status == "forbidden") {
            return "已下架"
        }

        initData()

        // The edit-profile prompt is chosen only while the first-login preference (default true)
        // holds, the user is not a mentor and has no tags; a null account detail counts as having
        // no tags.
        return if (isFirstLogin && !AccountHelper.getInstance().isMentor() && !isTagExists()) {
            "编辑资料，让行家更了解你"
        } else {
            getReviewStatusStringz()
        }
    }

    private fun isTagExists(): Boolean {
        return accountDetail?.isTagsExists ?: false
    }

    /**
     * Each known status writes false to its own show key after initData has already read it, so
     * this call still uses the old value: pending, mentor and flag true give the pending text
     * once, then an empty string. A null or unknown status gives an empty string.
     */
    private fun getReviewStatusStringz(): String {
        var reviewStatusString = ""

        when (accountDetail?.reviewStatus) {
            "passed" -> {
                SharedPreferencesHelper.putBoolean("show_mentor_review_status_passed", false)
                if (showPassed && AccountHelper.getInstance().isMentor()) {
                    reviewStatusString = "恭喜您，资料已审核通过"
                }
            }
            "rejected" -> {
                SharedPreferencesHelper.putBoolean("show_mentor_review_status_rejected", false)
                if (showRejected) {
                    reviewStatusString = "很遗憾，资料未审核通过"
                }
            }
            "pending" -> {
                SharedPreferencesHelper.putBoolean("show_mentor_review_status_pending", false)
                if (showPending && AccountHelper.getInstance().isMentor()) {
                    reviewStatusString = "审核中"
                }
            }
        }
        return reviewStatusString
    }

    /**
     * Must run before getReviewStatusStringz, which relies on these values having been read before
     * it clears them.
     */
    private fun initData() {
        isFirstLogin =
            SharedPreferencesHelper.getBoolean("is_first_login_for_personal_center", true)
        showPending =
            SharedPreferencesHelper.getBoolean("show_mentor_review_status_pending")
        showPassed =
            SharedPreferencesHelper.getBoolean("show_mentor_review_status_passed")
        showRejected =
            SharedPreferencesHelper.getBoolean("show_mentor_review_status_rejected")
    }

    override fun clearData() {
        if (balance != null) balance = null
        if (accountDetail != null) accountDetail = null
    }
}
