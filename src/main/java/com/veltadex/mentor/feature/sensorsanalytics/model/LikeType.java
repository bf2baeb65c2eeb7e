/*
 * Values for how a like was given: double tap or icon.
 */
package com.veltadex.mentor.feature.sensorsanalytics.model;

// 点赞行为
public interface LikeType {
    String DOUBLE_CLICK = "double_click"; // 双击
    String LIKE_ICON = "like_icon"; // 点击赞图标
}
