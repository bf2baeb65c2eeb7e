// Stand-in for Meituan Walle's channel reader (com.meituan.android.walle.WalleChannelReader), not
// served by any registry. The real reader looks for the channel block in the APK's signing block;
// an app run without a channelled APK (as under Robolectric) has none, so the answer is null.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
