package com.veltadex.mentor.feature.web

import android.content.Intent
import android.os.Handler
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.feature.album.view.fragment.MentorAlbumFragment
import com.veltadex.mentor.feature.collection.view.fragment.CollectListFragment
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.addSaFrom2Url
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.main.model.event.BackToMainPagerFragmentEvent
import com.veltadex.mentor.feature.meet.view.fragment.MeetDetailFragment
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

/**
 * 页面跳转Helper
 *
 * Intent Action = ACTION_VIEW
 * example = zaihapp://jump2page?type=xxx&url=xxx&id=xxx
 */
object Jump2PageHelper {

    private const val TAG = "Jump2PageHelper"

    private const val SCHEME_ZAIH_APP = "zaihapp"
    private const val HOST_SUPPORT = "jump2page"

    private const val HANDLE_INTENT_DELAY = 1500L

    private const val KEY_TYPE = "type"
    private const val KEY_URL = "url"
    private const val KEY_ID = "id"

    private const val TYPE_URL = "url"
    private const val TYPE_MEET_DETAIL = "meetdetail"
    private const val TYPE_ALBUM = "album"
    private const val TYPE_MENTOR_DETAIL = "mentordetail"
    private const val TYPE_WISH_LIST = "wishlist"
    private const val TYPE_HOMEPAGE = "homepage"

    /**
     * 判断Intent是否为Jump2Page的homepage类型
     *
     * @param intent 跳转Intent
     *
     * @return true or false
     */
    fun isFromHomepageType(intent: Intent?): Boolean {
        return intent?.run {
            action == Intent.ACTION_VIEW &&
                    scheme == SCHEME_ZAIH_APP &&
                    data?.host == HOST_SUPPORT &&
                    data?.getQueryParameter(KEY_TYPE) == TYPE_HOMEPAGE
        } ?: false
    }

    /**
     * Jump2Page处理Intent
     *
     * @param gkActivity 基类Activity
     * @param intent     跳转Intent
     */
    fun handleIntent(gkActivity: GKActivity, intent: Intent, isNewIntent: Boolean) {
        // A non-new intent is posted with a Handler on the calling thread's Looper. That Handler
        // keeps gkActivity referenced until the 1500 ms delay has passed.
        if (isNewIntent)
            handleIntentImpl(gkActivity, intent, isNewIntent)
        else
            Handler().postDelayed({
                // Intent执行延时1.5s
                handleIntentImpl(gkActivity, intent, isNewIntent)
            }, HANDLE_INTENT_DELAY)
    }

    private fun handleIntentImpl(activity: GKActivity, intent: Intent, isNewIntent: Boolean) {
        // Intents that are not ACTION_VIEW return before anything is logged.
        if (intent.action != Intent.ACTION_VIEW) return
        val scheme = intent.scheme
        val host = intent.data?.host
        val type = intent.data?.getQueryParameter(KEY_TYPE)
        val id = intent.data?.getQueryParameter(KEY_ID)
        val url = intent.data?.getQueryParameter(KEY_URL)

        GKLog.d(TAG, "scheme = $scheme, host = $host, type = $type, id = $id, url = $url")

        // Scheme and host are checked after logging, so links that don't match still appear in the
        // debug log.
        if (scheme != SCHEME_ZAIH_APP || host != HOST_SUPPORT) return
        jump2page(activity, isNewIntent, type, id, url)
    }

    private fun jump2page(activity: GKActivity,
                          isNewIntent: Boolean,
                          type: String?,
                          id: String?,
                          url: String?) {
        // A null or unknown type matches no branch and does nothing.
        when (type) {
            TYPE_URL -> {
                if (!url.isNullOrEmpty()) {
                    // The url gets the FROM_DEFAULT source added by addSaFrom2Url before the
                    // browser opens. A null or empty url opens nothing.
                    BrowserFragment.newInstance(null,
                                                addSaFrom2Url(url, FROM_DEFAULT, null),
                                                true,
                                                true,
                                                FROM_DEFAULT,
                                                null)
                            .show()
                }
            }
            TYPE_MEET_DETAIL -> {
                jump2MeetDetail(activity, id)
            }
            TYPE_ALBUM -> {
                // Album and mentor detail need a non-empty id, while wish list needs no
                // parameters.
                if (!id.isNullOrEmpty()) {
                    MentorAlbumFragment.newInstance(id, FROM_DEFAULT).show()
                }
            }
            TYPE_MENTOR_DETAIL -> {
                if (!id.isNullOrEmpty()) {
                    MentorInfoFragment.newInstance(id, saFrom = FROM_DEFAULT).show()
                }
            }
            TYPE_WISH_LIST -> {
                CollectListFragment.newInstance(FROM_DEFAULT).show()
            }
            TYPE_HOMEPAGE -> {
                // Homepage acts only on a new intent: it posts BackToMainPagerFragmentEvent and
                // tracks a screen view. A delayed first-launch intent of this type does nothing
                // here.
                if (isNewIntent) {
                    GKEventBus.post(BackToMainPagerFragmentEvent())
                    SaAppViewScreenHelper()
                            .apply {
                                viewScene = "首页"
                                from = FROM_DEFAULT
                            }
                            .track()
                }
            }
        }
    }

    private fun jump2MeetDetail(activity: GKActivity, id: String?) {
        // Opens nothing when the account is invalid or the id is null or empty.
        if (!AccountHelper.getInstance().isAccountValid()) return
        if (id.isNullOrEmpty()) return
        val fragment = activity.fragment
        // If the current fragment already shows the same meetId, it is refreshed instead of
        // opening a duplicate. A different id opens a new MeetDetailFragment.
        if (fragment is MeetDetailFragment) {
            // 查询当前的gkActivity中是否有相同的MeetDetailFragment
            if (id == fragment.meetId) {
                fragment.refresh()
                return
            }
        }
        MeetDetailFragment.newInstance(meetId = id, saFrom = FROM_DEFAULT).show()
    }

    /**
     * 来源(message_link, 消息推送链接)
     */
    const val FROM_DEFAULT = "message_link"
}
