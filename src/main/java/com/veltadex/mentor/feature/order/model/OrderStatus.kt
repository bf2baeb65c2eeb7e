/*
 * Holds the string values the order code compares against: order statuses, review statuses, meet
 * types, and the step labels shown in the progress view. Several names share one value. For
 * example, ORDER_STATUS_REFUNDED and OLD_ORDER_STATUS_REFUNDED are both refunded, and
 * ORDER_STATUS_PENDING equals REVIEW_STATUS_PENDING. Any comparison by value therefore treats such
 * pairs as the same status.
 */
package com.veltadex.mentor.feature.order.model

/**
 * getCurrentStepIndex maps this status to step 1 for pay-later orders and to step 0 for pay-first
 * ones.
 */
const val ORDER_STATUS_PENDING = "pending"      //待支付
const val ORDER_STATUS_PAID = "paid"            //已支付
const val ORDER_STATUS_CALLED = "called"              //已预约
const val ORDER_STATUS_NO_SCORE = "no_score"          //待评分
const val ORDER_STATUS_NO_COMMENT = "no_comment"      //待评论
const val ORDER_STATUS_MENTOR_CONFIRMED = "mentor_confirmed"    //待见面
const val ORDER_STATUS_COMPLETE = "complete"         //已完成
const val ORDER_STATUS_CANCELED = "canceled"         //已取消
const val ORDER_STATUS_REJECTED = "rejected"         //被拒绝
const val ORDER_STATUS_OVER_TIME = "over_time"       //超时
const val ORDER_STATUS_NO_REPLY = "no_reply"         //未回复
const val ORDER_STATUS_REFUNDED = "refunded"
const val ORDER_STATUS_PARTLY_REFUNDED = "partly_refunded" //部分退款
const val ORDER_STATUS_REFUNDING = "refunding"       //退款中
const val ORDER_STATUS_FILTER_COMPLETED = "completed"  //已结束
const val ORDER_STATUS_FILTER_ONGOING = "ongoing"      //进行中
const val OLD_ORDER_STATUS_REFUNDED = "refunded" //退款
const val ORDER_STATUS_APPLY_REFUND = "apply_refund"//申请退款
const val ORDER_STATUS_MENTOR_ACCEPTED = "mentor_accepted"//已预约
const val ORDER_STATUS_CONSULTING = "consulting"//已预约
const val ORDER_STATUS_REJECT_REFUND = "reject_refund"
const val OLD_ORDER_STATUS_REFUNDING = "refunding"
const val OLD_ORDER_STATUS_LAUNCH = "launch" //等待对方发起预约
const val OLD_ORDER_STATUS_WAITING = "waiting"
const val OLD_ORDER_STATUS_DIVERGENT = "divergent"// 作废
const val OLD_ORDER_STATUS_ARRANGING = "arranging"//等待对方确认
const val OLD_ORDER_STATUS_ARRANGED = "arranged" // 行家确认 Seller的预约待确认
const val OLD_ORDER_STATUS_CONFIRM = "confirm"// 等付款
const val OLD_ORDER_STATUS_PAID = "paid"
const val OLD_ORDER_STATUS_SELLER_MET = "seller_met"//等待行家确认
const val OLD_ORDER_STATUS_MET = "met"
const val OLD_ORDER_STATUS_REFUSED = "refused"
const val OLD_ORDER_STATUS_SUCCEED = "succeed"
const val OLD_ORDER_STATUS_CANCELED = "canceled"


const val ORDER_STATUS_TRADE_HAS_FINISHED = "trade_has_finished"//交易已结束
const val ORDER_STATUS_PARTLY_REFUNDING = "partly_refunding"//部分退款中

// 订单字段 review_status 的取值
const val REVIEW_STATUS_PENDING = "pending"// 待审核
const val REVIEW_STATUS_REJECTED = "rejected"// 被拒绝
const val REVIEW_STATUS_AUTO_PASSED = "auto_passed"// 自动通过审核
const val REVIEW_STATUS_PASSED = "passed"// 通过审核


/**
 * No when in OrderStatusUtils or ClickableSpannedStringUtils has a branch for this value, so old
 * meets get no link phrase and the fallback step label.
 */
const val MEET_TYPE_OLD = "old"
const val MEET_TYPE_VOICE = "voice"
const val MEET_TYPE_QUESTION = "question"
const val MEET_TYPE_OFFLINE = "offline"

//约见的步骤
const val ORDER_STEP_APPOINTMENT = "预约"
/**
 * These step labels are shown to the user as written; their order on screen comes from
 * getOrderStepsArrays, not from the order here.
 */
const val ORDER_STEP_PAID = "付款"
const val ORDER_STEP_MENTOR_CONFIRMED = "行家接受"
const val ORDER_STEP_RATE = "评价"
const val ORDER_STEP_ONLINE = "通话"
const val ORDER_STEP_QUESTION = "问答"
const val ORDER_STEP_OFFLINE = "见面"
