package com.veltadex.mentor.feature.sensorsanalytics.model;

/**
 * Values are utm campaign strings; push and message equal strings in other classes.
 */
public final class SaUtmCampaign {
    private SaUtmCampaign() {
        // Thrown so the class cannot be instantiated, even through reflection.
        throw new IllegalStateException("Constant class");
    }

    // home top banner 首页 top banner
    public static final String HOME_TOP_BANNER = "home_top_banner";

    // home KP 首页 KP
    public static final String HOME_KP = "home_kp";

    // push 推送
    public static final String PUSH = "push";

    // ask selling banner 快问弹窗
    public static final String ASK = "ask";

    // message selling banner 快聊弹窗
    public static final String MESSAGE = "message";
}
