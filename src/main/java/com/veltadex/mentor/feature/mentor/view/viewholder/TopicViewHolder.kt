/*
 * Binds one Topic into a list row: the title with a selected state for the highlighted topic, the
 * description flattened to one line, a detail block with price and meet count, an end-of-list
 * placeholder, and a click action. Views are looked up once in init. updateView is the single
 * entry point and drives the private helpers in a fixed order. Every helper sets visibility in
 * both directions, so a recycled holder keeps nothing from the topic it showed before. Subclasses
 * can change the title text, the description source and the click action through the open methods.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Placeholder

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.customview.MiddleLineTextView
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.mentor.util.TopicUtils
import com.veltadex.mentor.feature.mentor.view.fragment.TopicDetailFragment
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.Topic
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings

/**
 * 话题 选项
 */
open class TopicViewHolder(itemView: View, saMentorPageFrom: String?) : GKViewHolder(itemView) {

    var text_view_topic_title: TextView? = null
    private var text_view_topic_description: TextView? = null
    private var constraint_layout_topic_info: View? = null
    private var text_view_price: TextView? = null
    private var image_view_discount_label: ImageView? = null
    private var text_view_discount_price: MiddleLineTextView? = null
    private var text_view_meet_num: TextView? = null
    private var place_holder: Placeholder? = null
    private var view_split_line: View? = null

    private val saMentorPageFrom: String? = saMentorPageFrom

    init {
        text_view_topic_title = itemView.findViewById(R.id.text_view_topic_title)
        text_view_topic_description = itemView.findViewById(R.id.text_view_topic_description)
        constraint_layout_topic_info = itemView.findViewById(R.id.constraint_layout_topic_info)
        text_view_price = itemView.findViewById(R.id.text_view_price)
        image_view_discount_label = itemView.findViewById(R.id.image_view_discount_label)
        text_view_discount_price = itemView.findViewById(R.id.text_view_discount_price)
        text_view_meet_num = itemView.findViewById(R.id.text_view_meet_num)
        place_holder = itemView.findViewById(R.id.place_holder)
        view_split_line = itemView.findViewById(R.id.view_split_line)

        // 原价设置添加删除线
        text_view_discount_price?.setMiddleLineStyle("#c4c4c4", DensityUtil.dip2px(1.4f))
    }

    /**
     * Call on every bind. The detail block is hidden only when the topic is not enabled and
     * meetsCount is null or not above zero. For example, a disabled topic with meetsCount 3 still
     * shows the block, with the price hidden and "3人约聊过" visible.
     */
    fun updateView(mentor: Mentor?, topic: Topic, isTargetTopic: Boolean, isLastTopic: Boolean) {
        // 话题标题文案和样式
        updateTopicTitleImpl(topic, isTargetTopic)

        // 话题描述
        text_view_topic_description?.let { textView ->
            textView.text = getTopicContent(topic)?.replace("\n", "")
        }

        // 是否在线
        val isTopicOnline = TopicUtils.isTopicEnable(topic)
        // 是否显示预约人数
        val isShowMeetCount = topic.meetsCount != null && topic.meetsCount!! > 0

        // 隐藏话题详情
        if (!isTopicOnline && !isShowMeetCount) {
            constraint_layout_topic_info?.let { it.visibility = View.GONE }
        // 显示话题详情
        } else {
            constraint_layout_topic_info?.let { it.visibility = View.VISIBLE }
            // 更新价格
            updatePrice(topic, isTopicOnline)
            // 更新预约人数
            updateMeetNum(topic.meetsCount, isShowMeetCount)
        }

        // 更新占位
        if (isLastTopic) {
            // The last row shows the placeholder's empty view and hides the split line. Every
            // other row does the reverse.
            place_holder?.setEmptyVisibility(View.VISIBLE)
            view_split_line?.let { it.visibility = View.GONE }
        } else {
            place_holder?.setEmptyVisibility(View.GONE)
            view_split_line?.let { it.visibility = View.VISIBLE }
        }

        // 点击事件
        itemView.setOnClickListener(object : GKOnClickListener() {
            // The listener is replaced on each bind, so the click uses the mentor and topic from
            // the latest updateView call.
            override fun onClick(viewId: Int, view: View) {
                handleItemClick(mentor, topic)
            }
        })
    }

