/*
 * Decides whether an order's step progress bar is shown and what it displays. The Meet overload
 * hides the view for a null meet or a status that isValidMeetStatus rejects. Otherwise it passes
 * the status, pay-later flag and meet type to the second overload. That overload asks
 * getOrderStepsArrays for the step labels and getCurrentStepIndex for the position, then hands
 * both to OrderStepProgressView.update. Both helpers branch on the same pay-later flag, so the
 * labels and the index come from the same flow.
 */
package com.veltadex.mentor.feature.order.controller.util

import android.view.View
import com.veltadex.mentor.feature.order.model.MEET_TYPE_OFFLINE
import com.veltadex.mentor.feature.order.model.MEET_TYPE_QUESTION
import com.veltadex.mentor.feature.order.model.MEET_TYPE_VOICE
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_APPLY_REFUND
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_CALLED
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_CANCELED
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_COMPLETE
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_CONSULTING
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_MENTOR_ACCEPTED
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_MENTOR_CONFIRMED
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_NO_COMMENT
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_NO_REPLY
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_NO_SCORE
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_OVER_TIME
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_PAID
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_PARTLY_REFUNDED
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_PARTLY_REFUNDING
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_PENDING
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_REFUNDED
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_REFUNDING
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_REJECTED
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_REJECT_REFUND
import com.veltadex.mentor.feature.order.model.ORDER_STATUS_TRADE_HAS_FINISHED
import com.veltadex.mentor.feature.order.model.ORDER_STEP_APPOINTMENT
import com.veltadex.mentor.feature.order.model.ORDER_STEP_MENTOR_CONFIRMED
import com.veltadex.mentor.feature.order.model.ORDER_STEP_OFFLINE
import com.veltadex.mentor.feature.order.model.ORDER_STEP_ONLINE
import com.veltadex.mentor.feature.order.model.ORDER_STEP_PAID
import com.veltadex.mentor.feature.order.model.ORDER_STEP_QUESTION
import com.veltadex.mentor.feature.order.model.ORDER_STEP_RATE
import com.veltadex.mentor.feature.order.view.customview.OrderStepProgressView
import com.veltadex.mentor.mentormeetv1.model.Meet

/**
 * 订单的状态工具
 */

/**
 * 更新步骤进度控件
 */
fun updateStepProgressView(view: OrderStepProgressView?, meet: Meet?) {
    // Each visibility write goes through ?., so a null view makes this whole function a no-op.
    if (meet == null) {
        view?.visibility = View.GONE
    } else if (!isValidMeetStatus(meet.status, meet.reviewStatus)) {
        view?.visibility = View.GONE
    } else {
        view?.visibility = View.VISIBLE
        // Reached only for statuses that isValidMeetStatus accepts, so canceled, refunded and
        // similar orders never get a step index.
        updateStepProgressView(view, meet.status, meet.isAppointment, meet.meetType)
    }
}

/**
 * 更新步骤进度控件
 */
fun updateStepProgressView(view: OrderStepProgressView?, orderStatus: String?, isPayLater: Boolean?, meetType: String?) {
    // A null pay-later flag counts as false for both the index and the labels, which keeps both on
    // the pay-first flow.
    view?.update(getCurrentStepIndex(isPayLater ?: false, orderStatus), getOrderStepsArrays(isPayLater
            ?: false, meetType))
}

/**
 * 订单的步骤
 */
fun getOrderStepsArrays(isPayLater: Boolean, meetType: String?): Array<String> {
    // Pay-later orders get five steps starting with the appointment, and pay-first orders get four
    // starting with payment. For a voice meet, the pay-first array is payment, mentor accepted,
    // call, rate.
    return when (isPayLater) {
        true -> arrayOf(ORDER_STEP_APPOINTMENT, ORDER_STEP_MENTOR_CONFIRMED, ORDER_STEP_PAID
                , getAppointmentMode(meetType), ORDER_STEP_RATE)
        false -> arrayOf(ORDER_STEP_PAID, ORDER_STEP_MENTOR_CONFIRMED, getAppointmentMode(meetType), ORDER_STEP_RATE)
    }
}

