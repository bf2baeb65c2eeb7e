/*
 * Sets the text, visibility and click action of the bottom action button on a meet detail screen
 * from the meet's type, status and the viewer's role. updateActionButtonText sends question meets
 * and other meets through status switches that end in a score button, a complete button or a
 * hidden button. The complete button binds a click-tracking property through AppClickUtils. On
 * click it shows a role-specific refund dialog whose true result posts CompleteMeetEvent, or it
 * opens CompleteMeetDialog. The score button is shown only to students and opens either an
 * anonymous score screen or a written review screen.
 */
package com.veltadex.mentor.feature.meet.controller.util

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment
import com.veltadex.mentor.feature.mentor.view.event.CompleteMeetEvent
import com.veltadex.mentor.feature.meet.view.dialogfragment.CompleteMeetDialog
import com.veltadex.mentor.feature.meet.view.dialogfragment.MentorRefundMeetCompleteDialogFragment
import com.veltadex.mentor.feature.meet.view.dialogfragment.StudentRefundMeetCompleteDialogFragment
import com.veltadex.mentor.feature.meet.view.fragment.ScoreAnonymityFragment
import com.veltadex.mentor.feature.meet.view.fragment.ScoreAutonymFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentorv1.model.Mentor
import rx.functions.Action1

/**
 * 约课详情底部操作按钮
 */
object MeetDetailActionButtonUtils {

    /**
     * A null meet hides the button and also removes its click listener.
     */
    fun updateActionButtonText(meet: Meet?, mentor: Mentor?, textView: TextView?, saAppViewScreenHelper: SaAppViewScreenHelper) {
        if (meet != null) {
            // Question meets differ from other types only in the consulting and called states,
            // where a mentor must also have responded and have no asks left.
            if (meet.meetType == "question") {
                updateActionButtonForQuestion(meet, mentor, textView, saAppViewScreenHelper)
            } else {
                when (meet.status) {
                    "no_comment", "no_score" -> {
                        updateActionButtonForScore(meet, mentor, textView)
                    }
                    "consulting", "called" -> {
                        updateActionButtonForComplete(meet, textView, saAppViewScreenHelper)
                    }
                    "mentor_confirmed",
                    "apply_refund",
                    "reject_refund" -> {
                        // Students always get the complete button here; mentors get it only when
                        // the latest refund request came from the mentor role; a null isMentor
                        // hides it.
                        if (meet.isMentor == false || meet.isMentor == true && meet.latestRoleApplyRefund == "mentor") {
                            updateActionButtonForComplete(meet, textView, saAppViewScreenHelper)
                        } else {
                            textView?.visibility = View.GONE
                        }
                    }
                    else -> {
                        textView?.visibility = View.GONE
                    }
                }
            }
        } else {
            textView?.visibility = View.GONE
            textView?.setOnClickListener(null)
        }
    }

    private fun updateActionButtonForQuestion(meet: Meet, mentor: Mentor?, textView: TextView?, saAppViewScreenHelper: SaAppViewScreenHelper) {
        when (meet.status) {
            "no_comment", "no_score" -> {
                updateActionButtonForScore(meet, mentor, textView)
            }
            "consulting", "called" -> {
                // && binds tighter than ||, so this reads as student, or mentor who has responded
                // with zero asks left; e.g. a mentor who responded but has 1 ask left gets no
                // button.
                if (meet.isMentor == false
                        || meet.isMentor == true && meet.isMentorResponded == true
                        && MeetDetailBottomBarUtils.leftAskNum(meet) == 0) {
                    updateActionButtonForComplete(meet, textView, saAppViewScreenHelper)
                } else {
                    textView?.visibility = View.GONE
                }
            }
            "mentor_confirmed",
            "apply_refund",
            "reject_refund" -> {
                if (meet.isMentor == false
                        || meet.isMentor == true && meet.latestRoleApplyRefund == "mentor") {
                    updateActionButtonForComplete(meet, textView, saAppViewScreenHelper)
                } else {
                    textView?.visibility = View.GONE
                }
            }
            else -> {
                textView?.visibility = View.GONE
            }
        }
    }

    private fun updateActionButtonForComplete(meet: Meet, textView: TextView?, saAppViewScreenHelper: SaAppViewScreenHelper) {
        textView?.visibility = View.VISIBLE
        val meetType = meet.meetType
        // Any type other than the three listed falls back to the generic order label.
        textView?.text = when (meetType) {
            "voice" -> "完成通话"
            "question" -> "完成问答"
            "offline" -> "完成约见"
            else -> "完成订单"
        }
        // element_content tells mentor clicks from student clicks; a null isMentor is recorded as
        // a student click.
        AppClickUtils.bindSaAppViewScreenHelper(textView, saAppViewScreenHelper, HashMap<String, Any?>().apply {
            this["element_content"] = if (meet.isMentor == true) "行家点击完成" else "学员点击完成"
        })
        textView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // meetType is the value captured when the button was bound, while meet.status is
                // read again at click time.
                performClickComplete(meet, meetType)
            }
        })
    }

    private fun performClickComplete(meet: Meet, meetType: String?) {
        val id = meet.id
        val isMentor = meet.isMentor
        // If the id, the type or the role is missing, the click does nothing.
        if (!id.isNullOrEmpty() && !meetType.isNullOrEmpty() && isMentor != null) {
            // Refund states ask for confirmation in a role-specific dialog, and the completion
            // event is posted only when that dialog emits true; IgnoreThrowableAction1 is passed
            // as the error handler.
            if (meet.status == "apply_refund" || meet.status == "reject_refund") {
                val meetRefundCompleteDialogFragment: ZHRxDialogFragment =
                        if (isMentor) {
                            // 行家端，申请退款，完成订单提示框
                            MentorRefundMeetCompleteDialogFragment.newInstance()
                        } else {
                            // 学员端，申请退款，完成订单提示框
                            StudentRefundMeetCompleteDialogFragment.newInstance()
                        }
                meetRefundCompleteDialogFragment
                        .showObservable()
                        .subscribe(Action1 {
                            if (it == true) {
                                GKEventBus.post(CompleteMeetEvent(id))
                            }
                        }, IgnoreThrowableAction1())
            } else {
                // All other states hand the id, type and role to CompleteMeetDialog.
                CompleteMeetDialog.newInstance(id, meetType, isMentor).show()
            }
        }
    }

    /**
     * Only a student, with isMentor exactly false, sees the score button; a mentor or a null role
     * hides it and removes its listener.
     */
    private fun updateActionButtonForScore(meet: Meet, mentor: Mentor?, textView: TextView?) {
        if (meet.isMentor == false) {
            textView?.visibility = View.VISIBLE
            textView?.text = "去评价"
            textView?.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    // Without a mentor the click does nothing, because the anonymous score screen
                    // needs one.
                    if (mentor != null) {
                        // "no_score" opens the anonymous score screen; any other status, which
                        // here is "no_comment", opens the written review screen with a null first
                        // argument.
                        if (meet.status == "no_score") {
                            // 评分，匿名
                            ScoreAnonymityFragment.newInstance(meet, mentor).show()
                        } else {
                            // 真实点评
                            ScoreAutonymFragment.newInstance(null, meet).show()
                        }
                    }
                }
            })
        } else {
            textView?.visibility = View.GONE
            textView?.setOnClickListener(null)
        }
    }
}
