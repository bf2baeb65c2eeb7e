/*
 * Receives SMS broadcasts and passes each message's sender, body and formatted send time to a
 * single static SmsListener. Callers register with setListener and detach with clearListener.
 * Because the listener is static, every receiver instance shares it, and the most recent
 * setListener call wins.
 */
package com.veltadex.mentor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class SMSReceiver extends BroadcastReceiver {

    private static SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast action is ignored.
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object pdus = bundle.get("pdus");
                if (pdus != null) {
                    // Each PDU is one raw message part, so a multi-part text calls the listener
                    // once per part.
                    Object[] objects = (Object[]) pdus;
                    for (Object object : objects) {
                        SmsMessage sms = SmsMessage.createFromPdu((byte[]) object);
                        String from = sms.getDisplayOriginatingAddress();
                        String text = sms.getMessageBody();
                        long sent = sms.getTimestampMillis();
                        Date date = new Date(sent);
                        // The pattern uses the device's default locale and time zone, with a
                        // 24-hour clock.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = sdf.format(date);
                        // With no listener set, messages are parsed and then dropped.
                        if (listener != null) {
                            listener.onSmsReceived(from, text, time);
                        }
                    }
                }
            }
        }
    }

    public static void setListener(SmsListener listener) {
        SMSReceiver.listener = listener;
    }

    public static void clearListener() {
        setListener(null);
    }
}
