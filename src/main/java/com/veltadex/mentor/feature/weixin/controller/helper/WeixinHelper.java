/*
 * Wraps the WeChat open SDK as a lazily created singleton: init creates and registers the shared
 * IWXAPI, then the request methods build SDK requests for login, one-time subscribe messages,
 * payment, sharing and mini-program launch and send them through it. Replies arrive later as
 * BaseResp objects handed to onWXResponse, which dispatches by type to a handler that turns the
 * reply into an event posted on GKEventBus. Because replies are asynchronous, requests park
 * sourcePageId, shareChannel and oauthState in fields that the matching handler reads and then
 * clears, so only the latest pending request of each kind is tracked. No request is sent before
 * init has created wxApi.
 */
package com.veltadex.mentor.feature.weixin.controller.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.veltadex.mentor.common.GKLog;
import com.veltadex.mentor.common.model.event.WeChatSubscribeMsgAuthBackEvent;
import com.veltadex.mentor.common.model.event.WeixinOAuthBackEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.util.DensityUtil;
import com.veltadex.mentor.feature.common.model.event.WeixinPayBackEvent;
import com.veltadex.mentor.feature.common.model.event.WeixinShareBackEvent;
import com.veltadex.mentor.feature.common.model.util.ImageUtil;
import com.veltadex.mentor.feature.file.controller.helper.FileDownloadHelper;
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder;
import com.veltadex.mentor.feature.network.api.MentorAPIHeadersHelper;
import com.veltadex.mentor.feature.weixin.model.WeixinToken;
import com.veltadex.mentor.feature.weixin.model.event.LaunchMiniProgramBackEvent;
import com.veltadex.mentor.mentorauthv1.Mentorauthv1NetManager;
import com.veltadex.mentor.mentorauthv1.api.OAUTHApi;
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.SecureRandom;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 微信模块主控制器
 */

public final class WeixinHelper {

    private static final String TAG = "WeixinHelper";
    public static final String ERROR_MESSAGE_WX_APP_NOT_INSTALLED = "要先安装微信哦~";
    private static final String WECHAT_SUBSCRIBE_MSG_AUTH_ACTION_CONFIRM = "confirm";
    private static final String WECHAT_SUBSCRIBE_MSG_AUTH_ACTION_CANCEL = "cancel";

    /**
     * 1024 * 128 = 131072 bytes; public so callers can size thumbnails before passing them in.
     */
    public static final int THUMB_BYTE_SIZE_LIMIT = 1024 * 128;
    private static final String CLIENT_ID = "YOUR_WEIXIN_APP_ID";
    private static final String DEBUG_CLIENT_ID = "YOUR_DEBUG_WEIXIN_APP_ID";
    private static final String PAY_PARTNER_ID = "YOUR_PAY_PARTNER_ID";
    private static final String DEBUG_PAY_PARTNER_ID = "YOUR_DEBUG_PAY_PARTNER_ID";
    /**
     * Edge length in pixels of the square thumbnail that ensureThumbSize produces.
     */
    private static final int THUMB_SIZE = 150;
    private static final String DEBUG_SUBSCRIBE_MSG_TEMPLATE_ID = "YOUR_DEBUG_SUBSCRIBE_MSG_TEMPLATE_ID";
    private static final String SUBSCRIBE_MSG_TEMPLATE_ID = "YOUR_SUBSCRIBE_MSG_TEMPLATE_ID";

    /**
     * One shared SecureRandom supplies the random bytes for every OAuth state string built by
     * buildState.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Null until init runs with a non-null Context; every sending method checks it and returns
     * without posting anything while it is null.
     */
    private IWXAPI wxApi;
    /**
     * Caller page id for the pending request, copied into the reply event and reset to 0 by the
     * handlers that use it.
     */
    private int sourcePageId = 0;
    /**
     * "moment" or "wechat" for the pending web-page share, set in shareWebPage and cleared in
     * onSendToWXBack or on the not-installed path.
     */
    private String shareChannel = null;
    /**
     * State string sent with the last auth request; onOAuthBack compares the reply against it and
     * nulls it, so each value can match at most one reply.
     */
    private String oauthState = null;

