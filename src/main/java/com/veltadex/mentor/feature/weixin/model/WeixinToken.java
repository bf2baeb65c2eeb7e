/*
 * Feature-level WeChat access token: a final subclass of the generated WeixinAccessToken, built
 * from an existing instance through ModelUtil.convertTo.
 */
package com.veltadex.mentor.feature.weixin.model;

import com.veltadex.mentor.common.util.ModelUtil;
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken;

/**
 * 微信 AccessToken
 *
 */
public final class WeixinToken extends WeixinAccessToken {

    public static WeixinToken fromWeixinAccessToken(WeixinAccessToken weixinAccessToken) {
        return ModelUtil.convertTo(weixinAccessToken, WeixinToken.class);
    }
}
