/*
 * Binds the pay-now bar for a student whose meet awaits payment. The whole row acts as the button:
 * it is tagged for analytics and forwards taps to the listener's studentPayImmediate. The row's
 * two texts show the price and the time left to pay, and a null listener makes the tap do nothing.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailBottomBarHelper
import com.veltadex.mentor.feature.meet.controller.util.MeetTimeUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.model.Meet
import java.util.HashMap

/**
 * 待付款学生看到：立即支付按钮
 */
class StudentPayImmediateViewHolder(
    view: View,
    private val listener: MeetDetailBottomBarHelper.MeetOperateListener?,
    private val saAppViewScreenHelper: SaAppViewScreenHelper?
) : GKViewHolder(view) {

    private val text_view_purchaser_pay: TextView? = findViewById(R.id.text_view_purchaser_pay)
    private val text_view_purchaser_pay_left_time: TextView? = findViewById(R.id.text_view_purchaser_pay_left_time)

    fun updateView(meet: Meet) {
        AppClickUtils.bindSaAppViewScreenHelper(
            itemView,
            saAppViewScreenHelper,
            HashMap<String, Any>(1).apply { put("element_content", "立即支付") }
        )
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                listener?.studentPayImmediate()
            }
        })
        // 价格 + 立即支付，下方为剩余支付时间
        val text1 = "¥" + PriceUtils.formatPrice(meet.price) + " 立即支付"
        text_view_purchaser_pay?.text = text1
        // expiryIn is formatted by MeetTimeUtils.formatTimeForMeetDetail and set once per
        // updateView, so the remaining time shown changes only when updateView is called again.
        val text2 = "剩余时间 " + MeetTimeUtils.formatTimeForMeetDetail(meet.expiryIn)
        text_view_purchaser_pay_left_time?.text = text2
    }

}
