// Stand-in for the Easemob helpdesk (kefu) SDK's ChatClient, not served by any registry. init,
// login and logout work against no server: any non-empty username and password log in; the
// logged-in user is remembered in this app's preferences (the SDK also stays logged in across
// launches); conversations are kept in memory by ChatManager.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.util.EMLog;

/**
 * Login checks only that the credentials are non-empty. logout ignores unbindToken, which in the
 * SDK decides whether the push token is unbound from the server. setConsoleLog only stores its
 * flag, and nothing here reads it.
 */
public class ChatClient {
    /** The SDK's error codes used here. */
    public static final class Error {
        public static final int GENERAL_ERROR = 1;
        public static final int INVALID_USER_NAME = 101;
        public static final int INVALID_PASSWORD = 102;
        public static final int USER_ALREADY_LOGIN = 200;
        public static final int USER_NOT_LOGIN = 201;

        private Error() {
        }
    }

    public static class Options {
        private String appkey;
        private String tenantId;
        private boolean consoleLog;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public String getAppkey() {
            return appkey;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public String getTenantId() {
            return tenantId;
        }

        public Options setConsoleLog(boolean consoleLog) {
            this.consoleLog = consoleLog;
            return this;
        }
    }

    private static final String TAG = "ChatClient";
    private static final String PREFS = "hyphenate_standin";
    private static final String KEY_USER = "current_user";
    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chatManager = new ChatManager(this);
    private Context context;
    private Options options;
    private String currentUser;

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** Starts the client; the conversations of an earlier run are not kept. */
    public synchronized boolean init(Context context, Options options) {
        if (context == null || options == null) {
            return false;
        }
        this.context = context.getApplicationContext();
        this.options = options;
        chatManager.clear();
        currentUser = prefs().getString(KEY_USER, null);
        EMLog.d(TAG, "init, logged in before: " + currentUser);
        return true;
    }

    public synchronized boolean isSdkInited() {
        return context != null;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized String currentUserName() {
        return currentUser;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public void login(String username, String password, Callback callback) {
        int error = 0;
        String message = null;
        synchronized (this) {
            if (context == null) {
                error = Error.GENERAL_ERROR;
                message = "the SDK is not initialised";
            } else if (username == null || username.trim().isEmpty()) {
                error = Error.INVALID_USER_NAME;
                message = "username is invalid";
            } else if (password == null || password.isEmpty()) {
                error = Error.INVALID_PASSWORD;
                message = "password is invalid";
            } else if (currentUser != null) {
                error = Error.USER_ALREADY_LOGIN;
                message = "The user is already logged in";
            } else {
                currentUser = username;
                prefs().edit().putString(KEY_USER, username).apply();
            }
        }
        if (callback == null) {
            return;
        }
        if (error == 0) {
            callback.onSuccess();
        } else {
            callback.onError(error, message);
        }
    }

    public void logout(boolean unbindToken, Callback callback) {
        synchronized (this) {
            currentUser = null;
            if (context != null) {
                prefs().edit().remove(KEY_USER).apply();
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
