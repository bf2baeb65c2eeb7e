/*
 * Wraps the auth service's mobile verification request for callers that still use the old listener
 * interfaces, and answers the password reset call at once with an error. The code request is built
 * with the shared API headers, its Ok reply is mapped to an empty MobileVerificationCodeResp, and
 * then the request and the three listeners are handed to UserManager.deliver. The singleton keeps
 * only a weak reference to the last activity it was given.
 */
package com.veltadex.mentor.api;

import android.app.Activity;
import android.content.Context;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.CreateMobileVerification;
import com.veltadex.mentor.mentorauthv2.model.Ok;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.model.response.MobileVerificationCodeResp;
import com.veltadex.mentor.model.response.ResetPasswordResp;

import java.lang.ref.WeakReference;

import rx.functions.Func1;

/**
 * The old screens' account requests: sends an SMS verification code through the current auth
 * service (mobile/verification). The current service logs in by code and keeps no password, so
 * resetting a password is told as an error.
 */
public final class AccountApi {

    private static final AccountApi INSTANCE = new AccountApi();

    private WeakReference<Context> contextReference = new WeakReference<>(null);

    private AccountApi() {
    }

    public static AccountApi getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        // The reference is weak, so a finished screen can still be garbage collected.
        contextReference = new WeakReference<Context>(activity);
    }

    /** The logged-in account's id, "" when nobody is logged in. */
    public String getUserId() {
        return UserManager.getInstance().getUserId();
    }

    public void retrieveMobileVerificationCode(String mobile, RequestCallback<MobileVerificationCodeResp> callback) {
        // The one RequestCallback serves as all three listeners, so it must implement each of
        // them.
        retrieveMobileVerificationCode(mobile, callback, callback, callback);
    }

    public void retrieveMobileVerificationCode(String mobile, final SuccessListener<MobileVerificationCodeResp> successListener,
                                               final ErrorListener errorListener, final NetErrorListener netErrorListener) {
        // Only the mobile number is set on the request body.
        CreateMobileVerification body = new CreateMobileVerification();
        body.setMobile(mobile);
        // The headers are set before create, so the service is built with them. The first argument
        // of postMobileVerification is passed as null.
        UserManager.deliver(Mentorauthv2NetManager.getInstance()
                .headers(MentorAPIHeadersHelper.getInstance().getHeaders())
                .create(AUTHENTICATIONApi.class)
                .postMobileVerification(null, body)
                .map(new Func1<Ok, MobileVerificationCodeResp>() {
                    @Override
                    public MobileVerificationCodeResp call(Ok ok) {
                        return new MobileVerificationCodeResp();
                    }
                }), successListener, errorListener, netErrorListener);
    }

    public void resetPassword(String mobile, int verificationCode, String newPassword,
                              SuccessListener<ResetPasswordResp> successListener, ErrorListener errorListener,
                              NetErrorListener netErrorListener) {
        // No request is sent. With a null errorListener the call does nothing at all, and the
        // success and network listeners are never called.
        if (errorListener != null) {
            ErrorData errorData = new ErrorData();
            errorData.setCode("not_supported");
            errorData.setMessage("暂不支持密码登录，请使用验证码登录");
            // The error is reported synchronously on the caller's thread, with status 404, code
            // not_supported and a fixed message.
            errorListener.onRequestError(404, errorData);
        }
    }
}