    /**
     * Holder idiom: InstanceHolder is initialised on first call, and the JVM's class
     * initialisation makes that creation happen once even across threads.
     */
    public static WeixinHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void clearSourcePageId(){
        sourcePageId = 0;
    }

    private void clearShareChannel(){
        shareChannel = null;
    }

    /**
     * Must run before any other method has an effect; calling it again replaces wxApi with a newly
     * registered instance.
     */
    public void init(Context context) {
        if (context == null) return;
        String clientID = ensureClientID();
        wxApi = WXAPIFactory.createWXAPI(context, clientID);
        wxApi.registerApp(clientID);
    }

    /**
     * Lets the SDK parse a callback Intent and deliver the result to eventHandler, whose onResp
     * can forward the BaseResp to onWXResponse.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        if (wxApi != null) wxApi.handleIntent(intent, eventHandler);
    }

    public void unregisterApp() {
        if (wxApi != null) wxApi.unregisterApp();
    }

    /**
     * Entry point for SDK replies; each type is routed only when the object is the matching Resp
     * subclass, and types not listed here are logged and dropped.
     */
    public void onWXResponse(BaseResp resp) {
        if (resp == null) return;
        GKLog.i(TAG, "onWXResponse type = " + resp.getType() + " errorCode = " + resp.errCode);
        int type = resp.getType();
        switch (type) {
            case 1: // 授权
                if (resp instanceof SendAuth.Resp) onOAuthBack((SendAuth.Resp) resp);
                break;
            case 5: // 支付
                if (resp instanceof PayResp) onPayBack((PayResp) resp);
                break;
            case 18: // 一次性订阅消息
                if (resp instanceof SubscribeMessage.Resp) onSubscribeMsgAuthBack((SubscribeMessage.Resp) resp);
                break;
            case 2: // 分享
                if (resp instanceof SendMessageToWX.Resp) onSendToWXBack((SendMessageToWX.Resp) resp);
                break;
            case 19: // 跳转小程序
                if (resp instanceof WXLaunchMiniProgram.Resp) onLaunchMiniProgramBack((WXLaunchMiniProgram.Resp) resp);
                break;
        }
    }

    /**
     * 请求授权（返回码）的后续处理
     */
    private void onOAuthBack(SendAuth.Resp resp) {
        GKLog.i(TAG, "onOAuthBack statuesCode = " + resp.errCode);
        // A null oauthState (no auth pending, or already consumed) never matches, so a stray or
        // replayed reply is treated as a failure.
        boolean stateMatched = oauthState != null && oauthState.equals(resp.state);
        // Cleared before building the event so a second reply carrying the same state cannot
        // match.
        oauthState = null;
        // The auth code is forwarded only when the state matched; otherwise the event carries a
        // null code.
        WeixinOAuthBackEvent event = new WeixinOAuthBackEvent(sourcePageId, stateMatched ? resp.code : null);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (stateMatched) {
                    // Matched state with ERR_OK gets 24928; ERR_OK with a wrong state falls to
                    // 24929 with the same message as other failures.
                    event.setStateCode(24928);
                } else {
                    event.setStateCode(24929);
                    event.setErrorMessage("授权失败~");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                event.setStateCode(24930);
                event.setErrorMessage("取消了授权~");
                break;
            default:
                event.setStateCode(24929);
                event.setErrorMessage("授权失败~");
        }
        // The event was built with sourcePageId before clearing it, so the page id must be reset
        // only after this point.
        GKEventBus.post(event);
        clearSourcePageId();
    }

    /**
     * 请求一次性订阅消息授权后的后续处理
     */
    private void onSubscribeMsgAuthBack(SubscribeMessage.Resp resp) {
        GKLog.i(TAG, "onSubscribeMsgAuthBack statuesCode = " + resp.errCode);
        // Open id, template id, scene and reserved data from the reply are passed through
        // unchanged; the outcome is taken from the action string, not errCode.
        WeChatSubscribeMsgAuthBackEvent event = new WeChatSubscribeMsgAuthBackEvent(sourcePageId, resp.openId, resp.templateID, resp.scene, resp.reserved);
        switch (resp.action) {
            case WECHAT_SUBSCRIBE_MSG_AUTH_ACTION_CONFIRM:
                event.setStateCode(24928);
                break;
            case WECHAT_SUBSCRIBE_MSG_AUTH_ACTION_CANCEL:
                event.setStateCode(24930);
                event.setErrorMessage("取消了授权~");
                break;
            // Any action other than the two known strings gets 24929.
            default:
                event.setStateCode(24929);
                event.setErrorMessage("授权失败~");
        }
        GKEventBus.post(event);
        clearSourcePageId();
    }

