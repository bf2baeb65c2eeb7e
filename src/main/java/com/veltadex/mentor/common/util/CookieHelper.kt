/*
 * Writes the app's WebView cookies through the shared CookieManager. initCookies picks the path
 * from account state: signed in sets default, old-meet and masked-ball cookies; signed out clears
 * everything and restores the defaults. The default cookies go to every host in zaihHostList,
 * while the other two cookies go to single hosts from helper functions.
 */
package com.veltadex.mentor.common.util

import android.webkit.CookieManager
import com.veltadex.mentor.common.helper.ApplicationHelper
import com.veltadex.mentor.feature.analysis.util.ImidUtil
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.maskedball.model.util.getCookieContent
import com.veltadex.mentor.feature.maskedball.model.util.getMaskedBallHostDefault
import com.veltadex.mentor.feature.me.utils.getOldMeetWebviewHost

object CookieHelper {

    val zaihHostList = arrayOf("host-one.example", "host-two.example", "host-three.example", "host-four.example")
    /**
     * Each host is added twice, bare and with a leading dot, so the four hosts give eight cookie
     * URLs.
     */
    private val cookieUrlList = mutableListOf<String>().apply {
        for (zaihHost in zaihHostList) {
            add(zaihHost)
            add(".$zaihHost")
        }
    }

    fun initCookies() {
        val accountHelper = AccountHelper.getInstance()
        if (accountHelper.isAccountValid) {
            updateAllCookies()
        } else {
            removeAllCookies()
        }
    }

    fun updateAllCookies() {
        setDefaultCookies()
        setCookiesForOldMeetUrl()
        setCookiesForMaskedBallUrl()
    }

    private fun setDefaultCookies() {
        with(mutableListOf<String>()) {
            // imid and app_version are always sent; uid and JWT are added only when the account
            // holds them, so a signed-out call after removeAllCookies sets just the first two.
            add("imid=${ImidUtil.getImid(ApplicationHelper.getApplicationContext())}")
            add("app_version=4.9.7")
            with(AccountHelper.getInstance()) {
                accountDetail?.uid?.let {
                    add("uid=$it")
                }
                accessToken?.let {
                    add("JWT=$it")
                }
            }

            // Every cookie goes to every URL: with all four cookies that is 4 × 8 = 32 setCookie
            // calls.
            for (cookie in this) {
                for (cookieUrl in cookieUrlList) {
                    CookieManager.getInstance().setCookie(cookieUrl, cookie)
                }
            }
        }
    }

    private fun setCookiesForOldMeetUrl() {
        val cookieUrl = getOldMeetWebviewHost()
        CookieManager.getInstance().setCookie(cookieUrl, "is_falcon=True")

    }

    private fun setCookiesForMaskedBallUrl() {
        val cookieContent = getCookieContent()
        // A null or empty cookie string leaves the masked-ball host untouched rather than writing
        // an empty cookie.
        if (cookieContent.isNullOrEmpty()) return
        CookieManager.getInstance().setCookie(getMaskedBallHostDefault(), cookieContent)
    }

    /**
     * 移除所有 cookie，并重新初始化
     */
    fun removeAllCookies() {
        // A null callback means the caller is not told when removal finishes.
        CookieManager.getInstance().removeAllCookies(null)
        setDefaultCookies()
    }

}
