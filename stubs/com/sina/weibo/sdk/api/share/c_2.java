// Stand-in for the Weibo SDK's share response under its scrambled name
// (com.sina.weibo.sdk.api.share.c_2 = BaseResponse), not served by any registry.
package com.sina.weibo.sdk.api.share;

public class c_2 {
    public int errCode;
    public String errMsg;
    public String transaction;
}
