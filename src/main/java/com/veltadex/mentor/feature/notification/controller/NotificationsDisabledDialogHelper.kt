/*
 * Shows a dialog asking the user to turn notifications back on, but only while the app's
 * notifications are off, at most once per calendar day and at most three times in total. The
 * number of shows and the last show date are kept in SharedPreferencesHelper under the two keys
 * below, and both are updated whenever the dialog is shown.
 */
package com.veltadex.mentor.feature.notification.controller

import android.app.Activity

import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.feature.notification.view.dialogfragment.NotificationsDisabledDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object NotificationsDisabledDialogHelper {

    private const val SPK_SHOW_NOTIFICATIONS_DISABLED_DIALOG_COUNT = "show_notifications_disabled_dialog_count"
    private const val SPK_SHOW_NOTIFICATIONS_DISABLED_DIALOG_DATE = "show_notifications_disabled_dialog_date"

    @JvmStatic
    fun showNotificationsDisabledDialogIfNeededAndReturnHasRealShown(
        activity: Activity?,
        saAppViewScreenHelper: SaAppViewScreenHelper? = null
    ): Boolean {
        // Comparing with false means the dialog is skipped unless the check returns exactly false;
        // a null activity also returns false straight away.
        if (activity != null && AppNotificationHelper.areNotificationsEnabled(activity) == false) {
            val count = SharedPreferencesHelper.getInt(SPK_SHOW_NOTIFICATIONS_DISABLED_DIALOG_COUNT, 0)
            // Stored counts 0, 1 and 2 pass; the third show stores 3, so later calls always return
            // false.
            if (count < 3) {
                val date = SharedPreferencesHelper.getString(SPK_SHOW_NOTIFICATIONS_DISABLED_DIALOG_DATE, null)
                // The date is formatted as yyyy-MM-dd and compared as a string; the stored value
                // is null before the first show, so the first eligible call always shows the
                // dialog.
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val currentDate = format.format(Date(System.currentTimeMillis()))
                if (currentDate != date) {
                    // Today's date is stored before the dialog is shown, so a second call on the
                    // same day returns false.
                    SharedPreferencesHelper.putString(
                        SPK_SHOW_NOTIFICATIONS_DISABLED_DIALOG_DATE,
                        currentDate
                    )
                    NotificationsDisabledDialogFragment
                        .newInstance(saAppViewScreenHelper)
                        .show()
                    SharedPreferencesHelper.putInt(
                        SPK_SHOW_NOTIFICATIONS_DISABLED_DIALOG_COUNT,
                        count + 1
                    )
                    // True only when the dialog was shown by this call; false for a null activity,
                    // enabled notifications, a reached limit or a show earlier today.
                    return true
                }
            }
        }
        return false
    }

}
