package com.veltadex.mentor.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.BindStatus;
import com.veltadex.mentor.mentorauthv2.model.MobileVerification;
import com.veltadex.mentor.model.response.MobileVerificationCodeResp;
import com.veltadex.mentor.model.response.MobileVerificationResp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Func1;

/**
 * The old mobile verification: sends a code to a mobile number (as AccountApi does) and binds the
 * number to the logged-in account with the code (auth v2 mobile/bind, signed with its token).
 */
public final class MobileVerificationApi {

    private static final MobileVerificationApi INSTANCE = new MobileVerificationApi();

    private WeakReference<Context> contextReference = new WeakReference<>(null);

    private MobileVerificationApi() {
    }

    public static MobileVerificationApi getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests and toasts belong to. */
    public void prepare(Activity activity) {
        contextReference = new WeakReference<Context>(activity);
        AccountApi.getInstance().setActivity(activity);
    }

    /** A short toast on the prepared screen, while it is there. */
    public void showToast(String text) {
        Context context = contextReference.get();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void sendVerificationCode(String mobile, SuccessListener<MobileVerificationCodeResp> successListener,
                                     ErrorListener errorListener, NetErrorListener netErrorListener) {
        AccountApi.getInstance().retrieveMobileVerificationCode(mobile, successListener, errorListener, netErrorListener);
    }

    /** Binds the mobile number to the account with the code it received; each listener may be null. */
    public void verifyCode(String mobile, int verificationCode, final SuccessListener<MobileVerificationResp> successListener,
                           final ErrorListener errorListener, final NetErrorListener netErrorListener) {
        MobileVerification body = new MobileVerification();
        body.setMobile(mobile);
        body.setCode(String.valueOf(verificationCode));
        Map<String, String> headers = new HashMap<>();
        String token = UserManager.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            headers.put("Authorization", "JWT " + token);
        }
        UserManager.deliver(Mentorauthv2NetManager.getInstance()
                .headers(headers)
                .create(AUTHENTICATIONApi.class)
                .postMobileBind(null, body)
                .map(new Func1<BindStatus, MobileVerificationResp>() {
                    @Override
                    public MobileVerificationResp call(BindStatus bindStatus) {
                        return new MobileVerificationResp();
                    }
                }), successListener, errorListener, netErrorListener);
    }
}
