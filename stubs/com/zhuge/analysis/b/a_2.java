// Stand-in for the Zhuge IO analytics SDK under its scrambled name (com.zhuge.analysis.b.a_2 =
// ZhugeSDK), not served by any registry. Analytics only: a()=getInstance(),
// a(Context,appKey,deviceId)=init, a(Context)=flush, c()=openDebug; all no-ops.
package com.zhuge.analysis.b;

import android.content.Context;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context, String appKey, String deviceId) {
    }

    public void a(Context context) {
    }

    public void c() {
    }
}
