/*
 * Runs WeChat sign-in as one Rx chain. authorize first subscribes to the event bus for the
 * WeixinOAuthBackEvent tagged with the caller's id, and only then starts authorization through
 * WeixinHelper. The matching event's auth code is traded for a WeixinToken, and the token fetches
 * the profile on the io scheduler. Token and profile are paired in a ZipData2 and handed to the
 * listener on the main thread.
 */
package com.veltadex.mentor.feature.weixin;

import com.veltadex.mentor.common.model.ZipData2;
import com.veltadex.mentor.common.model.event.WeixinOAuthBackEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.helper.ToastHelper;
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper;
import com.veltadex.mentor.feature.weixin.model.WeixinToken;
import com.veltadex.mentor.feature.weixin.model.WeixinUserInfo;
import com.veltadex.mentor.feature.weixin.model.api.WeixinAPI;
import com.veltadex.mentor.feature.weixin.model.helper.WeixinRetrofitHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * WeChat sign-in for the old screens: asks WeChat for authorization, trades the code for a token
 * at the app's backend, reads the WeChat profile and hands it to the caller.
 */
public final class WeixinAuth {

    /**
     * Gets the WeChat user once authorization went through.
     */
    public interface WeixinUserInfoListener {
        /**
         * Called on the main thread. The openid and access token come from the WeixinToken, and
         * the nickname and head image URL come from the fetched profile.
         */
        void requestUserInfo(String openid, String accessToken, String nickname, String headImgUrl);
    }

    /**
     * Holds the single instance, made when getInstance first touches this class.
     */
    private static final class InstanceHolder {
        private static final WeixinAuth INSTANCE = new WeixinAuth();
    }

    private WeixinAuth() {
    }

    public static WeixinAuth getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts WeChat authorization; on failure or cancel WeChat's message is shown and the listener
     * is not called.
     */
    public void authorize(final WeixinUserInfoListener listener) {
        // The listener's identity tags this request, so only its own answer is taken.
        final int requestId = System.identityHashCode(listener);
        // The bus subscription is made before authorization starts at the end of this method, so
        // the answer already has a subscriber by the time it is posted.
        GKEventBus.createObservable(WeixinOAuthBackEvent.class)
                .filter(new Func1<WeixinOAuthBackEvent, Boolean>() {
                    @Override
                    public Boolean call(WeixinOAuthBackEvent event) {
                        // Events for other requests are dropped. first then takes one match and
                        // ends the bus subscription, so a later event with the same id is ignored.
                        return event.getTargetPageId() == requestId;
                    }
                })
                .first()
                .flatMap(new Func1<WeixinOAuthBackEvent, Observable<WeixinToken>>() {
                    @Override
                    public Observable<WeixinToken> call(WeixinOAuthBackEvent event) {
                        // Any state code other than 24928 becomes an error carrying WeChat's
                        // message. The token and profile steps are then skipped and the error
                        // handler runs.
                        if (event.getStateCode() != 24928) {
                            return Observable.error(new IllegalStateException(event.getErrorMessage()));
                        }
                        return WeixinHelper.getInstance().retrieveAccessToken(event.getAuthCode());
                    }
                })
                .flatMap(new Func1<WeixinToken, Observable<ZipData2<WeixinToken, WeixinUserInfo>>>() {
                    @Override
                    public Observable<ZipData2<WeixinToken, WeixinUserInfo>> call(final WeixinToken token) {
                        // The profile request needs the token's access token and openid. Mapping
                        // the profile into a pair keeps the token for the listener as well.
                        return WeixinRetrofitHelper.getInstance().create(WeixinAPI.class)
                                .retrieveUserInfo(token.getAccessToken(), token.getOpenid())
                                .subscribeOn(Schedulers.io())
                                .map(new Func1<WeixinUserInfo, ZipData2<WeixinToken, WeixinUserInfo>>() {
                                    @Override
                                    public ZipData2<WeixinToken, WeixinUserInfo> call(WeixinUserInfo userInfo) {
                                        return new ZipData2<>(token, userInfo);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ZipData2<WeixinToken, WeixinUserInfo>>() {
                    @Override
                    public void call(ZipData2<WeixinToken, WeixinUserInfo> result) {
                        WeixinToken token = result.getData1();
                        WeixinUserInfo userInfo = result.getData2();
                        listener.requestUserInfo(token.getOpenid(), token.getAccessToken(),
                                userInfo.getNickname(), userInfo.getHeadImgUrl());
                    }
                }, new Action1<Throwable>() {
                    // Errors from the state check, the token exchange or the profile request all
                    // end here; an error with a null message shows nothing.
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable.getMessage() != null) {
                            ToastHelper.showShortToast(throwable.getMessage());
                        }
                    }
                });
        // Passing requestId lets the filter above pick out the answer to this request.
        WeixinHelper.getInstance().auth(requestId);
    }

    /**
     * Opens a WeChat mini program page.
     */
    public void launchMiniProgram(int sourcePageId, String userName, String path) {
        // Forwards to WeixinHelper with the same arguments.
        WeixinHelper.getInstance().launchMiniProgram(sourcePageId, userName, path);
    }
}
