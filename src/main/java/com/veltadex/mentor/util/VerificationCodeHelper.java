/*
 * Fills a code field from an incoming SMS: register replaces any earlier listener with a receiver
 * on the application context, whose onReceive runs findCode and writes the result into the field.
 * The receiver and the context it was registered on are shared static state, cleared together by
 * unregister. attach, listenForVerificationCode and sendCode only forward to register, and release
 * only forwards to unregister. Both register and unregister lock the class, so two screens
 * registering at once end with one listener.
 */
package com.veltadex.mentor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * After a verification code was sent to a mobile, listens for the incoming SMS and fills the code
 * (its first run of 4 to 6 digits) into the code field. One listener at a time; unregister (or
 * release) ends it.
 */
public final class VerificationCodeHelper {

    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * The lookarounds refuse digits that belong to a longer run: in "ref 12345678, code 4821" the
     * eight digits don't match and 4821 is found.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    /**
     * Kept so unregisterReceiver runs on the same context registerReceiver used; it is null
     * whenever receiver is null.
     */
    private static Context registeredContext;
    private static BroadcastReceiver receiver;

    private VerificationCodeHelper() {
    }

    public static synchronized void register(Fragment fragment, String mobile, EditText codeField) {
        // Dropping the earlier listener first means a second call never leaves two receivers;
        // after the early return below, nothing is listening.
        unregister();
        if (fragment == null || fragment.getActivity() == null || codeField == null) {
            return;
        }
        // Weak, so the registered receiver doesn't keep the field alive; once the field is
        // collected, an arriving code is dropped.
        final WeakReference<EditText> field = new WeakReference<>(codeField);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String code = findCode(intent);
                EditText editText = field.get();
                if (code != null && editText != null) {
                    editText.setText(code);
                    // Puts the cursor after the code, e.g. at 6 for 482193.
                    editText.setSelection(code.length());
                }
            }
        };
        registeredContext = fragment.getActivity().getApplicationContext();
        registeredContext.registerReceiver(receiver, new IntentFilter(SMS_RECEIVED));
    }

    public static void attach(Fragment fragment, String mobile, EditText codeField) {
        register(fragment, mobile, codeField);
    }

    public static void listenForVerificationCode(Fragment fragment, String mobile, EditText codeField) {
        register(fragment, mobile, codeField);
    }

    public static void sendCode(Fragment fragment, String mobile, EditText codeField) {
        register(fragment, mobile, codeField);
    }

    public static synchronized void unregister() {
        // With nothing registered this only clears the fields.
        if (registeredContext != null && receiver != null) {
            registeredContext.unregisterReceiver(receiver);
        }
        registeredContext = null;
        receiver = null;
    }

    public static void release() {
        unregister();
    }

    static String findCode(Intent intent) {
        Bundle extras = intent.getExtras();
        // One raw PDU per part of a multipart SMS; the parts are joined in order before matching,
        // so a code split across parts is still found.
        Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
        if (pdus == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE.matcher(body);
        // Only the first match counts; with no run of 4 to 6 digits the result is null and
        // onReceive leaves the field unchanged.
        return matcher.find() ? matcher.group(1) : null;
    }
}
