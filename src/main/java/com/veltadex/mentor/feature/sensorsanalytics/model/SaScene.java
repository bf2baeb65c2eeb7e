/*
 * Scene values stored under the scene key. Each value is a Chinese label string, and that label,
 * not the constant name, is what gets recorded.
 */
package com.veltadex.mentor.feature.sensorsanalytics.model;

public interface SaScene {
    String GLOBAL_PLAYER = "全局播放器"; // 全局播放器
    String JUMP_PAGE = "落地页"; // 落地页
    String SEARCH = "搜索"; // 搜索
    String CHAT = "快闪聊天";
    String CLASS = "小班"; // 小班
    String GOAL = "小目标";
    String HOMEPAGE = "首页";
    String COLUMN = "社区";
    String HEADLINE = "头条";
    String SPEECH = "小讲";
    String DISCOVERY_PEOPLE = "找专家";
    String BASIC = "基础";
    String COURSERA = "精品课";
    String QUICK_ASK = "快问"; // 快问
}
