/*
 * Binds one meet order to a list row: avatar, red dot, split line, type badge, date, counterpart
 * name, price, status, rank icon, content text, topic title and a click handler. updateView is the
 * only entry point and runs these steps in a fixed order, first deciding whether the order is an
 * old-style one (its source equals "zaih") and rewriting its orderType to "old" so the type badge
 * picks that branch. The isMentor flag selects whose data is shown: the questioner's when true,
 * the responder's otherwise. orderTypeFilter is used only to build the saFromCategory value handed
 * to the detail screen on click.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.me.model.util.MeetOrderListStatusUtils
import com.veltadex.mentor.feature.me.utils.getOldMeetWebviewUrl
import com.veltadex.mentor.feature.meet.view.fragment.MeetDetailFragment
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.mentormeetv2.model.Order
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer
import java.util.Locale

class BaseOrderViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewOrderType : TextView? = itemView.findViewById(R.id.text_view_oder_type)
    private val textViewDate : TextView? = itemView.findViewById(R.id.text_view_date)
    private val imageViewRedDot : ImageView? = itemView.findViewById(R.id.image_view_red_dot)
    private val textViewOrderStatus : TextView? = itemView.findViewById(R.id.text_view_order_status)
    private val textViewOrderContent : TextView? = itemView.findViewById(R.id.text_view_order_content)
    private val textViewTopicTitle : TextView? = itemView.findViewById(R.id.text_view_topic_title)
    private val imageViewMentorAvatar : ImageView? = itemView.findViewById(R.id.image_view_mentor_avatar)
    private val textViewMentorName : TextView? = itemView.findViewById(R.id.text_view_mentor_name)
    private val imageViewMentorRank : ImageView? = itemView.findViewById(R.id.image_view_mentor_rank)
    private val textViewOrderPrice : TextView? = itemView.findViewById(R.id.text_view_order_price)
    private val viewSpliteLine : View? = itemView.findViewById(R.id.view_split_line)
    /**
     * The displayer's corner radius is half the avatar dimension, so an 80 px avatar gets radius
     * 40 and shows as a circle; head_me covers loading, empty URIs and failed loads alike.
     */
    private val displayImageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
            .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(R.dimen.meet_order_avatar_size)/2))
            .showImageOnLoading(R.drawable.head_me)
            .showImageForEmptyUri(R.drawable.head_me)
            .showImageOnFail(R.drawable.head_me)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

    /**
     * A null order returns before any view is touched, so a recycled row keeps whatever the
     * previous bind left in it.
     */
    fun updateView(order: Order?, showSplitLine: Boolean, isMentor: Boolean, orderTypeFilter: String) {
        if (order == null) return
        // 头像
        updateAvatarView(isMentor, order)
        // 红点以及旧版订单的计算直接复用这个函数
        val isOldMeet = isOldMeet(order)
        if (isOldMeet) {
            // This mutates the Order object itself, so the change outlives this bind; the type
            // badge step below must run after it to show the old-order label.
            order.orderType = "old"
        }
        //是否显示红点
        updateImageViewRedDotVisibility(isOldMeet, order)
        // 是否显示分割线
        isShowSplitLine(showSplitLine)
        // 设置订单类型
        setTextViewOrderTypeBackgroundDrawableAndText(order.orderType)
        // 设置订单文字颜色及根据订单状态判断显示文字
        updateTextViewColorAndText(order, isMentor, isOldMeet)
        //话题
        updateTopicTitleView(order)
        // 点击事件
        handleItemClick(order, isOldMeet, isMentor, orderTypeFilter)
    }

    private fun updateTopicTitleView(order: Order) {
        // A null topic or a blank title hides the view rather than leaving an empty line.
        if (order.topic?.title.isNullOrBlank()) {
            this.textViewTopicTitle?.visibility = View.GONE
        } else {
            this.textViewTopicTitle?.visibility = View.VISIBLE
            this.textViewTopicTitle?.text = order.topic.title
        }
    }

    private fun updateAvatarView(isMentor: Boolean, order: Order) {
        imageViewMentorAvatar?.let { avatarImageView ->
            val avatar = if (isMentor) order.questioner?.avatar else order.responder?.avatar
            if (avatar.isNullOrEmpty()) {
                avatarImageView.setImageResource(R.drawable.head_me)
            } else {
                ImageLoader.getInstance().displayImage(avatar, avatarImageView, displayImageOptions)
            }
        }
    }

    private fun updateImageViewRedDotVisibility(isOldOrder: Boolean, order: Order) {
        // Old orders never show the dot; otherwise only an explicit true shows it, and null is
        // treated like false.
        if (isOldOrder || order.isNotificationExists == null || order.isNotificationExists == false) {
            imageViewRedDot?.visibility = View.GONE
        } else {
            imageViewRedDot?.visibility = View.VISIBLE
        }
    }

    private fun updateTextViewColorAndText(order: Order,  isMentor: Boolean, isOldOrder: Boolean) {
        textViewDate?.text = order.date
        textViewMentorName?.text = if (isMentor) order.questioner?.name else order.responder?.name
        // Uses the device locale and prefixes the ¥ sign; the number text itself comes from
        // PriceUtils.formatPrice.
        textViewOrderPrice?.text = String.format(Locale.getDefault(), "¥ %s",
                PriceUtils.formatPrice(order.price))

        // The status text depends on both the old-order flag and the viewer's role, so the same
        // order can read differently on each side.
        textViewOrderStatus?.text = MeetOrderListStatusUtils.getOrderStatusText(order, isOldOrder, isMentor)
        showMentorRank(isMentor, order)
        updateTextViewOrderContent(order)
    }

    private fun updateTextViewOrderContent(order: Order) {
        textViewOrderContent?.let {
            // Takes the first message's content when it exists and is non-empty, otherwise falls
            // back to the topic title, which may itself be null.
            it.text = if (order.initialMessage == null || order.initialMessage?.content.isNullOrEmpty()) order.topic?.title else order.initialMessage?.content
        }
    }

    private fun handleItemClick(order: Order, isOldOrder: Boolean, isMentor: Boolean, orderTypeFilter: String) {
        // A new listener replaces the previous one on every bind and captures this order and these
        // flags as they are at bind time.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                val tagetId = order.targetId
                // An order without a targetId ignores the click.
                tagetId?.let {
                    handleClickAction(isOldOrder, tagetId, isMentor, orderTypeFilter)
                }
            }
        })
    }

    private fun showMentorRank(isMentor: Boolean, order: Order) {
        // The rank icon is shown only to non-mentors and reflects the responder's tier.
        if (isMentor) {
            imageViewMentorRank?.visibility = View.GONE
        } else {
            imageViewMentorRank?.visibility = View.VISIBLE
            imageViewMentorRank?.let {
                it.setImageResource(MentorUtils.getMentorTierDrawable(order.responder?.tier)!!)
            }
        }
    }

    private fun isOldMeet(userOrder: Order?): Boolean {
        return "zaih" == userOrder?.source
    }

    /**
     * 分割线是否显示
     */
    private fun isShowSplitLine(showSplitLine: Boolean) {
        if (showSplitLine) {
            viewSpliteLine?.visibility = View.VISIBLE
        } else {
            viewSpliteLine?.visibility = View.GONE
        }
    }

    /**
     * 点击操作处理
     */
    private fun handleClickAction(isOldMeet: Boolean, tagetId: String, isMentor: Boolean, orderTypeFilter: String) {
        // Old orders open a browser fragment on the URL built from targetId; all other orders open
        // the meet detail screen with targetId as its second argument. Both receive the same
        // saFrom and saFromCategory values.
        if (isOldMeet) BrowserFragment.newInstance("订单详情", getOldMeetWebviewUrl(tagetId), false, false, getSaFrom(isMentor), getSaFromCategory(orderTypeFilter)).show()
        else MeetDetailFragment.newInstance(null, tagetId, saFrom = getSaFrom(isMentor), saFromCategory = getSaFromCategory(orderTypeFilter)).show()
    }

    private fun getSaFromCategory(orderTypeFilter: String): String {
        var categoryProperty : String = ""
        // "ongoing" and "completed" map to their Chinese labels; any other filter leaves the
        // category empty.
        when(orderTypeFilter) {
            "ongoing" -> categoryProperty = "进行中"
            "completed" -> categoryProperty = "已完成"
        }
        return categoryProperty
    }


    /**
     * 订单分类显示
     */
    private fun setTextViewOrderTypeBackgroundDrawableAndText(type: String?) {
        // "offline", "voice" and "old" each get their own background and label; null or any other
        // type falls to the 问答 style.
        when (type) {
            "offline" -> {
                textViewOrderType?.setBackgroundResource(R.drawable.rectangle_c297e3_2dp)
                textViewOrderType?.text = "约见"
            }
            "voice" -> {
                textViewOrderType?.setBackgroundResource(R.drawable.rectangle_ffb65e_2dp)
                textViewOrderType?.text = "电话"
            }
            "old" -> {
                textViewOrderType?.setBackgroundResource(R.drawable.rectangle_666666_2dp)
                textViewOrderType?.text = "旧版订单"
            }
            else -> {
                textViewOrderType?.setBackgroundResource(R.drawable.rectangle_67bbff_2dp)
                textViewOrderType?.text = "问答"
            }
        }

    }

    private fun getSaFrom(isMentor: Boolean): String{
        // "received_order" for mentors, "submited_order" for everyone else.
        return if (isMentor) "received_order" else "submited_order"
    }

}
