package com.veltadex.mentor.feature.notification.controller

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.veltadex.mentor.common.GKLog

/**
 * Whether the user lets the app post notifications, and the way to the system page that changes
 * it.
 */
object AppNotificationHelper {

    private const val TAG = "AppNotificationHelper"

    /** Null when there is no context to ask with, so the state is unknown. */
    @JvmStatic
    fun areNotificationsEnabled(context: Context?): Boolean? {
        if (context == null) return null
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /** Opens the app's notification settings, or its app details page where that is missing. */
    @JvmStatic
    fun showNotificationSettings(activity: Activity?) {
        if (activity == null) return
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.packageName, null)))
        }
    }

    /**
     * Brings the analytics user profile's notification state up to date. The analytics SDK is
     * not part of this build, so the state is only logged.
     */
    @JvmStatic
    fun updateSaProfile(context: Context?) {
        val enabled = areNotificationsEnabled(context) ?: return
        GKLog.d(TAG, "notifications enabled: $enabled")
    }
}
