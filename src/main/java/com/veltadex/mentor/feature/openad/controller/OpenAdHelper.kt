/*
 * Loads the open-screen ad from OpenAdService and shows it in an OpenAdDialogFragment. The ad is
 * shown only if the requesting fragment is still visible, the activity has the main pager on top,
 * the ad's redirect type is supported, and its id differs from the id stored in shared
 * preferences. writeOpenAdId records the stored id, and handleOpenAd hands a chosen ad to
 * OpenAdJumpInfoHelper to open its target.
 */
package com.veltadex.mentor.feature.openad.controller

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.feature.main.view.fragment.MainPagerFragment
import com.veltadex.mentor.feature.openad.model.OpenAdService
import com.veltadex.mentor.feature.openad.view.OpenAdDialogFragment
import com.veltadex.mentor.mentorv1.model.Advertisement

import rx.functions.Action1

object OpenAdHelper {

    fun getOpenAd(fragment: Fragment) {
        OpenAdService.openAd()
                .subscribe(object : Action1<Advertisement?> {
                    override fun call(openAd: Advertisement?) {
                        // The result arrives asynchronously, so by then the fragment may be hidden
                        // or detached; either case drops the ad.
                        if (!fragment.isVisible) {
                            return
                        }
                        val fragmentActivity = fragment.activity ?: return
                        if (isTopFragment(fragmentActivity)) {
                            showOpenAdDialog(openAd, fragmentActivity)
                        }
                    }
                }, IgnoreThrowableAction1())
    }

    /**
     * For a GKActivity, this is true only when its main fragment is a MainPagerFragment and no top
     * fragment is stacked over it; any other FragmentActivity counts as on top.
     */
    internal fun isTopFragment(fragmentActivity: FragmentActivity): Boolean {
        if (fragmentActivity is GKActivity) {
            if (fragmentActivity.fragment is MainPagerFragment && fragmentActivity.topFragment == null) {
                return true
            }
            return false
        }
        return true
    }

    internal fun showOpenAdDialog(openAd: Advertisement?, fragmentActivity: FragmentActivity) {
        if (openAd == null || openAd.redirectType == null) {
            return
        }
        val redirectType: String = openAd.redirectType ?: return
        // Only these six redirect types reach the dialog; any other value is ignored.
        val legalRedirectTypeList = arrayListOf(
                "url",
                "juhui",
                "mentor_detail",
                "juhui_detail",
                "topic_detail",
                "mentor_album"
        )
        if (legalRedirectTypeList.contains(redirectType)) {
            // The id is converted to an integer before becoming a string, so the comparison key
            // has no fractional part.
            val openAdId = openAd.id.toInt().toString()
            val localOpenAdId = readOpenAdId()
            showOpenAdDialogImpl(openAd, openAdId, localOpenAdId, fragmentActivity)
        }
    }

    private fun showOpenAdDialogImpl(
            openAd: Advertisement,
            openAdId: String?,
            localOpenAdId: String?,
            fragmentActivity: FragmentActivity
    ) {
        if (openAdId == null) {
            return
        }
        // An ad whose id equals the stored id is not shown again.
        if (openAdId != localOpenAdId) {
            val fragmentManager = fragmentActivity.supportFragmentManager
            val existingDialog = fragmentManager
                    .findFragmentByTag("OpenAdDialogFragment")
            // A dialog already under the tag is reused and given the new ad, so two ad dialogs
            // never stack. A different fragment under the tag is removed in the same transaction
            // that adds the new dialog.
            if (existingDialog is OpenAdDialogFragment) {
                existingDialog.updateOpenAd(openAd)
            } else {
                val transaction = fragmentManager.beginTransaction()
                if (existingDialog != null) {
                    transaction.remove(existingDialog)
                }
                OpenAdDialogFragment.newInstance(openAd).show(transaction, "OpenAdDialogFragment")
            }
        }
    }

    private const val SPK_OPEN_AD_ID = "open_ad_id"

    fun readOpenAdId(): String? {
        return SharedPreferencesHelper.getString(SPK_OPEN_AD_ID, null)
    }

    private fun writeOpenAdId(openAdId: String?) {
        SharedPreferencesHelper.putString(SPK_OPEN_AD_ID, openAdId)
    }

    fun writeOpenAdId(openAd: Advertisement?) {
        val localOpenAdId = readOpenAdId()
        val openAdId = openAd?.id.toString()
        if (openAdId != localOpenAdId) {
            writeOpenAdId(openAdId)
        }
    }

    fun handleOpenAd(openAd: Advertisement?) {
        if (openAd == null) {
            return
        }
        OpenAdJumpInfoHelper.handleOpenAdJumpInfo(openAd)
    }

}