    /**
     * 更新话题标题，需要看是否为高亮话题
     * @param topic 话题数据
     * @param isTargetTopic 此话题是否为高亮话题
     */
    private fun updateTopicTitleImpl(topic: Topic, isTargetTopic: Boolean) {
        // The selected state is set before the overridable title hook runs, so subclass overrides
        // see it already applied.
        text_view_topic_title?.isSelected = isTargetTopic
        updateTopicTitle(topic)
    }

    /**
     * 提供给子类的话题方法
     * @param topic 话题数据
     */
    open fun updateTopicTitle(topic: Topic) {
        // Subclasses override this to change the title text. The base version copies topic.title.
        text_view_topic_title?.text = topic.title
    }

    /**
     * 获取话题内容
     * @param topic 话题数据
     */
    open fun getTopicContent(topic: Topic): String? {
        // A null return leaves the description text null, because the caller applies replace
        // through a safe call.
        return topic.content
    }

    /**
     * 更新话题价格
     * @param topic 话题数据
     * @param isTopicOnline 是否在线
     */
    private fun updatePrice(topic: Topic, isTopicOnline: Boolean) {
        // 显示
        if (isTopicOnline) {
            text_view_price?.let { it.visibility = View.VISIBLE }
            // This branch is reached only when the topic is enabled.
            val meetPrice = topic.meetPrice

            text_view_price?.text = getFormattedPrice(topic)

            // 是否原价和优惠价
            if (meetPrice != null && meetPrice.isOpenDiscount == true) {
                image_view_discount_label?.let { it.visibility = View.VISIBLE }
                text_view_discount_price?.let {
                    it.visibility = View.VISIBLE
                    it.text = "¥" + PriceUtils.formatPrice(meetPrice.originalPrice) }
            } else {
                image_view_discount_label?.let { it.visibility = View.GONE }
                text_view_discount_price?.let { it.visibility = View.GONE }
            }
        // 不显示
        } else {
            text_view_price?.let { it.visibility = View.GONE }
            image_view_discount_label?.let { it.visibility = View.GONE }
            text_view_discount_price?.let { it.visibility = View.GONE }
        }
    }

    /**
     * 获取格式化后的费用价格，如果是语音和线下预约对价格
     */
    private fun getFormattedPrice(topic: Topic): String {
        // The price may be null here. It is passed to PriceUtils.formatPrice unchanged.
        val price = topic.meetPrice?.price

        val stringBuilder = StringBuilder()
        stringBuilder.append("¥")
        stringBuilder.append(PriceUtils.formatPrice(price))

        // 如果支持线下预约和语音预约
        val settings: TopicPriceSettings? = topic.priceSettings
        // The "起" suffix is added only when all of these hold: voice and offline are both
        // supported, both pay types equal "weixin", and both prices are non-null and differ. For
        // example, voicePrice 99 with offlinePrice 199 gives "¥" plus the formatted price plus
        // "起". Equal prices, or any null field, give no suffix.
        if (settings != null &&
                settings.isSupportOffline == true &&
                settings.isSupportVoice == true &&
                // 均支持微信支付
                settings.offlinePayType == "weixin" &&
                settings.voicePayType == "weixin" &&
                // 且价格不相等
                settings.voicePrice != null &&
                settings.offlinePrice != null &&
                settings.voicePrice != settings.offlinePrice) {
            stringBuilder.append("起")
        }

        return stringBuilder.toString()
    }

    /**
     * 更新预约人数
     */
    private fun updateMeetNum(meetCount: Int?, isShowMeetCount: Boolean) {
        // 显示
        if (isShowMeetCount) {
            // meetCount is non-null here, because isShowMeetCount already requires a non-null
            // count above zero. For example, 5 becomes "5人约聊过".
            text_view_meet_num?.let { it.visibility = View.VISIBLE }
            val stringBuilder = StringBuilder()
            stringBuilder.append(meetCount.toString())
            stringBuilder.append("人约聊过")
            text_view_meet_num?.text = stringBuilder.toString()
        // 不显示
        } else {
            text_view_meet_num?.let { it.visibility = View.GONE }
            // The text is cleared as well as hidden.
            text_view_meet_num?.text = null
        }
    }

    /**
     * Open for subclasses. It does nothing when topic.id is null. Otherwise it converts the id
     * with toInt and passes saMentorPageFrom as both the second and fourth arguments, with null as
     * the third.
     */
    open fun handleItemClick(mentor: Mentor?, topic: Topic) {
        topic.id?.let {
            TopicDetailFragment.newInstance(it.toInt(), saMentorPageFrom, null, saMentorPageFrom).show()
        }
    }
}
