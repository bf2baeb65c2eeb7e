/*
 * Maps an order's raw status string to the label shown in a meet order list, which varies with
 * whether the viewer is the mentor and whether the order is an old meet. getOrderStatusText
 * unpacks the Order and hands its fields to getStatusText, which branches on the status. The
 * pending branch narrows further by meet type and then by review status, while most other branches
 * pick one of two labels by the mentor flag. The result is a label, an empty string for values it
 * does not recognise, or null for some mentor-side review states and some canceled appointments.
 */
package com.veltadex.mentor.feature.me.model.util

import com.veltadex.mentor.mentormeetv2.model.Order

object MeetOrderListStatusUtils {

    /**
     * The fields must follow getStatusText's parameter order: meetType goes in as orderType and
     * status goes in as orderStatus, so swapping them would quietly land in the else branches.
     */
    fun getOrderStatusText(
        order: Order,
        isOldMeet: Boolean,
        isMentor: Boolean
    ) = order.run {
        getStatusText(
            meetType,
            isMentor,
            isAppointment,
            reviewStatus,
            status,
            isOldMeet
        )
    }

    private fun getStatusText(
        orderType: String?,
        isMentor: Boolean,
        isAppointment: Boolean?,
        reviewStatus: String?,
        orderStatus: String?,
        isOldMeet: Boolean
    ): String? {
        // A null or unrecognised status reaches else and gives an empty string, not null, so
        // callers must handle both as no label. "met" and "no_score" share one helper, so a
        // non-mentor sees 待评分 for both, and a mentor sees 已完成 for both.
        return when (orderStatus) {
            "arranging", "mentor_accepted", "confirm" -> getMentorAcceptedStatusText(
                isMentor
            )
            "arranged", "consulting", "divergent", "called" -> {
                "交流中"
            }
            "complete", "succeed" -> "已完成"
            "pending" -> getPendingStatusText(orderType, isMentor, reviewStatus, isAppointment)
            "refused" -> getReviewStatusRejectedText(isMentor)
            "no_comment" -> getNoCommentStatusText(isMentor)
            "no_score" -> getNoScoreStatusText(isMentor)
            "paid" -> {
                // For old meets a paid order shows the same in-progress label as "arranged", not
                // the mentor-dependent waiting text.
                if (isOldMeet) {
                    "交流中"
                } else {
                    getPaidStatusText(isMentor)
                }
            }
            "canceled" -> {
                // Old meets show the plain canceled label, while newer ones go through the review
                // check in getCancelStatusText, which can return null.
                if (isOldMeet) {
                    "已取消"
                } else {
                    getCancelStatusText(reviewStatus, isAppointment)
                }
            }
            "rejected" -> getRejectedStatusText(isMentor)
            "launch" -> getReviewStatusPassText(isMentor)
            "waiting" -> getReviewStatusPendingText(isMentor)
            "met" -> getNoScoreStatusText(isMentor)
            "over_time" -> getOverTimeStatusText(isMentor)
            "apply_refund" -> "交流中"
            "reject_refund" -> "交流中"
            "refunding" -> "退款中"
            "refunded" -> "已退款"
            "partly_refunding" -> "已申请部分退款"
            "partly_refunded" -> "已部分退款"
            "seller_met" -> "行家已确认"
            "mentor_confirmed" -> "行家已确认"
            else -> ""
        }
    }

    /**
     * Only an explicit false means unpaid, so a null isAppointment falls through to the review
     * status. For example, null with "passed" gives 待接受预约 for a mentor, and an unknown review
     * status gives "".
     */
    private fun getPendingStatusString(
        isMentor: Boolean,
        isAppointment: Boolean?,
        reviewStatus: String?
    ): String? {
        if (isAppointment == false) {
            return "待支付"
        }
        return when (reviewStatus) {
            "pending" -> {
                getReviewStatusPendingText(isMentor)
            }
            "passed", "auto_passed" -> {
                getReviewStatusPassText(isMentor)
            }
            "rejected" -> {
                getReviewStatusRejectedText(isMentor)
            }
            else -> ""
        }
    }

    private fun getPendingStatusText(
        orderType: String?,
        isMentor: Boolean,
        reviewStatus: String?,
        isAppointment: Boolean?
    ): String? {
        // Only offline, question and voice meets get review-based text. Any other type, or a null
        // type, gives an empty string even while the order is pending.
        return when (orderType) {
            "offline", "question", "voice" -> getPendingStatusString(
                isMentor,
                isAppointment,
                reviewStatus
            )
            else -> ""
        }
    }

    /**
     * Only an explicit false means no appointment; a null isAppointment counts as one. An
     * appointment whose review status is not passed, auto_passed or pending gives null.
     */
    private fun getCancelStatusText(
        reviewStatus: String?,
        isAppointment: Boolean?
    ): String? = if (isAppointment != false &&
        reviewStatus != "auto_passed" &&
        reviewStatus != "passed" &&
        reviewStatus != "pending"
    ) {
        null
    } else {
        "已取消"
    }

    private fun getMentorAcceptedStatusText(isMentor: Boolean) = if (isMentor) {
        "已接受预约"
    } else {
        "待支付"
    }

    private fun getNoCommentStatusText(isMentor: Boolean) = if (isMentor) {
        "已完成"
    } else {
        "待写评语"
    }

    private fun getNoScoreStatusText(isMentor: Boolean) = if (isMentor) {
        "已完成"
    } else {
        "待评分"
    }

    private fun getOverTimeStatusText(isMentor: Boolean) = if (isMentor) {
        "已超时"
    } else {
        "行家已超时"
    }

    private fun getPaidStatusText(isMentor: Boolean) = if (isMentor) {
        "待响应"
    } else {
        "待行家接受"
    }

    private fun getRejectedStatusText(isMentor: Boolean) = if (isMentor) {
        "已拒绝"
    } else {
        "行家已拒绝"
    }

    private fun getReviewStatusPassText(isMentor: Boolean) = if (isMentor) {
        "待接受预约"
    } else {
        "待行家接受"
    }

    /**
     * A mentor gets null here, and so does a mentor looking at a "refused" order, because
     * getStatusText reuses this helper. A non-mentor gets 未过审 instead.
     */
    private fun getReviewStatusRejectedText(isMentor: Boolean) = if (isMentor) {
        null
    } else {
        "未过审"
    }

    /**
     * This returns null for a mentor, which also covers "waiting" orders and pending reviews; a
     * non-mentor sees 待行家接受.
     */
    private fun getReviewStatusPendingText(isMentor: Boolean) = if (isMentor) {
        null
    } else {
        "待行家接受"
    }
}
