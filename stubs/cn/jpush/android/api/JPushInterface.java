// Stand-in for the JPush client SDK (cn.jpush.android.api.JPushInterface), not served by any
// registry. Keeps the SDK's action and extra names. There is no push server: init registers
// nothing remote, tags and alias are kept in memory, and each setTags/setAlias result goes back as
// the SDK sends it, a broadcast with action ACTION_RECEIVE_MESSAGE to this app's
// JPushMessageReceiver (declared in the manifest), with the SDK's error codes for invalid values.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public final class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Action of the broadcasts JPushMessageReceiver gets (tag/alias results). */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    static final String EXTRA_OPERATION = "cn.jpush.android.standin.OPERATION";
    static final String EXTRA_JPUSH_MESSAGE = "cn.jpush.android.standin.JPUSH_MESSAGE";
    static final int OPERATION_TAGS = 1;
    static final int OPERATION_ALIAS = 2;

    private static final String TAG = "JPushInterface";
    private static final int MAX_TAGS = 1000;
    private static final int MAX_TAG_BYTES = 40;
    private static final int MAX_TAGS_TOTAL_BYTES = 5000;
    private static final int MAX_ALIAS_BYTES = 40;
    /** Letters (any script), digits and _ - @ ! # $ & * + = . | as the SDK allows. */
    private static final Pattern VALID = Pattern.compile("^[\\p{L}\\p{N}_\\-@!#$&*+=.|]+$");

    private static boolean debugMode;
    private static boolean initialized;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static String alias;
    private static final Set<String> openedMessageIds = new LinkedHashSet<>();

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        initialized = true;
        log("init");
    }

    /**
     * Does nothing in this stub, while the SDK's onResume and onPause feed its usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        int errorCode = validateTags(newTags);
        if (errorCode == 0) {
            tags.clear();
            tags.addAll(newTags);
        }
        Set<String> reported = newTags == null ? null : new LinkedHashSet<>(newTags);
        deliver(context, OPERATION_TAGS, new JPushMessage(sequence, errorCode, reported, null));
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        int errorCode = validateAlias(newAlias);
        if (errorCode == 0) {
            alias = newAlias;
        }
        deliver(context, OPERATION_ALIAS, new JPushMessage(sequence, errorCode, null, newAlias));
    }

    /** The tags last set successfully. */
    public static synchronized Set<String> getTags() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    /** The alias last set successfully. */
    public static synchronized String getAlias() {
        return alias;
    }

    /**
     * Only keeps the id in an in-memory set here, while the SDK reports the opened notification to
     * the JPush server for its statistics.
     */
    public static synchronized void reportNotificationOpened(Context context, String msgId) {
        if (msgId != null && !msgId.isEmpty()) {
            openedMessageIds.add(msgId);
        }
    }

    private static int validateTags(Set<String> newTags) {
        if (newTags == null) {
            return 6001;
        }
        if (newTags.size() > MAX_TAGS) {
            return 6007;
        }
        int total = 0;
        for (String tag : newTags) {
            if (tag == null || !VALID.matcher(tag).matches()) {
                return 6005;
            }
            int bytes = tag.getBytes(StandardCharsets.UTF_8).length;
            if (bytes > MAX_TAG_BYTES) {
                return 6006;
            }
            total += bytes;
        }
        return total > MAX_TAGS_TOTAL_BYTES ? 6008 : 0;
    }

    private static int validateAlias(String newAlias) {
        // An empty alias clears it, as in the SDK.
        if (newAlias == null) {
            return 6001;
        }
        if (!newAlias.isEmpty() && !VALID.matcher(newAlias).matches()) {
            return 6003;
        }
        return newAlias.getBytes(StandardCharsets.UTF_8).length > MAX_ALIAS_BYTES ? 6004 : 0;
    }

    private static void deliver(Context context, int operation, JPushMessage message) {
        log("result " + message);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPERATION, operation);
        intent.putExtra(EXTRA_JPUSH_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    private static void log(String text) {
        if (debugMode) {
            Log.d(TAG, text + (initialized ? "" : " (not initialised)"));
        }
    }
}
