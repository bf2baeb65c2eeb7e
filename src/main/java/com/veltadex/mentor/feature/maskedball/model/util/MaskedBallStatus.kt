/*
 * Plain string constants in two groups: participation statuses and sign-up statuses. The values
 * are lowercase snake-case codes, so comparisons must match them exactly.
 */
package com.veltadex.mentor.feature.maskedball.model.util

// 参与状态
const val MASKED_BALL_STATUS_WAITING_CONFIRM = "waiting_confirm"

const val MASKED_BALL_STATUS_WAITING_PROMISE = "waiting_promise"

const val MASKED_BALL_STATUS_PROMISED = "promised"

const val MASKED_BALL_STATUS_CANCELED_TIMEOUT = "canceled_timeout"

const val MASKED_BALL_STATUS_CANCELED = "canceled"

const val MASKED_BALL_STATUS_QUIT = "quit"

const val MASKED_BALL_STATUS_GROUP_FAILURE = "group_failure"

const val MASKED_BALL_STATUS_SIGNED = "signed"

const val MASKED_BALL_STATUS_CONFIRMED = "confirmed"

const val MASKED_BALL_STATUS_GROUP = "group"

const val MASKED_BALL_STATUS_TALKING = "talking"

const val MASKED_BALL_STATUS_TALKING_OVER = "talking_over"

const val MASKED_BALL_STATUS_BLACK = "black"

const val MASKED_BALL_STATUS_FORBIDDEN = "forbidden"

// 报名状态
const val MASKED_BALL_APPLY_STATUS_SUSPEND = "suspend"

const val MASKED_BALL_APPLY_STATUS_RUNNING = "running"

const val MASKED_BALL_APPLY_STATUS_CLOSE = "close"
