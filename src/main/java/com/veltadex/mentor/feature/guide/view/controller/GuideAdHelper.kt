/*
 * Shows, reads and acts on the guide advertisement. getGuideAd shows the ad dialog only when the
 * calling fragment is visible and the activity has no top fragment. An ad dialog that is already
 * open is updated instead of being shown a second time. readGuidanceAd loads the stored ad as
 * JSON, and handleGuideAd passes a non-null ad on for navigation.
 */
package com.veltadex.mentor.feature.guide.view.controller

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.feature.guide.view.dialog.GuideAdDialogFragment
import com.veltadex.mentor.mentorv1.model.GuidanceAd

object GuideAdHelper {

    fun getGuideAd(fragment: Fragment, guidanceAd: GuidanceAd) {
        // The fragment must be visible and attached to an activity, otherwise nothing is shown.
        if (fragment.isVisible) {
            fragment.activity?.let {
                if (isTopFragmentNull(it)) {
                    showOpenAdDialogImpl(guidanceAd, it)
                }
            }

        }
    }

    private fun isTopFragmentNull(fragmentActivity: FragmentActivity): Boolean {
        // An activity that is not a GKActivity counts as having no top fragment, so the dialog may
        // show there.
        return (fragmentActivity !is GKActivity) || (fragmentActivity.topFragment == null)
    }

    private fun showOpenAdDialogImpl(guidanceAd: GuidanceAd,
                                     fragmentActivity: FragmentActivity) {

        with(fragmentActivity.supportFragmentManager) {
            // The same tag string is used to find the dialog and to show it, so both uses must
            // stay identical.
            findFragmentByTag("GuideAdDialogFragment").let {
                if (it is GuideAdDialogFragment) {
                    it.updateOpenAd(guidanceAd)
                } else {
                    beginTransaction().apply {
                        // Another fragment holding the tag is removed in the transaction that
                        // show() commits.
                        if (it != null) {
                            remove(it)
                        }
                    }.let {
                        GuideAdDialogFragment.newInstance(guidanceAd)
                                .show(it, "GuideAdDialogFragment")
                    }
                }
            }
        }
    }

    /**
     * The ad is read as JSON from the "has_write_guidance_ad" preference. Any exception while
     * parsing yields null.
     */
    fun readGuidanceAd() = try {

        Gson().fromJson<GuidanceAd>(SharedPreferencesHelper.getString("has_write_guidance_ad"),
                object : TypeToken<GuidanceAd>() {}.type)

    } catch (e: Exception) {
        null
    }

    /**
     * A null ad is ignored.
     */
    fun handleGuideAd(guidanceAd: GuidanceAd?) {
        if (guidanceAd != null) {
            GuideAdJumpInfoHelper.handleGuideAdJumpInfo(guidanceAd)
        }
    }
}
