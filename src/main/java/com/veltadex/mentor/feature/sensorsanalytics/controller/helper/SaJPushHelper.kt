/*
 * Groups push-notification tracking in one object. Two private wrappers each pass a fixed event
 * name, together with the intent, to a shared track step. handleIntent and updateRegistrationId
 * are marked @JvmStatic, so Java callers can reach them as static methods.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.helper

import android.content.Intent
import com.veltadex.mentor.common.helper.ApplicationHelper

object SaJPushHelper {

    private const val TAG = "SaJPushHelper"

    /**
     * jPush 生成的 registration id
     */
    private const val KEY_PUSH_REGISTRATION_ID = "jgId"

    private const val EVENT_APP_RECEIVED_NOTIFICATION = "AppReceivedNotification"
    private const val EVENT_APP_OPEN_NOTIFICATION = "AppOpenNotification"

    @JvmStatic
    fun handleIntent(intent: Intent) {
        intent.action
    }

    private fun track(intent: Intent, eventName: String) {
    }

    /**
     * Adds the received-notification event name, so callers pass only the intent.
     */
    private fun trackAppReceivedNotification(intent: Intent) {
        track(intent, EVENT_APP_RECEIVED_NOTIFICATION)
    }

    private fun trackAppOpenNotification(intent: Intent) {
        track(intent, EVENT_APP_OPEN_NOTIFICATION)
    }

    @JvmStatic
    fun updateRegistrationId() {
        ApplicationHelper.applicationContext
    }

}
