// Stand-in for Meituan Walle's channel reader (com.meituan.android.walle.WalleChannelReader), not
// served by any registry. The real reader looks for the channel block in the APK's signing block;
// here the build packs the channel it is given (-Dchannel=…) as the asset "walle_channel", and an
// APK packed without one (the default) has none, so the answer is null.
package com.meituan.android.walle;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (InputStream in = context.getAssets().open("walle_channel")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return null;
        }
    }
}
