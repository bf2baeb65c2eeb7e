/*
 * Builds WeChat shares of a mentor through WeixinHelper, either as a mini program card or as a web
 * page posted to Moments. The mini program share needs the card image bytes first: callers
 * subscribe to getShareMentorObservable and pass the bytes to shareMiniProgram. The Moments share
 * needs no download, because it passes the avatar URL as the thumbnail.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.file.controller.helper.FileDownloadHelper
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper
import com.veltadex.mentor.mentorv1.model.Mentor
import rx.Observable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object MentorShareHelper {
    private const val MINI_PROGRAM_UTM_SOURCE = "?utm_source=zhappshare"
    private const val MINI_PROGRAM_MENTOR_PATH = "/pages/subPackages/card/main?id="
    const val MINI_PROGRAM_NAME = "pages/index/main?redirect="
    const val MINI_PROGRAM_WEB_PAGE = "https://www.mentor-share.example"
    const val MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID"

    /**
     * Appends an image-processing query to the card image URL and downloads it; nothing is fetched
     * until the returned Observable is subscribed.
     */
    fun getShareMentorObservable(mentor: Mentor?): Observable<ByteArray> {
        return FileDownloadHelper.downloadFile(
                "${mentor?.cardImage}" + "?imageMogr2/format/jpg/size-limit/128k!"
        )
    }

    fun shareMiniProgram(isSelf: Boolean, cardImageByteArray: ByteArray, mentor: Mentor, pageId: Int) {
        // Your own card gets a fixed title. Anyone else's names the current account (or a default
        // word if it has no name), then the mentor's title and name.
        var title = if (isSelf) {
            "这是我的名片"
        } else {
            "${AccountHelper.getInstance().accountDetail?.name ?: "好友"}推荐了${mentor.title}-${mentor.name}"
        }

        WeixinHelper.getInstance().shareMiniProgram(
                MINI_PROGRAM_WEB_PAGE,
                MINI_PROGRAM_ID,
                genPath(mentor),
                title,
                title,
                cardImageByteArray,
                pageId
        )
    }


    private fun genPath(mentor: Mentor): String {
        var path = ""
        try {
            // For uid 42 this gives
            // pages/index/main?redirect=%2Fpages%2FsubPackages%2Fcard%2Fmain%3Fid%3D42%3Futm_source%3Dzhappshare.
            // Encoding keeps the inner ? and = inside one redirect value. If encoding fails, the
            // plain index page is used.
            path = MINI_PROGRAM_NAME + URLEncoder.encode("$MINI_PROGRAM_MENTOR_PATH${mentor.uid}$MINI_PROGRAM_UTM_SOURCE", "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            GKLog.d("TAG", e.message)
            path = "pages/index/main"
        }

        return path
    }

    fun shareMentor2WechatMoment(eventFilter: Int, mentor: Mentor) {
        var targetUrl = getTargetUrl(mentor)
        var title = getTitle(mentor)
        var thumbImageUrl: String? = getThumbUrl(mentor)

        // The title is sent as both the title and the description.
        WeixinHelper.getInstance().shareWebPage(
                targetUrl,
                title,
                title,
                thumbImageUrl,
                true,
                eventFilter
        )
    }

    private fun getTitle(mentor: Mentor): String =
            getTargetName(mentor) + " - " + mentor.title + "，欢迎来「在行」与我交流～"

    private fun getThumbUrl(mentor: Mentor): String? = mentor.avatar

    fun getTargetUrl(mentor: Mentor): String {
        // For uid 42 the URL ends in /mentors/42?utm_source=appShare_moment.
        return "https://www.mentor-share.example/falcon/mobile/mentors/${mentor.uid}".addUtmSource(false)
    }

    private fun String.addUtmSource(isMessage: Boolean) = "$this?utm_source=appShare_${if (isMessage) "message" else "moment"}"


    /**
     * Uses nickname when name is null or empty.
     */
    private fun getTargetName(mentor: Mentor) = if (mentor.name.isNullOrEmpty()) mentor.nickname else mentor.name
}
