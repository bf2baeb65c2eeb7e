package com.veltadex.mentor.module.notification.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the app may show notifications, and the way to the system page that turns them on.
 */
object NotificationPermissionHelper {

    /** Null when there is no activity to ask with. */
    @JvmStatic
    fun isNotificationEnabled(activity: Activity?): Boolean? {
        return activity?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() }
    }

    @JvmStatic
    fun openNotificationSettings(activity: Activity?) {
        activity ?: return
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }
}
