/*
 * Values for the "from" property, naming the page or entry point a user came from. Interface
 * fields are implicitly public static final, so these are compile-time constants. The recorded
 * string, not the constant name, is what appears in the data.
 */
package com.veltadex.mentor.feature.sensorsanalytics.model;

// 相关页面
public interface SaFrom {

    String GUIDE_KEFU = "guide_kefu";
    String OPEN_SHOW = "open_show";
    String GUIDE_SHOW = "guide_show";
    String RE_ASK = "re_ask";
    String PUSH = "push"; // 来自推送

    String FIND_COMMENT = "find_comment"; // 查看评论

    String HOME_LABEL = "home_label"; // 首页话题

    String LABEL_LIST = "label_list"; // 标签页

    String MY_FOLLOW = "my_follow"; // 我关注的
    String NEWS_LIST = "news_list";
    String HOME_TUTOR_SPECIAL = "home_tutor_special";
    /**
     * Records "topic_list", not a string matching the constant's name.
     */
    String ALBUM_LIST = "topic_list";

    String SEARCH_RESULT_LIST = "search_result_list";

    /**
     * Records "home_topic", which is shorter than the constant name.
     */
    String HOME_TOPIC_BANNER = "home_topic";

    String SUBMITED_ORDER = "submited_order"; // 我的提问(order list)
    String RECEIVED_ORDER = "received_order"; // 我的回答(order list)
    String MY_CHAT = "mychat"; // 我的对话
    String MY_CHAT_MORE = "mychat_more"; // 更多对话
    String UNJOINED_CHAT = "unjoined_chat"; // 未加入群聊
    String HOME_BANNER = "home_banner";
    String HOME_YOU_XUAN = "home_youxuan";

    /**
     * This and MENTOR_INFO_BOTTOM_BAR_KEFU_BUTTON record tutor-prefixed strings that differ from
     * their constant names.
     */
    String MENTOR_INFO_RECOMMENDED_MENTOR = "tutor_relative";
    String TOPIC_RELATIVE_TOPIC = "topic_relative_topic";
    String MENTOR_INFO_BOTTOM_BAR_KEFU_BUTTON = "tutor_kefu";
    String MY_FOLLOW_RELATIVE = "my_follow_relative";
    String ASK_DETAIL_RELATIVE = "ask_detail_relative";
    String ASK_DETAIL_TUTOR = "ask_detail_tutor";
}