    /**
     * 分享信息的后续处理
     */
    private void onSendToWXBack(SendMessageToWX.Resp resp) {
        GKLog.i(TAG, "onSendToWXBack statuesCode = " + resp.errCode);
        // Reads both pending fields before they are cleared at the end of this method.
        WeixinShareBackEvent event = new WeixinShareBackEvent(sourcePageId, shareChannel);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                event.setErrorMessage("分享成功~");
                event.setStateCode(24928);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                event.setErrorMessage("取消了分享~");
                event.setStateCode(24930);
                break;
            default:
                event.setErrorMessage("分享失败~");
                event.setStateCode(24929);
                break;
        }
        GKEventBus.post(event);
        clearSourcePageId();
        clearShareChannel();
    }

    /**
     * 支付反馈的后续处理
     */
    private void onPayBack(PayResp payResp) {
        GKLog.i(TAG, "onPayBack statuesCode = " + payResp.errCode);
        // Pay events are keyed by prepay id instead of source page, so this handler neither reads
        // nor clears sourcePageId.
        WeixinPayBackEvent event = new WeixinPayBackEvent();
        event.setPrepayId(payResp.prepayId);
        switch (payResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                event.setStateCode(24928);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                event.setErrorMessage("取消了支付~");
                event.setStateCode(24930);
                break;
            default:
                event.setErrorMessage("支付失败~");
                event.setStateCode(24929);
        }
        GKEventBus.post(event);
    }

    /**
     * 微信授权
     */
    public void auth(int sourcePageId) {

        if (wxApi == null) return;

        // When WeChat is missing, the failure event is posted right away and no state is stored,
        // so no later reply is expected.
        if (!wxApi.isWXAppInstalled()) {
            WeixinOAuthBackEvent event = new WeixinOAuthBackEvent(sourcePageId);
            event.setStateCode(24929);
            event.setErrorMessage(ERROR_MESSAGE_WX_APP_NOT_INSTALLED);
            GKEventBus.post(event);
            return;
        }

        // Stored only after the install check passes, for onOAuthBack to copy into its event.
        this.sourcePageId = sourcePageId;

        SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";
        req.state = buildState();
        // Remembered before sending so the reply can be checked against it.
        oauthState = req.state;

        // The SDK's send result is only logged; a false return posts no event.
        boolean flag = wxApi.sendReq(req);
        GKLog.d("flag", String.valueOf(flag));
    }

    /**
     * 生成微信登录的state
     */
    private String buildState() {
        // 16 random bytes become 32 lowercase hex characters; masking with 0xff keeps negative
        // bytes positive, for example byte -1 gives 255 and prints as "ff".
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * 微信授权
     */
    public void auth() {
        // Uses page id 0, the same value the handlers reset to.
        auth(0);
    }

    /**
     * 请求一次性订阅消息授权
     */
    public void subscribeMsgAuth(int sourcePageId, int scene) {

        if (wxApi == null) return;

        // The not-installed event also carries the requested scene so the caller can tell which
        // prompt failed.
        if (!wxApi.isWXAppInstalled()) {
            WeChatSubscribeMsgAuthBackEvent event = new WeChatSubscribeMsgAuthBackEvent(sourcePageId);
            event.setScene(scene);
            event.setStateCode(24929);
            event.setErrorMessage(ERROR_MESSAGE_WX_APP_NOT_INSTALLED);
            GKEventBus.post(event);
            return;
        }

        this.sourcePageId = sourcePageId;

        SubscribeMessage.Req req = new SubscribeMessage.Req();

        req.scene = scene;
        // The template id comes from ensureTemplateID; the reply handler posts the template id
        // WeChat sends back.
        req.templateID = ensureTemplateID();

        boolean flag = wxApi.sendReq(req);
        GKLog.d("flag", String.valueOf(flag));
    }

    /**
     * 微信支付
     */
    public void pay(String prepayID, String sign, String nonceStr, String timeStamp, String mchType) {

        if (wxApi == null) return;

        // Failure events on both early exits carry the caller's prepayID so the listener can match
        // them to its order.
        if (!wxApi.isWXAppInstalled()) {
            WeixinPayBackEvent errorEvent = new WeixinPayBackEvent();
            errorEvent.setPrepayId(prepayID);
            errorEvent.setStateCode(24929);
            errorEvent.setErrorMessage(ERROR_MESSAGE_WX_APP_NOT_INSTALLED);
            GKEventBus.post(errorEvent);
            return;
        }

        String partnerId = ensurePayPartnerID();

        // Guards against an empty partner id from ensurePayPartnerID; the request below is only
        // built when one is present.
        if (TextUtils.isEmpty(partnerId)) {
            WeixinPayBackEvent errorEvent = new WeixinPayBackEvent();
            errorEvent.setPrepayId(prepayID);
            errorEvent.setStateCode(24929);
            errorEvent.setErrorMessage("无效的PrepayID~");
            GKEventBus.post(errorEvent);
            return;
        }

        PayReq request = new PayReq();
        request.appId = ensureClientID();
        request.partnerId = partnerId;
        request.prepayId = prepayID;
        // Fixed package value the SDK's pay request takes alongside the server-signed fields
        // passed in.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;

        wxApi.sendReq(request);
    }

    /**
     * 根据授权码请求access_token
     */
    public Observable<WeixinToken> retrieveAccessToken(final String code) {
        // An empty or null code fails the Observable immediately, before any network call is
        // built.
        if (TextUtils.isEmpty(code)) return Observable.error(new IllegalArgumentException("WeixinHelper getAccessToken params code is null"));
        return Mentorauthv1NetManager.getInstance()
                .headers(MentorAPIHeadersHelper.getInstance().getBasicHeaders())
                .create(OAUTHApi.class)
                .getWeixinAccessTokenWithResponse(null, code)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Response<WeixinAccessToken>, Observable<WeixinToken>>() {
                    @Override
                    public Observable<WeixinToken> call(Response<WeixinAccessToken> response) {
                        // A 2xx response is converted to WeixinToken; any other status becomes an
                        // HttpException carrying the Response so subscribers can inspect it.
                        if (response.isSuccessful()) {
                            return Observable.just(WeixinToken.fromWeixinAccessToken(response.body()));
                        } else {
                            return Observable.error(new HttpException(response));
                        }
                    }
                });
    }

    /**
     * 分享网页
     */
    public void shareWebPage(final String targetUrl,
                             final String title,
                             final String description,
                             String thumbUrl,
                             final boolean toMoment,
                             final int eventFilter) {
        // All four text inputs must be non-empty, and only http or https thumbnail URLs proceed;
        // any other value returns without posting an event.
        if (TextUtils.isEmpty(targetUrl)) return;
        if (TextUtils.isEmpty(title)) return;
        if (TextUtils.isEmpty(description)) return;
        if (TextUtils.isEmpty(thumbUrl)) return;
        if (thumbUrl.startsWith("http://") || thumbUrl.startsWith("https://")) {
            downloadImage(thumbUrl).flatMap(new Func1<File, Observable<Void>>() {
                @Override
                public Observable<Void> call(File file) {
                    // The downloaded file is decoded, re-encoded to bytes and decoded again inside
                    // ensureThumbSize; the share goes ahead only when a thumbnail results, and
                    // eventFilter is passed on as the source page id.
                    if (file != null && file.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        Bitmap thumb = ensureThumbSize(ImageUtil.bitmap2ByteArray(bitmap));
                        if (thumb != null) {
                            shareWebPage(targetUrl, title, description, thumb, toMoment, eventFilter);
                        }
                    }
                    return null;
                }
            }).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Download and decode errors end up here and are only logged; the caller is
                    // not notified.
                    GKLog.d("Exception", e.getMessage());
                }

                @Override
                public void onNext(Void aVoid) {
                }
            });
        }
    }

    private Observable<File> downloadImage(final String imageUrl) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            return Observable.error(new IllegalStateException("Error: imageUrl is empty"));
        }
        // Each download goes to a new UUID-named .jpg under the "wechat" cache folder, so
        // concurrent shares do not overwrite each other.
        String cachePath = FilePathBuilder.INSTANCE.buildCachePath("wechat",
                FilePathBuilder.INSTANCE.buildRandomUUIDFileName(), ".jpg");
        return FileDownloadHelper.INSTANCE.downloadFile(imageUrl, cachePath);
    }

    /**
     * 分享网页
     */
    public void shareWebPage(String targetUrl,
                             String title,
                             String description,
                             Bitmap thumb,
                             boolean toMoment,
                             int sourcePageId) {
        if (TextUtils.isEmpty(targetUrl)) return;
        if (TextUtils.isEmpty(title)) return;
        if (TextUtils.isEmpty(description)) return;
        if (thumb == null) return;
        // Returns silently on any missing input or before init, without touching shared state.
        if (wxApi == null) return;

        // Stored before the install check, which is why the not-installed path below clears both
        // fields again.
        this.sourcePageId = sourcePageId;
        shareChannel = toMoment ? "moment" : "wechat";

        if (!wxApi.isWXAppInstalled()) {
            WeixinShareBackEvent event = new WeixinShareBackEvent(sourcePageId, shareChannel);
            event.setStateCode(24929);
            event.setErrorMessage(ERROR_MESSAGE_WX_APP_NOT_INSTALLED);
            GKEventBus.post(event);
            clearSourcePageId();
            clearShareChannel();
            return;
        }

        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = targetUrl;

        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = title;
        msg.description = description;
        // Passing true recycles thumb after compression, so callers must not use the Bitmap after
        // this call.
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.message = msg;
        req.transaction = buildTransaction("webpage");
        // toMoment picks the timeline scene; otherwise the share goes to a chat session.
        req.scene = toMoment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    /**
     * 分享小程序
     * @param webPageUrl 兼容低版本的链接，只供兼容使用
     * @param userName 小程序用户名
     * @param path 小程序页面路径
     * @param title 标题
     * @param description 摘要
     * @param imageByteArray 缩略图
     */
    public void shareMiniProgram(String webPageUrl,
                                 String userName,
                                 String path,
                                 String title,
                                 String description,
                                 byte[] imageByteArray,
                                 int sourcePageId) {

        if (wxApi == null) return;

        if (!wxApi.isWXAppInstalled()) {
            // Uses whatever shareChannel is currently stored rather than one for this call, and
            // this path does not store or clear sourcePageId.
            WeixinShareBackEvent event = new WeixinShareBackEvent(sourcePageId, shareChannel);
            event.setStateCode(24929);
            event.setErrorMessage(ERROR_MESSAGE_WX_APP_NOT_INSTALLED);
            GKEventBus.post(event);
            return;
        }

        this.sourcePageId = sourcePageId;

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webPageUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        // Asks WeChat to return a share ticket with the share result.
        miniProgramObj.withShareTicket = true;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                      // 小程序消息title
        msg.description = description;          // 小程序消息desc
        msg.thumbData = imageByteArray;          // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前只支持会话
        wxApi.sendReq(req);
    }

    /**
     * 判断是否安装微信app
     */
    public boolean isWXAppInstalled() {
        // False both before init and when the app is missing.
        return wxApi != null && wxApi.isWXAppInstalled();
    }

    /**
     * 跳转到小程序
     *
     * @param sourcePageId 来源页id
     * @param userName     小程序原始ID
     * @param path         小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
     */
    public void launchMiniProgram(int sourcePageId,
                                  String userName,
                                  String path) {
        if (wxApi == null) return;

        if (!wxApi.isWXAppInstalled()) {
            // The not-installed event has no extra message, matching the null extMsg slot of the
            // reply event.
            LaunchMiniProgramBackEvent event = new LaunchMiniProgramBackEvent(sourcePageId, null);
            event.setStateCode(24929);
            event.setErrorMessage(ERROR_MESSAGE_WX_APP_NOT_INSTALLED);
            GKEventBus.post(event);
            return;
        }

        this.sourcePageId = sourcePageId;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;                                      // 小程序原始id
        req.path = path;                                              // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;   // 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }

    /**
     * 跳转小程序的后续处理
     */
    private void onLaunchMiniProgramBack(WXLaunchMiniProgram.Resp launchMiniProResp) {
        GKLog.i(TAG, "onLaunchMiniProgramBack statuesCode = " + launchMiniProResp.errCode);
        // extMsg from the mini program is forwarded in the event as-is.
        LaunchMiniProgramBackEvent event = new LaunchMiniProgramBackEvent(sourcePageId, launchMiniProResp.extMsg);
        switch (launchMiniProResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                event.setStateCode(24928);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                event.setErrorMessage("取消了跳转~");
                event.setStateCode(24930);
                break;
            default:
                event.setErrorMessage("跳转失败~");
                event.setStateCode(24929);
                break;
        }
        GKEventBus.post(event);
        clearSourcePageId();
    }

    /**
     * Compresses to JPEG at quality 85 and returns the bytes; the stream is read after recycling,
     * which is fine because compression has already written every byte.
     */
    private byte[] bmpToByteArray(final Bitmap bmp,
                                  final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
        if (needRecycle) bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            GKLog.d("Exception", e.getMessage());
        }
        return result;
    }

    /**
     * Transaction ids are the type plus the current millis, e.g. "webpage" at 12345 ms gives
     * "webpage12345"; a null type yields only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Two-pass decode: first read only the bounds, pick a power-of-two sample size against the
     * screen size from DensityUtil, then decode the sampled bitmap in RGB_565. Returns null when
     * the bytes do not decode.
     */
    private Bitmap ensureThumbSize(byte[] avatarPicByteArray) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(avatarPicByteArray, 0, avatarPicByteArray.length, options);
        int sampleSize = findSampleSize(options, DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(avatarPicByteArray, 0, avatarPicByteArray.length, options);

        if (bitmap == null) return null;

        Matrix matrix = new Matrix();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float scaleWidth = (float) THUMB_SIZE / width;
        float scaleHeight = (float) THUMB_SIZE / height;
        // The larger factor makes the shorter side reach THUMB_SIZE; e.g. 300x200 gives 0.5 and
        // 0.75, so 0.75 is used.
        float scale = Math.max(scaleWidth, scaleHeight);
        matrix.setScale(scale, scale);

        int x = 0;
        int y = 0;
        // Crops the centred square of the shorter side; for 300x200, x = (300 - 200) / 2 = 50,
        // width becomes 200, and scaling by 0.75 gives a 150x150 result.
        if (bitmap.getHeight() > bitmap.getWidth()) { // 高窄
            x = 0;
            y = (int) ((bitmap.getHeight() - bitmap.getWidth()) / 2f);
            height = width;
        } else if (bitmap.getHeight() < bitmap.getWidth()) { // 宽扁
            x = (int) ((bitmap.getWidth() - bitmap.getHeight()) / 2f);
            y = 0;
            width = height;
        }
        Bitmap handledBitmap = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, false);
        // createBitmap may return the source itself when nothing changes, so the source is
        // recycled only when a new bitmap was made.
        if (bitmap != handledBitmap) {
            bitmap.recycle();
        }
        return handledBitmap;
    }

    private int findSampleSize(BitmapFactory.Options options, int targetW, int targetH) {
        int width = options.outWidth;
        int height = options.outHeight;
        // Starts at 1 and doubles while the sampled height exceeds either target; e.g. height 4000
        // against 1080x1920 goes 1, 2, 4 and stops when 1000 fits both.
        int inSampleSize = 1;
        //判断是否需要压缩
        if (width > targetW || height > targetH) {
            // 按高度逐次减半，直到不超过目标宽高
            while (height / inSampleSize > targetH || height / inSampleSize > targetW) inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Each ensure method returns its release constant from the top of the class.
     */
    private String ensureClientID() {
        return CLIENT_ID;
    }

    private String ensurePayPartnerID() {
        return PAY_PARTNER_ID;
    }

    private String ensureTemplateID() {
        return SUBSCRIBE_MSG_TEMPLATE_ID;
    }

    /**
     * Private so the holder instance is the only one.
     */
    private WeixinHelper() {
    }

    private static final class InstanceHolder {
        private static final WeixinHelper INSTANCE = new WeixinHelper();
    }
}
