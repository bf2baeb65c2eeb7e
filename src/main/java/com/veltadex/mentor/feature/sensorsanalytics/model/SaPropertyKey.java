/*
 * Property key names shared by the analytics helpers when they fill their HashMaps. AppClickUtils
 * reads the common content, tutor and status keys. SaAppPopupViewHelper uses PLATFORM, USER_ID and
 * the scene and owner keys. Being interface fields, all are implicitly public static final
 * strings.
 */
package com.veltadex.mentor.feature.sensorsanalytics.model;

public interface SaPropertyKey {

    // common
    String SCENE = "scene"; // 端内场景
    String VIEW_SCENE = "view_scene"; // 页面名称
    String CONTENT_ID = "content_id"; // 内容唯一标识
    String CONTENT_NAME = "content_name"; // 内容名称
    String TOPIC_ID = "topic_id";

    String TUTOR_ID = "tutor_id"; // 总结者唯一标识
    String TUTOR_NAME = "tutor_name"; // 总结者名称
    String SHARED_TYPE = "shared_type";

    String PAY_VALUE = "pay_value"; // 付费金额
    String AMOUNT_PAID = "amount_paid"; // 已支付金额
    String BE_ABOVE = "be_above";
    String HELPED_COUNT = "helped_count";
    String RESPONSED_RATE = "responsed_rate"; // 回答率

    String IS_MENTOR = "is_mentor";
    String IS_ACTIVE = "is_active";
    String IS_CACHED = "is_cached";
    String IS_HISTORY = "is_history";
    String IS_LOGIN = "is_login";

    String FROM = "from"; // 相关页面
    String FROM_ORDER = "from_order";

    String START_TIME = "start_time";

    String ROOM_ID = "room_id";

    /**
     * SCENE_ID, SCENE_NAME, OWNER_ID and OWNER_NAME are filled together by SaAppPopupViewHelper
     * once all four are non-null.
     */
    String SCENE_ID = "scene_id";
    String SCENE_NAME = "scene_name";

    String OWNER_ID = "owner_id";
    String OWNER_NAME = "owner_name";

    /**
     * Only AppClickUtils.track(helper, extras) writes this key.
     */
    String PAGE_STATUS = "page_status";

    String ELEMENT_CONTENT = "element_content";

    String ICON_NAME = "icon_name";
    String ICON_CONTENT = "icon_content";

    String PAGE_NAME = "page_name";

    String IS_EXPIRED = "is_expired";

    // share
    String FORWARD = "forward";
    String CATEGORY = "category";
    /**
     * CONTENT and SEARCH_CONTENT share the value "content", so in one map the later put overwrites
     * the earlier one.
     */
    String CONTENT = "content";

    // push
    String PLATFORM = "platform";
    String MESSAGE_TYPE = "message_type";
    String MSG_ID = "msg_id";
    String MSG_TITLE = "msg_title";

    // search
    String SEARCH_WAY = "way";
    String SEARCH_CONTENT = "content";
    String SEARCH_IS_NULL = "is_null";

    String IS_AGAIN = "is_again";

    String KEYWORD = "keyword";

    String FROM_TAG = "from_tag";
    String RANK_SCORE = "rank_score";

    String TIER = "tier";
    String LABEL2_NOW = "label2_now";

    String CATEGORY_CONTENT = "category_content";
    String IS_POPULAR = "is_popular";
    String ORDER_CONTENT = "order_content";
    String FROM_CATEGORY = "from_category";
    String FROM_PARENT_CATEGORY = "from_parent_category";
    String FROM_CONTENT = "from_content";

    String PAGE_FROM = "page_from";

    String QUESTION_ID = "question_id";

    String SPEED = "speed";
    String SUB_CATEGORY = "sub_category";

    // video
    String VIDEO_ID = "video_id";
    String VIDEO_TITLE = "video_title";
    String PRODUCER_ID = "producer_id";
    String PRODUCER_NICKNAME = "producer_nickname";
    String PUBLISH_TIME = "publish_time";

    String VIDEO_DURATION = "video_duration";

    String TOPIC_TILE = "topic_tile";
    String PLAYED_SECONDS = "played_seconds";

    // player play
    String TYPE = "type";
    String START_SECOND = "start_second";
    String STOP_SECOND = "stop_second";
    String TOTAL_LENGTH = "total_length";

    String ZAIH_DEVICE_ID = "zaih_device_id";

    /**
     * A separate key from VIEW_SCENE, so both can be present in one map.
     */
    String VIEW_SCENE2 = "view_scene2";

    // utm
    String UTM_CAMPAIGN = "utm_campaign";
    String UTM_SOURCE = "utm_source";

    /**
     * The leading underscore is part of the key; SaAppPopupViewHelper fills it from
     * UidUtil.getUid().
     */
    String USER_ID = "_user_id";

}
