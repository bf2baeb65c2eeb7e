/*
 * Lets a mentor accept or reject a refund request and shows a label built from the meet's
 * expiryIn. Both buttons share one click listener that calls MeetOperateListener.operateRefund
 * with true only for the accept layout. init looks up the views and then binds analytics and click
 * handling. updateView only rewrites the countdown label.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailBottomBarHelper
import com.veltadex.mentor.feature.meet.controller.util.MeetTimeUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.model.Meet

class RefundConfirmViewHolder(view: View,
                              private val listener: MeetDetailBottomBarHelper.MeetOperateListener?,
                              private val saAppViewScreenHelper: SaAppViewScreenHelper?) : GKViewHolder(view) {

    private var text_view_mentor_reject_refund: TextView? = null
    private var constraint_layout_mentor_accept_refund: View? = null
    private var text_view_left_mentor_accept_refund_time: TextView? = null

    /**
     * A single shared listener tells the two buttons apart by view id: the accept layout passes
     * true, and any other id, here the reject text, passes false. With no listener, clicks do
     * nothing.
     */
    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            listener?.operateRefund(viewId == R.id.constraint_layout_mentor_accept_refund)
        }
    }

    init {
        text_view_mentor_reject_refund = findViewById(R.id.text_view_mentor_reject_refund)
        constraint_layout_mentor_accept_refund = findViewById(R.id.constraint_layout_mentor_accept_refund)
        text_view_left_mentor_accept_refund_time = findViewById(R.id.text_view_left_mentor_accept_refund_time)
        bindSaAppViewScreen()
    }

    private fun bindSaAppViewScreen() {
        // Each button is registered with the screen's analytics helper under its own
        // element_content label, before its click listener is set.
        AppClickUtils.bindSaAppViewScreenHelper(text_view_mentor_reject_refund, saAppViewScreenHelper, mapOf("element_content" to "拒绝退款"))
        AppClickUtils.bindSaAppViewScreenHelper(constraint_layout_mentor_accept_refund, saAppViewScreenHelper, mapOf("element_content" to "接受退款"))

        text_view_mentor_reject_refund?.setOnClickListener(gkOnClickListener)
        constraint_layout_mentor_accept_refund?.setOnClickListener(gkOnClickListener)
    }

    fun updateView(meet: Meet) {
        // The label is a fixed prefix followed by expiryIn formatted by MeetTimeUtils. It changes
        // only when updateView is called again, because nothing here ticks it down.
        val meetDetailBottomBarItems = "离自动退款还剩" + MeetTimeUtils.formatTimeForMeetDetail(meet.expiryIn)
        text_view_left_mentor_accept_refund_time?.text = meetDetailBottomBarItems
    }

}
