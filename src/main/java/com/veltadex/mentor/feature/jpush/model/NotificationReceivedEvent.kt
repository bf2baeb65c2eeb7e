package com.veltadex.mentor.feature.jpush.model

import android.content.Intent

/**
 * Posted by JPushReceiver when a push notification arrives; intent is the receiver's intent with
 * the push extras. MainActivity shows it through JPushNotificationHelper.
 */
class NotificationReceivedEvent(val intent: Intent)
