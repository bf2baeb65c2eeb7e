package com.veltadex.mentor.feature.sensorsanalytics.model;

// 转发目的地
public interface SaForward {
    /**
     * Shares weibo and message strings with ShareType, but uses timeline where ShareType uses
     * moments.
     */
    String WEIBO = "weibo"; // 微博
    String TIMELINE = "timeline"; // 朋友圈
    String MESSAGE = "message"; // 私信
}
