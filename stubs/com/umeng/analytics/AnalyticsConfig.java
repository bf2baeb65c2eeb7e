// Stand-in for Umeng analytics' AnalyticsConfig (legacy SDK, not served by any registry).
// Analytics only: keeps the channel name and sends nothing.
package com.umeng.analytics;

public final class AnalyticsConfig {
    private static String channel;

    private AnalyticsConfig() {
    }

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    public static String getChannel() {
        return channel;
    }
}
