/*
 * Asks the user to confirm that an order is complete. The title and body text are chosen from the
 * meet type and from whether the viewer is the mentor. newInstance stores the meet id, type and
 * role in the arguments, and initData reads them back before initView builds the text, so that
 * order of calls matters. Cancel only dismisses. Confirm dismisses and then posts
 * CompleteMeetEvent on the event bus, but only when an id and a role are present.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.mentor.view.event.CompleteMeetEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

/**
 * 确认完成订单对话框
 */
class CompleteMeetDialog : ZHBaseDialogFragment() {


    /* data */
    private var meetId: String? = null
    private var meetType: String? = null
    /**
     * This is null only when arguments itself is null, because getBoolean yields false for a
     * missing key. In that case getDescription returns null.
     */
    private var isMentor: Boolean? = false

    /* view */
    private var text_view_title: TextView? = null
    private var text_view_description: TextView? = null
    private var text_view_cancel: TextView? = null
    private var text_view_call_complete: TextView? = null

    companion object {
        private const val ARG_MEET_ID = "meet_id"
        private const val ARG_IS_MENTOR = "is_mentor"
        private const val ARG_MEET_TYPE = "meet_type"
        /**
         * Shown to the mentor for every one of the three known meet types. It states that the
         * order completes automatically 48 hours after confirmation if the other party does not
         * object.
         */
        private const val TEXT_COMPLETE_ORDER="请确认已经与对方沟通，您点击确认完成后48小时对方无异议，订单自动完成"

        fun newInstance(meetId: String, meetType: String?, isMentor: Boolean): CompleteMeetDialog {
            val fragment = CompleteMeetDialog()
            val bundle = Bundle()
            bundle.putString(ARG_MEET_ID, meetId)
            bundle.putBoolean(ARG_IS_MENTOR, isMentor)
            bundle.putString(ARG_MEET_TYPE, meetType)
            fragment.arguments = bundle
            fragment.setDialogStyle(bundle, 0)
            return fragment
        }
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        meetId = arguments?.getString(ARG_MEET_ID)
        isMentor = arguments?.getBoolean(ARG_IS_MENTOR)
        meetType = arguments?.getString(ARG_MEET_TYPE)
    }

    override fun initView(savedInstanceState: Bundle?) {

        text_view_title = findViewById(R.id.text_view_title) as TextView?
        text_view_title?.apply {
            // A null or unknown meetType falls back to the generic order title. For example,
            // "voice" gives the call-completed title and "video" gives the generic one.
            text = when (meetType) {
                "offline" -> "完成约见"
                "voice" -> "完成通话"
                "question" -> "完成问答"
                else -> {
                    "完成订单"
                }
            }
        }


        text_view_description = findViewById(R.id.text_view_description) as TextView?
        text_view_description?.apply {
            // Depends on meetType and isMentor having already been filled in by initData.
            text = getDescription()
        }

        text_view_cancel = findViewById(R.id.text_view_cancel) as TextView?
        text_view_cancel?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                dismissAllowingStateLoss()
            }
        })

        text_view_call_complete = findViewById(R.id.text_view_call_complete) as TextView?
        AppClickUtils.bindSaAppViewScreenHelper(
                text_view_call_complete,
                SA_APP_VIEW_SCREEN_HELPER.apply {
                    viewScene = "咨询详情页"
                },
                hashMapOf<String, Any>("element_content" to if (isMentor == true) "行家确认完成" else "学员确认完成")
        )
        text_view_call_complete?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                // The dismiss happens before the guard, so the dialog closes even when no event is
                // posted.
                dismissAllowingStateLoss()
                // The event carries only the meet id; the role is checked here but not sent.
                if (!meetId.isNullOrEmpty() && isMentor != null) {
                    GKEventBus.post(CompleteMeetEvent(meetId!!))
                }
            }
        })
    }

    /**
     * Returns null when the role is unknown or meetType is not one of offline, voice or question.
     * For a known type, the mentor gets TEXT_COMPLETE_ORDER and the other side gets a
     * type-specific warning that private chat will close. For example, "question" with isMentor
     * false gives the question warning.
     */
    private fun getDescription(): String? {
        return if (isMentor == null) {
            null
        } else when (meetType) {
            "offline" -> if (isMentor == true) TEXT_COMPLETE_ORDER else "完成约见后，私聊功能将关闭，本次交流结束，确认吗？"
            "voice" -> if (isMentor == true) TEXT_COMPLETE_ORDER else "完成通话后，私聊功能将关闭，本次交流结束，确认吗？"
            "question" -> if (isMentor == true) TEXT_COMPLETE_ORDER else "完成问答后，私聊功能将关闭，本次交流结束，确认吗？"
            else -> null
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_complete_meet

    override fun clearView() {
        super.clearView()

        text_view_title = null
        text_view_description = null
        text_view_cancel = null
        text_view_call_complete = null
    }
}
