/*
 * Decides which bottom-bar buttons the meet detail shows, with one predicate per button testing
 * the Meet's meetType, status, reviewStatus, isAppointment, isMentor and latestRoleApplyRefund.
 * Nullable Booleans are compared with == true or == false, so a null flag makes those terms false.
 * In apply_refund, the side that did not apply last sees the refund confirm button, and the side
 * that did keeps the message button. isBeyond48Hours parses expiryIn as an Int of milliseconds and
 * is true below 96 hours (345,600,000 ms). When expiryIn is unparsable it is null, which still
 * allows the waiting button and hides the notify button.
 */
package com.veltadex.mentor.feature.meet.controller.util

import com.veltadex.mentor.mentormeetv1.model.Meet

/**
 * meet detail 底部 功能团 逻辑处理的相关方法
 */
object MeetDetailBottomBarUtils {

    /**
     * leftAskNum subtracts askedNum from this. For example, askedNum 1 leaves 2, and the
     * continue-question button shows while the result is above 0. An askedNum of 3 or more gives 0
     * or less and hides the button, and a null askedNum also gives 0.
     */
    const val MAX_QUESTION_NUM = 3

    /**
     * show 导师给用户发送私信按钮
     */
    fun isMessageCreatorItemShow(meet: Meet): Boolean =
            (meet.meetType == "voice"
                    || meet.meetType == "offline"
                    || (meet.meetType == "question" && meet.isMentor == true))
                    && (meet.status == "consulting"
                    || meet.status == "mentor_confirmed"
                    || meet.status == "called"
                    || (meet.status == "paid" && meet.isMentor == false)
                    || (meet.status == "apply_refund" && (meet.isMentor == false && meet.latestRoleApplyRefund != "mentor"
                    || meet.isMentor == true && meet.latestRoleApplyRefund == "mentor"))
                    || meet.status == "reject_refund")


    /**
     * show 退款信息确认按钮
     */
    fun isRefundConfirmItemShow(meet: Meet): Boolean =
            meet.status == "apply_refund" && (meet.isMentor == true && meet.latestRoleApplyRefund != "mentor"
                    || meet.isMentor == false && meet.latestRoleApplyRefund == "mentor")

    /**
     * show 导师确认下单按钮
     */
    fun isMentorConfirmItemShow(meet: Meet): Boolean =
            meet.status == "pending" && meet.isAppointment == true &&
                    (meet.reviewStatus == "passed" || meet.reviewStatus == "auto_passed")
                    || meet.isAppointment == false && meet.status == "paid"

    /**
     * show 导师确认咨询时间按钮
     */
    fun isMentorWaitingItemShow(meet: Meet): Boolean =
            meet.status == "mentor_accepted" && meet.isAppointment == true

    /**
     * show 用户确认下单按钮
     */
    fun isStudentPayImmediateItemShow(meet: Meet): Boolean =
            meet.isAppointment == true && meet.status == "mentor_accepted"
                    || meet.isAppointment == false && meet.status == "pending"
    /**
     * show 用户提醒立即预约按钮
     */
    fun isStudentWaitingItemShow(meet: Meet): Boolean =
            meet.isAppointment == true && meet.status == "pending" &&
                    (meet.reviewStatus == "passed" || meet.reviewStatus == "auto_passed" || meet.reviewStatus == "pending") &&
                    isBeyond48Hours(meet.expiryIn) != true

    /**
     * show 用户提醒导师确认咨询时间按钮
     */
    fun isStudentNotifyMentorItemShow(meet: Meet): Boolean =
            meet.isAppointment == true && meet.status == "pending" &&
                    (meet.reviewStatus == "passed" || meet.reviewStatus == "auto_passed") &&
                    isBeyond48Hours(meet.expiryIn) == true

    /**
     * show 用户再次向导师提问按钮
     */
    fun isStudentRelaunchItemShow(meet: Meet): Boolean =
            (meet.status == "complete" || meet.status == "no_reply" || meet.status == "pending" && meet.reviewStatus == "rejected")

    /**
     * show 用户找到其他导师咨询按钮
     */
    fun isStudentSearchMentorRelatedItemShow(meet: Meet): Boolean =
            (meet.status == "rejected" || meet.status == "over_time" || meet.status == "canceled" || meet.status == "refunding" || meet.status == "trade_has_finished" || meet.status == "partly_refunding" || meet.status == "refunded" || meet.status == "partly_refunded")

    /**
     * 咨询剩余时间（毫秒）是否少于 96 小时，无法解析时返回 null
     */
    private fun isBeyond48Hours(expiryIn: String?): Boolean? = (expiryIn?.toIntOrNull())?.let { it < 96 * 3600 * 1000 }

    /**
     * meet 是否过期
     */
    fun isMeetOverTime(expiryIn: String?): Boolean = (expiryIn?.toIntOrNull())?.let { it < 0 } ?: false

    /**
     * 私信中创建问题中的 剩余提问次数，已提问次数未知时为 0
     */
    fun leftAskNum(meet: Meet): Int = meet.askedNum?.let { MAX_QUESTION_NUM - it } ?: 0


    /**
     * show 问答中 用户继续提问按钮
     */
    fun isStudentCreateQuestionContinueItemShow(meet: Meet): Boolean =
            (meet.meetType == "question" && leftAskNum(meet) > 0) && meet.isMentor == false &&
                    (meet.status == "consulting" ||
                            meet.status == "mentor_confirmed" ||
                            meet.status == "called" ||
                            meet.status == "paid" ||
                            (meet.status == "apply_refund" && meet.latestRoleApplyRefund != "mentor") ||
                            meet.status == "reject_refund")

}
