// Stand-in for the JPush client SDK's JPushMessageReceiver, not served by any registry. Receives
// the ACTION_RECEIVE_MESSAGE broadcasts JPushInterface sends for tag and alias results and hands
// them to onTagOperatorResult / onAliasOperatorResult, as the SDK does.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String EXTRA_OPERATION = "cn.jpush.android.standin.OPERATION";
    private static final String EXTRA_JPUSH_MESSAGE = "cn.jpush.android.standin.JPUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(EXTRA_JPUSH_MESSAGE);
        switch (intent.getIntExtra(EXTRA_OPERATION, 0)) {
            case 1:
                onTagOperatorResult(context, message);
                break;
            case 2:
                onAliasOperatorResult(context, message);
                break;
            default:
                break;
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
