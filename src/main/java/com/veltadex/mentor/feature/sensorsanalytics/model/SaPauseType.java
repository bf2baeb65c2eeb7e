package com.veltadex.mentor.feature.sensorsanalytics.model;

// 暂停类型
public interface SaPauseType {
    /**
     * Complete marks the end of playback rather than a user action.
     */
    String PAUSE = "pause"; // 暂停
    String DOWN_SLIDE = "down_slide"; // 向下划动
    String UP_SLIDE = "up_slide"; // 向上滑动
    String LEFT_SLIDE = "left_slide"; // 向左滑动
    String RIGHT_SLIDE = "right_slide"; // 向右滑动
    String OTHERS = "others"; // 其他
    String COMPLETE = "complete"; // 播放完毕
}
