/*
 * Decides which actions the meet detail menu offers from one Meet's isMentor flag and status
 * strings. Each check is a pure function of its argument, so callers may query them in any order.
 * When isMentor is null, every check returns false.
 */
package com.veltadex.mentor.feature.meet.controller.util

import com.veltadex.mentor.mentormeetv1.model.Meet

/**
 * 预约详情页菜单由此类判断
 *
 */
object MeetDetailMenuUtils {
    /**  是否有取消预约 */
    fun haveCancelMeetItem(meet: Meet): Boolean {
        if (meet.isMentor == true) {
            // A mentor may cancel only a purchase they have accepted; an accepted appointment gets
            // no cancel item.
            if (meet.status == "mentor_accepted" && meet.isAppointment != true) {
                return true
            }
        } else if (meet.isMentor == false) {
            // Student side: pending can be cancelled unless its review was rejected, paid and
            // mentor_accepted always can, and any other status falls through to false.
            when (meet.status) {
                "pending" -> return meet.reviewStatus != "rejected"
                "paid",
                "mentor_accepted" -> return true
            }
        }

        return false
    }

    /**  学员是否有申请退款 */
    fun haveApplyRefundForStudentItem(meet: Meet): Boolean {
        return when {
            meet.isMentor == false -> {
                // Students can request a refund in four statuses; the mentor check below accepts
                // the same ones except mentor_confirmed.
                meet.status == "consulting"
                        || meet.status == "called"
                        || meet.status == "mentor_confirmed"
                        || meet.status == "reject_refund"
            }
            else -> false
        }
    }

    /**  行家是否有申请退款 */
    fun haveApplyRefundForMentorItem(meet: Meet): Boolean {
        return when {
            meet.isMentor == true -> {
                meet.status == "consulting"
                        || meet.status == "called"
                        || meet.status == "reject_refund"
            }
            else -> false
        }
    }
}
