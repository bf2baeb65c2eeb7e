/*
 * Opens the screen an ad points to, based on its redirectType. For mentor_detail, topic_detail and
 * mentor_album, redirectUrl carries an identifier; for url it carries the address to load. Every
 * screen receives the "open_show" source and the ad id. A null or empty type, a null redirectUrl
 * or an unmatched type opens nothing.
 */
package com.veltadex.mentor.feature.openad.controller

import android.text.TextUtils

import com.veltadex.mentor.feature.album.view.fragment.MentorAlbumFragment
import com.veltadex.mentor.feature.common.model.util.addSaFrom2Url
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.mentor.view.fragment.TopicDetailFragment
import com.veltadex.mentor.mentorv1.model.Advertisement

object OpenAdJumpInfoHelper {

    fun handleOpenAdJumpInfo(openAd: Advertisement) {
        val redirectType = openAd.redirectType
        // Converted the same way as in OpenAdHelper, so screens receive the same id string that
        // the dialog compares.
        val openAdId = openAd.id.toInt().toString()
        if (!TextUtils.isEmpty(redirectType)) {
            when (redirectType) {
                "mentor_detail" -> {
                    openAd.redirectUrl?.let { mentorId ->
                        MentorInfoFragment.newInstance(mentorId, null, "open_show", openAdId).show()
                    }
                }
                "topic_detail" -> {
                    // The redirect value must be a numeric string here, because toInt throws
                    // NumberFormatException otherwise.
                    openAd.redirectUrl?.let { topicId ->
                        TopicDetailFragment.newInstance(topicId.toInt(), "open_show", openAdId).show()
                    }
                }
                "mentor_album" -> {
                    openAd.redirectUrl?.let { albumId ->
                        MentorAlbumFragment.newInstance(albumId, "open_show", openAdId).show()
                    }
                }
                "url" -> {
                    // The address first goes through addSaFrom2Url with the same source and ad id,
                    // and the browser fragment then opens the resulting address.
                    openAd.redirectUrl?.let { url ->
                        BrowserFragment.newInstance(
                            null,
                            addSaFrom2Url(url, "open_show", openAdId),
                            false
                        ).show()
                    }
                }
                "juhui" -> {

                }
            }
        }
    }

}
