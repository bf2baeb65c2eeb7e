package com.veltadex.mentor.feature.jpush.model

import android.content.Intent

/**
 * A push notification arrived (JPush NOTIFICATION_RECEIVED); MainActivity hands the intent to
 * JPushNotificationHelper.
 */
class NotificationReceivedEvent(val intent: Intent)
