/*
 * Routes JPush broadcasts by action. A received notification is posted as an event on GKEventBus.
 * An opened notification is reported through JPushNotificationHelper, and MainActivity is then
 * started with the original action and extras. Every non-null intent, whatever its action, is also
 * passed to SaJPushHelper.
 */
package com.veltadex.mentor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veltadex.mentor.activity.MainActivity;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.feature.jpush.controller.JPushNotificationHelper;
import com.veltadex.mentor.feature.jpush.model.NotificationReceivedEvent;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaJPushHelper;

public final class JPushReceiver extends BroadcastReceiver {

    public JPushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns before any handling, including the SaJPushHelper call, when no intent is
        // delivered.
        if (null == intent) {
            return;
        }
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            GKEventBus.post(new NotificationReceivedEvent(intent));
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            JPushNotificationHelper.getInstance().reportNotificationOpened(context, intent);
            final Intent realIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity. CLEAR_TOP reuses
            // an existing MainActivity instead of stacking another one.
            realIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Copying the action and extras lets MainActivity read the same notification payload
            // the broadcast carried.
            realIntent.setAction(intent.getAction());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                realIntent.putExtras(extras);
            }
            context.startActivity(realIntent);
        }
        SaJPushHelper.handleIntent(intent);
    }
}
