/*
 * Answers the old set-password and change-password calls with an immediate error instead of a
 * network request. Both calls go through reportUnsupported, so they report the same status, code
 * and message.
 */
package com.veltadex.mentor.api;

import android.app.Activity;
import android.content.Context;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.ModifyPasswordResp;
import com.veltadex.mentor.model.response.SetPasswordResp;

import java.lang.ref.WeakReference;

/**
 * The old screens' account password requests. The current auth service logs in with mobile
 * verification codes and keeps no password: setting or changing one is told as an error.
 */
public final class AccountService {

    private static final AccountService INSTANCE = new AccountService();

    private WeakReference<Context> contextReference = new WeakReference<>(null);

    private AccountService() {
    }

    public static AccountService getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        contextReference = new WeakReference<Context>(activity);
    }

    public void setPassword(String newPassword, String confirmPassword, SuccessListener<SetPasswordResp> successListener,
                            ErrorListener errorListener, NetErrorListener netErrorListener) {
        // Every argument except errorListener is ignored, including the passwords and the success
        // and network listeners.
        reportUnsupported(errorListener);
    }

    public void modifyPassword(String oldPassword, String newPassword, String confirmPassword,
                               SuccessListener<ModifyPasswordResp> successListener, ErrorListener errorListener,
                               NetErrorListener netErrorListener) {
        // The old password is not checked against anything, and nothing reaches the server.
        reportUnsupported(errorListener);
    }

    /**
     * Reports synchronously on the caller's thread with status 404 and code not_supported. With a
     * null listener nothing is reported at all.
     */
    private static void reportUnsupported(ErrorListener errorListener) {
        if (errorListener != null) {
            ErrorData errorData = new ErrorData();
            errorData.setCode("not_supported");
            errorData.setMessage("请使用手机验证码登录");
            errorListener.onRequestError(404, errorData);
        }
    }
}
