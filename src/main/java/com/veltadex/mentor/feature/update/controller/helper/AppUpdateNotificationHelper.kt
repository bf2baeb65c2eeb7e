/*
 * Posts, updates and removes one app-update notification. Every call uses the same fixed id, so a
 * new call replaces the previous notification instead of adding another, and cancelNotification
 * removes it. On Android O and later showNotification first registers a high-importance channel.
 * Tapping the notification opens MainActivity with action ACTION_OPEN_UPDATE_APP and carries the
 * downloaded flag and file path under ARG_DOWNLOADED and ARG_FILE_PATH.
 */
package com.veltadex.mentor.feature.update.controller.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.veltadex.mentor.R
import com.veltadex.mentor.activity.MainActivity

object AppUpdateNotificationHelper {

    // 通知渠道id
    const val NOTIFICATION_CHANNEL_ID = "default"

    // 通知渠道name
    const val NOTIFICATION_CHANNEL_NAME = "default"

    // 通知id
    private const val NOTIFICATION_ID = -1716433417

    // Intent参数：已下载
    const val ARG_DOWNLOADED = "downloaded"

    // Intent参数：下载文件path
    const val ARG_FILE_PATH = "file-path"

    // Intent Action
    const val ACTION_OPEN_UPDATE_APP = "com.veltadex.mentor.notification.OPEN_UPDATE_APP"

    // 默认颜色
    private const val COLOR_DEFAULT = "#f85f48"

    /**
     * 显示通知
     */
    fun showNotification(context: Context,
                         title: String,
                         maxProgress: Int = 0,
                         curProgress: Int = 0,
                         indeterminate: Boolean = false,
                         downloaded: Boolean = false,
                         filePath: String? = null) {
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            manager?.createNotificationChannel(NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH))
        }
        val intent = Intent(context, MainActivity::class.java).apply {
            action = ACTION_OPEN_UPDATE_APP
            putExtra(ARG_DOWNLOADED, downloaded)
            putExtra(ARG_FILE_PATH, filePath)
        }
        // The fixed request code and FLAG_UPDATE_CURRENT make each call overwrite the extras of
        // the same PendingIntent, so a tap always delivers the latest downloaded and filePath
        // values.
        val pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).apply {
            setColor(Color.parseColor(COLOR_DEFAULT))
            setSmallIcon(R.mipmap.ic_launcher) // 状态栏图标
            setContentTitle(title) // 标题
            setContentIntent(pendingIntent)
            // With the defaults (0, 0, false) NotificationCompat shows no progress bar, which
            // suits a finished-download call.
            setProgress(maxProgress, curProgress, indeterminate)
            setAutoCancel(true)
            // Only the first post alerts the user; later progress updates under the same id are
            // silent.
            setOnlyAlertOnce(true)
        }
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build())
    }

    /**
     * 销毁通知
     */
    fun cancelNotification(context: Context) {
        // Uses the same fixed id, so it removes whatever showNotification last posted.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }
}
