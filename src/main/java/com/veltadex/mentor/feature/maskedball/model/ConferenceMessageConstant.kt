package com.veltadex.mentor.feature.maskedball.model

/**
 * Conference Message Constants
 */

/** 会议 id */
const val CONFERENCE_MSG_KEY_CONFERENCE_ID  = "gk_conference_id"

/** 会议密码 */
const val CONFERENCE_MSG_KEY_CONFERENCE_PWD  = "gk_conference_password"

/** 话题 id */
const val CONFERENCE_MSG_KEY_TOPIC_ID   = "gk_topic_id"

/** 群聊 id */
const val CONFERENCE_MSG_KEY_CHAT_ID    = "gk_group_id"

/** 指令操作 */
const val CONFERENCE_MSG_KEY_OP         = "gk_conference_op"

/** 操作:系统消息 */
const val CONFERENCE_MSG_VALUE_OP_SYS_INFO  = "gk_sysinfo"

/** 操作:上麦 */
const val CONFERENCE_MSG_VALUE_OP_CALL  = "gk_call"

/** 操作:下麦 */
const val CONFERENCE_MSG_VALUE_OP_CALL_END = "gk_call_end"

/** 操作:请求上麦 */
const val CONFERENCE_MSG_VALUE_OP_QUESTION  = "gk_question"

/** 操作:邀请上麦 */
const val CONFERENCE_MSG_VALUE_OP_INVITE    = "gk_invite"

/** 操作:已签到 */
const val CONFERENCE_MSG_VALUE_OP_SIGN      = "gk_sign"

/** 操作:其他人已签到*/
const val CONFERENCE_MSG_VALUE_OP_MEMBER_SIGNED = "gk_member_signed"