/**
 * 获得见面方式
 */
private fun getAppointmentMode(meetType: String?) = when (meetType) {
    // Meet types without a branch, null included, get a fixed fallback label, so the array keeps
    // its length.
    MEET_TYPE_VOICE -> ORDER_STEP_ONLINE
    MEET_TYPE_QUESTION -> ORDER_STEP_QUESTION
    MEET_TYPE_OFFLINE -> ORDER_STEP_OFFLINE
    else -> "未知"
}

/**
 * 获得当前订单的步骤所在的索引
 */
private fun getCurrentStepIndex(isPayLater: Boolean, orderStatus: String?) = if (orderStatus == null) {
    0
} else {
    when (isPayLater) {
        // Pay-later indexes run one above the pay-first ones for the same status because of the
        // extra leading step. Called gives 3 here, which in the voice array points at the call
        // step, and 2 below, which points at the same step in the shorter array. Complete gives 5
        // here and 4 below, each equal to the size of its array.
        true -> when (orderStatus) {
            ORDER_STATUS_PENDING -> 1
            // Paid has no entry in this branch, so a pay-later order with that status gets index
            // 0, like any other unlisted status.
            ORDER_STATUS_MENTOR_ACCEPTED -> 2
            ORDER_STATUS_CALLED -> 3
            ORDER_STATUS_CONSULTING -> 3
            ORDER_STATUS_NO_SCORE -> 4
            ORDER_STATUS_COMPLETE -> 5
            ORDER_STATUS_NO_COMMENT -> 4
            ORDER_STATUS_APPLY_REFUND -> 3
            ORDER_STATUS_MENTOR_CONFIRMED -> 3
            ORDER_STATUS_REJECT_REFUND -> 3
            else -> 0
        }
        false -> when (orderStatus) {
            ORDER_STATUS_PENDING -> 0
            ORDER_STATUS_PAID -> 1
            ORDER_STATUS_CALLED -> 2
            ORDER_STATUS_CONSULTING -> 2
            ORDER_STATUS_NO_SCORE -> 3
            ORDER_STATUS_COMPLETE -> 4
            ORDER_STATUS_NO_COMMENT -> 3
            ORDER_STATUS_APPLY_REFUND -> 2
            ORDER_STATUS_MENTOR_CONFIRMED -> 2
            ORDER_STATUS_REJECT_REFUND -> 2
            else -> 0
        }
    }
}

/**
 * 是有效的订单的状态
 */
fun isValidMeetStatus(orderStatus: String?, reviewStatus: String?): Boolean {
    // Branches are tried in order. Only the first one checks two fields: it rejects a pending
    // order whose review status is the string rejected, because ORDER_STATUS_REJECTED holds the
    // same value as REVIEW_STATUS_REJECTED. A null order status matches no branch and counts as
    // valid.
    when {
        (orderStatus == ORDER_STATUS_PENDING) && (reviewStatus == ORDER_STATUS_REJECTED) -> return false
        orderStatus == ORDER_STATUS_CANCELED -> return false
        orderStatus == ORDER_STATUS_REJECTED -> return false
        orderStatus == ORDER_STATUS_OVER_TIME -> return false
        orderStatus == ORDER_STATUS_NO_REPLY -> return false
        orderStatus == ORDER_STATUS_REFUNDED -> return false
        orderStatus == ORDER_STATUS_PARTLY_REFUNDED -> return false
        orderStatus == ORDER_STATUS_REFUNDING -> return false
        orderStatus == ORDER_STATUS_TRADE_HAS_FINISHED -> return false
        orderStatus == ORDER_STATUS_PARTLY_REFUNDING -> return false
        else -> return true
    }
}
