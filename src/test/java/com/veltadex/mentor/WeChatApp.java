package com.veltadex.mentor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Stand-in for the WeChat app, a host program on the phone that is not rebuilt (README, "Start
 * command"). {@link #install()} puts the package com.tencent.mm on the Robolectric device the way
 * the served OpenSDK accepts it (the signing certificate the SDK checks, the pay entry it reads from
 * WeChat's metadata). The SDK hands WeChat a request by starting WeChat's activity (auth, pay) or by
 * asking its provider (subscribe message); {@link #answer(String)} takes the latest one and answers
 * it through the app's own wxapi activities on the SDK's channel, as WeChat does. WeChat Pay is
 * billing: it answers unpaid (the user cancelled), always.
 */
public final class WeChatApp {

    private static final String PACKAGE = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;

    /** The subscribe-message request WeChat's provider took last (app id, type, scene, template, reserved). */
    private static String[] subscribeRequest;

    private WeChatApp() {
    }

    /** WeChat is installed: the SDK's isWXAppInstalled and sendReq checks pass. */
    public static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature(sdkConstant("WX_APP_SIGNATURE"))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PACKAGE + ".PayEntry");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        subscribeRequest = null;
        Robolectric.setupContentProvider(Provider.class, "com.tencent.mm.sdk.comm.provider");
    }

    /**
     * Answers WeChat's pending request as the WeChat user x ("cancel": the user cancels): a login
     * gets the code "wx-code-x" with the request's state, a subscribe message is confirmed for
     * "wx-openid-x", a payment is cancelled whatever x is.
     */
    public static void answer(String user) {
        Intent request = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && PACKAGE.equals(next.getComponent().getPackageName())) request = next;
        }
        int type = request == null ? 0 : request.getIntExtra("_wxapi_command_type", 0);
        boolean cancel = "cancel".equals(user);
        Bundle answer = new Bundle();
        String entry = ".wxapi.WXEntryActivity";
        if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq pay = new PayReq();
            pay.fromBundle(request.getExtras());
            PayResp resp = new PayResp();
            resp.prepayId = pay.prepayId;
            resp.extData = pay.extData;
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.toBundle(answer);
            entry = ".wxapi.WXPayEntryActivity";
        } else if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req auth = new SendAuth.Req(request.getExtras());
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.state = auth.state;
            resp.transaction = auth.transaction;
            resp.errCode = cancel ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
            resp.code = cancel ? null : "wx-code-" + user;
            resp.toBundle(answer);
        } else if (subscribeRequest != null) {
            ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
            show.message = new WXMediaMessage();
            show.message.messageExt = new Uri.Builder().scheme("weixin").authority("subscribemessage")
                    .appendQueryParameter("wx_internal_resptype", "subscribemessage")
                    .appendQueryParameter("ret", String.valueOf(cancel ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK))
                    .appendQueryParameter("openid", cancel ? "" : "wx-openid-" + user)
                    .appendQueryParameter("scene", subscribeRequest[2])
                    .appendQueryParameter("template_id", subscribeRequest[3])
                    .appendQueryParameter("action", cancel ? "cancel" : "confirm")
                    .appendQueryParameter("reserved", subscribeRequest[4] == null ? "" : subscribeRequest[4])
                    .build().toString();
            show.toBundle(answer);
            subscribeRequest = null;
        } else {
            throw new AssertionError("no login, pay or subscribe-message request is waiting for WeChat");
        }
        send(entry, answer);
    }

    /** Starts the app's wxapi activity with the answer, through the SDK's channel (checksum, sender). */
    private static void send(String entry, Bundle answer) {
        Context app = RuntimeEnvironment.getApplication();
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        args.content = "weixin://sendresp";
        args.bundle = answer;
        args.launchMode = 0;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }

            @Override
            public void startActivity(Intent intent) {
                try {
                    Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    Robolectric.buildActivity(activity, intent).create().destroy();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError("the app has no " + intent.getComponent().getClassName(), e);
                }
            }
        }, args);
    }

    private static String sdkConstant(String name) {
        try {
            Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError("the OpenSDK changed", e);
        }
    }

    /** WeChat's provider: keeps a subscribe-message request, has no token or settings to give. */
    public static final class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if ("/openTypeWebview".equals(uri.getPath()) && selectionArgs != null && selectionArgs.length == 5) {
                subscribeRequest = selectionArgs;
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
