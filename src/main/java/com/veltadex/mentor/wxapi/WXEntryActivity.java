package com.veltadex.mentor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat SDK callback for everything but payment (OAuth, share, mini program, subscribe
 * message): hands the intent to WeixinHelper and closes after the response.
 */
public final class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinHelper.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeixinHelper.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        WeixinHelper.getInstance().onWXResponse(baseResp);
        finish();
    }

}
