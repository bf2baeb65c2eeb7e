/*
 * Binds or unbinds a third party's account for the logged-in user through the v2 auth service, and
 * only weixin reaches the network. Both calls check the party first. Any other party is told as a
 * not_supported error at once, with no request sent. For weixin they build an AUTHENTICATIONApi
 * with the full request headers and hand the mapped request to UserManager.deliver. That runs the
 * request off the main thread, answers on the main thread, and never gives the error listener a
 * null ErrorData.
 */
package com.veltadex.mentor.api;

import android.app.Activity;
import android.content.Context;

import com.veltadex.mentor.api.ApiCallbacks.ErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.NetErrorListener;
import com.veltadex.mentor.api.ApiCallbacks.SuccessListener;
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper;
import com.veltadex.mentor.mentorauthv2.Mentorauthv2NetManager;
import com.veltadex.mentor.mentorauthv2.api.AUTHENTICATIONApi;
import com.veltadex.mentor.mentorauthv2.model.Authentication;
import com.veltadex.mentor.mentorauthv2.model.BindStatus;
import com.veltadex.mentor.model.response.BindAccountResp;
import com.veltadex.mentor.model.response.ErrorData;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.functions.Func1;

/**
 * Binds a third party's account to the logged-in account, or unbinds it, through the current auth
 * service (weixin/bind, as the weixin_app approach). It binds no other party: that is told as an
 * error.
 */
public final class ThirdPartyAuthApi {

    private static final ThirdPartyAuthApi INSTANCE = new ThirdPartyAuthApi();

    /**
     * Held weakly, so a screen passed to init or setActivity is not kept alive by this singleton;
     * get() returns null once that screen has been collected.
     */
    private WeakReference<Context> contextReference = new WeakReference<>(null);

    private ThirdPartyAuthApi() {
    }

    public static ThirdPartyAuthApi getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        contextReference = new WeakReference<>(context);
    }

    public void setActivity(Activity activity) {
        init(activity);
    }

    /** Binds the party's account given by its identity (e.g. openid) and secret (its access token). */
    public void bindAccount(final String party, final String identity, String secret,
                            SuccessListener<BindAccountResp> successListener, ErrorListener errorListener,
                            NetErrorListener netErrorListener) {
        // "weixin".equals gives false for a null party too, so null is told as unsupported,
        // synchronously, and no request is made.
        if (!"weixin".equals(party)) {
            reportUnsupported(errorListener);
            return;
        }
        // The bind uses the same credential shape as UserManager.thirdPartyLogin: the weixin_app
        // approach, the password grant, the openid as username and the access token as password.
        Authentication authentication = new Authentication();
        authentication.setAuthApproach("weixin_app");
        authentication.setGrantType("password");
        authentication.setUsername(identity);
        authentication.setPassword(secret);
        UserManager.deliver(service().postWeixinBind(null, authentication).map(new Func1<BindStatus, BindAccountResp>() {
            @Override
            public BindAccountResp call(BindStatus status) {
                BindAccountResp resp = new BindAccountResp();
                resp.setApproach(party);
                resp.setIdentity(identity);
                // Boolean.TRUE.equals gives false for both a false and a null ok, so the answer
                // says verified only when the service answers true outright.
                resp.setIs_verfied(Boolean.TRUE.equals(status.getOk()));
                return resp;
            }
        }), successListener, errorListener, netErrorListener);
    }

    public void unbindAccount(String party, SuccessListener<Object> successListener, ErrorListener errorListener,
                              NetErrorListener netErrorListener) {
        if (!"weixin".equals(party)) {
            reportUnsupported(errorListener);
            return;
        }
        // The identity map changes only the element type, to Object, so the request fits the
        // SuccessListener<Object> that deliver must be given with it.
        UserManager.deliver(service().deleteWeixinBind(null).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object none) {
                return none;
            }
        }), successListener, errorListener, netErrorListener);
    }

    /**
     * Each call builds the proxy with the full header set from MentorAPIHeadersHelper, whereas
     * UserManager's token request uses the basic set.
     */
    private static AUTHENTICATIONApi service() {
        return Mentorauthv2NetManager.getInstance()
                .headers(MentorAPIHeadersHelper.getInstance().getHeaders())
                .create(AUTHENTICATIONApi.class);
    }

    /**
     * Told as HTTP 404 with code not_supported on the caller's thread; with a null listener
     * nothing is told at all.
     */
    private static void reportUnsupported(ErrorListener errorListener) {
        if (errorListener != null) {
            ErrorData errorData = new ErrorData();
            errorData.setCode("not_supported");
            errorData.setMessage("暂不支持绑定该账号");
            errorListener.onRequestError(404, errorData);
        }
    }
}
