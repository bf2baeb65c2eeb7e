/*
 * Builds the order status bar label and the meet type label and background for a Meet. The public
 * overload pulls the responder uid, appointment flag, review status, order status and expiry out
 * of the Meet, and a when on the order status picks either a fixed label or a helper. Helpers
 * choose wording by comparing the responder uid with the logged-in account's uid through isSelf,
 * so the same order reads differently for mentor and student. A null result means no label.
 */
package com.veltadex.mentor.feature.meet.controller.util

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.mentormeetv1.model.Meet

/**
 * 订单状态栏Util
 *
 */
object OrderStatusBarUtils {
    /**
     * A missing responder gives a null mentorId, which isSelf then compares with the account uid.
     */
    fun getStatusBarText(meet: Meet) = getStatusBarText(meet.responder?.uid,
            meet.isAppointment, meet.reviewStatus, meet.status, meet.expiryIn)

    /**
     * 订单状态栏文案判断逻辑
     *
     * @param mentorId responder的uid，即行家的uid
     * @param isMeetAppointe 是否是预约：true 表示预约，false 表示购买
     * @param reviewStatus 审核状态: pending, rejected, passed, auto_passed
     * @param orderStatus 订单状态
     * @param expiryIn 剩余时长（毫秒）
     * @return 订单状态栏文词
     */
    private fun getStatusBarText(mentorId: String?,
                                 isMeetAppointe: Boolean,
                                 reviewStatus: String,
                                 orderStatus: String?,
                                 expiryIn: String?) = orderStatus?.run {
        // A null order status skips the block and yields null, and any unlisted status also yields
        // null.
        when (orderStatus) {
            "called",
            "consulting",
            "apply_refund",
            "reject_refund" -> "交流中"
            "refunding", "trade_has_finished" -> "退款中"
            "canceled" -> "已取消"
            "refunded", "no_reply" -> "已退款"
            "partly_refunded" -> "已部分退款"
            "partly_refunding" -> "已申请部分退款"
            "complete" -> "已完成"
            "pending" -> getPendingStatusText(mentorId, reviewStatus, isMeetAppointe, expiryIn)
            "rejected" -> getRejectedStatusText(mentorId, isMeetAppointe)
            "over_time" -> getOverTimeStatusText(mentorId, isMeetAppointe)
            "no_comment" -> getNoCommentStatusText(mentorId)
            "no_score" -> getNoScoreStatusText(mentorId)
            "mentor_confirmed" -> "行家已确认"
            "paid" -> getPaidStatusText(mentorId, expiryIn)
            "mentor_accepted" -> getMentorAcceptedStatusText(mentorId, expiryIn)
            else -> null
        }
    }

    /**
     * Appointments show their review stage; for purchases the mentor sees nothing and the student
     * sees a payment countdown, e.g. expiryIn "7200000" gives 支付剩余时间2小时.
     */
    private fun getPendingStatusText(mentorId: String?,
                                     reviewStatus: String,
                                     isMeetAppointe: Boolean?,
                                     expiryIn: String?) = when {
        // 预约订单显示审核状态
        isMeetAppointe == true -> getReviewStatusText(mentorId, reviewStatus)
        // 若当前账户为行家，则不显示订单状态
        isSelf(mentorId) -> null
        else -> "支付剩余时间" + MeetTimeUtils.formatTimeForMeetDetail(expiryIn)
    }

    /**
     * 获取审核中预约的状态文词
     */
    private fun getReviewStatusText(mentorId: String?, reviewStatus: String) = when (reviewStatus) {
        "rejected" -> if (isSelf(mentorId)) null else "审核不通过"
        "auto_passed", "passed" -> if (isSelf(mentorId)) "待接受预约" else "待行家接受"
        "pending" -> if (isSelf(mentorId)) null else "待行家接受"
        else -> null
    }

    /**
     * 获取行家已确认的状态文词
     */
    private fun getMentorAcceptedStatusText(mentorId: String?, expiryIn: String?) = when {
        // Unlike the paid state, the expiry here is formatted as is, without the 48-hour wrap.
        isSelf(mentorId) -> "学员待支付，支付有效期" + MeetTimeUtils.formatTimeForMeetDetail(expiryIn)
        else -> "行家已确认，支付有效期" + MeetTimeUtils.formatTimeForMeetDetail(expiryIn)
    }

    /**
     * 获取超时的状态文词
     */
    private fun getOverTimeStatusText(mentorId: String?, isMeetAppointe: Boolean?) = when {
        // Appointments and purchases get different timeout wording, and each is phrased
        // differently for the responder.
        isMeetAppointe == true -> if (isSelf(mentorId)) "已超时" else "行家已超时"
        isMeetAppointe == false -> if (isSelf(mentorId)) "超时未回复" else "行家超时未确认"
        else -> null
    }


    /**
     * 获取已拒绝的状态文词
     */
    private fun getRejectedStatusText(mentorId: String?, isMeetAppointe: Boolean?) = when {
        // The responder always sees 已拒绝, whatever the meet type; everyone else gets wording by
        // type.
        isSelf(mentorId) -> "已拒绝"
        isMeetAppointe == true -> "行家已拒绝"
        isMeetAppointe == false -> "行家因故无法提供服务"
        else -> null
    }


    /**
     * 获取待评分的状态文词
     */
    private fun getNoScoreStatusText(mentorId: String?) = when {
        // For the responder a meet awaiting a score is already finished; only the other party is
        // asked to act.
        isSelf(mentorId) -> "已完成"
        else -> "待评分"
    }

    /**
     * 获取待写评语的状态文词
     */
    private fun getNoCommentStatusText(mentorId: String?) = when {
        // Same split as the score state, with the student asked for a written comment.
        isSelf(mentorId) -> "已完成"
        else -> "待写评语"
    }

    /**
     * 获取已支付的状态文词
     */
    private fun getPaidStatusText(mentorId: String?, expiryIn: String?)
            = when {
        // The expiry is wrapped into 48 hours before formatting, e.g. "180000000" (50 h) becomes
        // 7,200,000 and shows 2小时.
        isSelf(mentorId) -> "请尽快确认，确认有效期" + MeetTimeUtils.formatTimeForMeetDetail(MeetTimeUtils.transLeftTime(expiryIn))
        else -> "待对方接受，还剩" + MeetTimeUtils.formatTimeForMeetDetail(MeetTimeUtils.transLeftTime(expiryIn))
    }

    /**
     * mentorId 是否为当前账户的uid
     */
    private fun isSelf(mentorId: String?) = mentorId == AccountHelper.getInstance().accountDetail.uid

    /**
     * Maps a meet type code to its label; an unknown or null type gives null.
     */
    fun getMeetTypeText(meetType: String?) = when (meetType) {
        "voice" -> "电话"
        "offline" -> "约见"
        "question" -> "问答"
        else -> null
    }

    /**
     * Returns a drawable resource id for the type tag, or null for unknown types, so callers must
     * handle a missing background.
     */
    fun getMeetTypeBackgroundColor(meetType: String?) = when (meetType) {
        "voice" -> R.drawable.rectangle_ffb65e_2dp
        "offline" -> R.drawable.rectangle_c297e3_2dp
        "question" -> R.drawable.rectangle_67bbff_2dp
        else -> null
    }
}
