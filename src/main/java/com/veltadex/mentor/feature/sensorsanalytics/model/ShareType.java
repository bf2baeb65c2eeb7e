/*
 * Share target values; WEIBO and MESSAGE use the same strings as SaForward.
 */
package com.veltadex.mentor.feature.sensorsanalytics.model;

public interface ShareType {
    String WEIBO = "weibo"; // 微博
    String MOMENTS = "moments"; // 朋友圈
    String LOCATION = "location"; // 保存到本地
    String MESSAGE = "message"; // 私信
}
