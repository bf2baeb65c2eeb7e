// Stand-in for the Qiniu SDK's ResponseInfo under the scrambled name com.c.a.a.g (b()=isOK()),
// wrapping the real com.qiniu.android.http.ResponseInfo (qiniu-android-sdk 7.3.15, served).
package com.c.a.a;

import com.qiniu.android.http.ResponseInfo;

public final class g {
    private final ResponseInfo info;

    public g(ResponseInfo info) {
        this.info = info;
    }

    public boolean b() {
        return info != null && info.isOK();
    }

    public String error() {
        return info == null ? null : info.error;
    }

    @Override
    public String toString() {
        return String.valueOf(info);
    }
}
