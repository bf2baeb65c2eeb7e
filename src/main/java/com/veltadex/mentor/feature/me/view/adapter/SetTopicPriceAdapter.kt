/*
 * Turns the pricing data held by SetTopicPriceDataHelper into one flat list of typed rows for a
 * RecyclerView: section titles, topic names and meet-settings editors. It also records
 * per-position padding and divider info. Nothing shows until updateItemInfoListManually runs,
 * because it is what fills itemInfoList and the two maps. Each row's ItemViewType ordinal is its
 * view type, which picks the holder class in onCreateViewHolder. onBindViewHolder then passes the
 * matching ItemInfo fields into that holder.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.MeetSettings
import com.veltadex.mentor.feature.me.model.SetTopicPriceDataHelper
import com.veltadex.mentor.feature.me.view.PriceSettingsItemDecoration
import com.veltadex.mentor.feature.me.view.viewholder.PriceSettingTitleViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.QuestionMeetSettingsViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.SimpleTopicTitleViewHolder
import com.veltadex.mentor.feature.me.view.viewholder.TopicMeetSettingsViewHolder

class SetTopicPriceAdapter(
  private val dataHelper: SetTopicPriceDataHelper,
  private val pageId: Int,
  private val context: Context
) : RecyclerView.Adapter<GKViewHolder>() {

  /**
   * Indexed by adapter position and rebuilt from scratch on every update.
   */
  private val itemInfoList = arrayListOf<ItemInfo>()

  /**
   * Keyed by adapter position and cleared on each rebuild, so its entries match only the current
   * itemInfoList.
   */
  val dividerMap = hashMapOf<Int, PriceSettingsItemDecoration.DividerInfo>()

  /**
   * Keyed by adapter position; each PaddingInfo is built from two pixel offsets, with the second
   * left at 0 except on a section's last row.
   */
  val paddingInfoMap = hashMapOf<Int, PriceSettingsItemDecoration.PaddingInfo>()

  /**
   * 放音课程时长
   */
  private val voiceMeetDurationList = arrayListOf<String>()

  /**
   * 放音课程时长信息
   */
  private val voiceMeetDurationInfoList = arrayListOf<String>()

  /**
   * 线下课程时长
   */
  private val offlineMeetDurationList = arrayListOf<String>()

  /**
   * 线下课程时长信息
   */
  private val offlineMeetDurationInfoList = arrayListOf<String>()

  /**
   * Rebuilds every row. Example: with question settings present and two topics that both have ids,
   * the list gets 2 question rows, 1 topic section title, then 4 rows per topic, for 11 rows in
   * all. A topic with a null id adds nothing.
   */
  fun updateItemInfoListManually(strongerEditTexBg: Boolean = false) {
    // The lists are cleared and refilled in place rather than replaced, because TOPIC_MEET rows
    // keep references to these same list objects. Every topic row therefore shares them.
    voiceMeetDurationList.clear()
    voiceMeetDurationInfoList.clear()
    dataHelper.voiceMeetDurationList.forEach {
      // Choice and info are added in pairs, so the two lists stay aligned by index.
      voiceMeetDurationList.add(it.durationChoice)
      voiceMeetDurationInfoList.add(it.selfDurationInfo)
    }
    offlineMeetDurationList.clear()
    offlineMeetDurationInfoList.clear()
    dataHelper.offlineMeetDurationList.forEach {
      offlineMeetDurationList.add(it.durationChoice)
      offlineMeetDurationInfoList.add(it.selfDurationInfo)
    }

    itemInfoList.clear()
    dividerMap.clear()
    paddingInfoMap.clear()
    // Set only when question settings exist; it decides whether a section divider is needed before
    // the topic section.
    var hasQuestionMeetSettings = false
    dataHelper.questionMeetSettings?.let {
      hasQuestionMeetSettings = true
      val titleText = context.getString(R.string.question_meet_price_setting_title)
      itemInfoList.add(
        ItemInfo(
          ItemViewType.TITLE,
          title = titleText
        )
      )
      // itemInfoList.size - 1 is the position of the row just added, which is how every map entry
      // below finds its row.
      paddingInfoMap[itemInfoList.size - 1] = PriceSettingsItemDecoration.PaddingInfo(
        context.resources.getDimensionPixelOffset(R.dimen.padding_24dp),
        0
      )
      itemInfoList.add(
        ItemInfo(
          ItemViewType.QUESTION_MEET,
          meetSettings = it,
          strongerEditTexBg = strongerEditTexBg
        )
      )
      paddingInfoMap[itemInfoList.size - 1] = PriceSettingsItemDecoration.PaddingInfo(
        context.resources.getDimensionPixelOffset(R.dimen.padding_10dp),
        context.resources.getDimensionPixelOffset(R.dimen.padding_20dp)
      )
    }
    val topics = dataHelper.selfPricing?.topics
    if (!topics.isNullOrEmpty()) {
      // The thick divider is keyed to the question-meet row, the last one so far. It is added only
      // if that section exists, so the topic section gets no divider above it otherwise.
      if (hasQuestionMeetSettings) {
        dividerMap[itemInfoList.size - 1] =
          PriceSettingsItemDecoration.DividerInfo(
            height = context.resources.getDimensionPixelOffset(R.dimen.margin_10dp),
            color = ResUtil.getColor(context, R.color.color_f6f6f6)
          )
      }
      itemInfoList.add(
        ItemInfo(
          ItemViewType.TITLE,
          title = context.getString(R.string.topic_price_setting_title)
        )
      )
      paddingInfoMap[itemInfoList.size - 1] = PriceSettingsItemDecoration.PaddingInfo(
        context.resources.getDimensionPixelOffset(R.dimen.padding_20dp),
        0
      )
      // index counts topics with a null id too. If the first topic has no id, the next kept topic
      // gets 20dp top padding instead of 10dp.
      topics.forEachIndexed { index, topicPricing ->
        topicPricing.id?.let { id ->
          itemInfoList.add(
            ItemInfo(
              ItemViewType.TOPIC,
              title = topicPricing.title
            )
          )
          paddingInfoMap[itemInfoList.size - 1] = PriceSettingsItemDecoration.PaddingInfo(
            if (index == 0) {
              context.resources.getDimensionPixelOffset(R.dimen.padding_10dp)
            } else {
              context.resources.getDimensionPixelOffset(R.dimen.padding_20dp)
            },
            0
          )
          // onBindViewHolder dereferences meetSettings with !!, so findVoiceMeetSettings and
          // findOfflineMeetSettings must return a value for every id kept here.
          itemInfoList.add(
            ItemInfo(
              ItemViewType.TOPIC_MEET,
              meetSettings = dataHelper.findVoiceMeetSettings(id),
              strongerEditTexBg = strongerEditTexBg,
              meetDurationList = voiceMeetDurationList,
              meetDurationInfoList = voiceMeetDurationInfoList
            )
          )
          paddingInfoMap[itemInfoList.size - 1] = PriceSettingsItemDecoration.PaddingInfo(
            context.resources.getDimensionPixelOffset(R.dimen.padding_10dp),
            0
          )
          itemInfoList.add(
            ItemInfo(
              ItemViewType.TOPIC_MEET,
              meetSettings = dataHelper.findOfflineMeetSettings(id),
              strongerEditTexBg = strongerEditTexBg,
              meetDurationList = offlineMeetDurationList,
              meetDurationInfoList = offlineMeetDurationInfoList
            )
          )
          paddingInfoMap[itemInfoList.size - 1] = PriceSettingsItemDecoration.PaddingInfo(
            context.resources.getDimensionPixelOffset(R.dimen.padding_10dp),
            context.resources.getDimensionPixelOffset(R.dimen.padding_20dp)
          )
          // The thin inset divider goes on the offline row, the last of each topic's rows.
          dividerMap[itemInfoList.size - 1] =
            PriceSettingsItemDecoration.DividerInfo(
              height = context.resources.getDimensionPixelOffset(R.dimen.divider_height_0_5dp),
              marginStart = context.resources.getDimensionPixelOffset(R.dimen.padding_20dp),
              marginEnd = context.resources.getDimensionPixelOffset(R.dimen.padding_20dp),
              color = ResUtil.getColor(context, R.color.color_e9e9e9)
            )
        }
      }
    }
    // A full refresh is used because any rebuild can shift every position.
    notifyDataSetChanged()
  }

  /**
   * A view type that maps to no enum entry (getOrNull gives null) falls back to GKEmptyViewHolder.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder =
    when (ItemViewType.getItemViewType(viewType)) {
      ItemViewType.TITLE -> PriceSettingTitleViewHolder(
        LayoutInflaterUtils.inflate(
          R.layout.item_price_setting_title,
          parent,
          false
        )
      )
      ItemViewType.TOPIC -> SimpleTopicTitleViewHolder(
        LayoutInflaterUtils.inflate(
          R.layout.item_simple_topic_title,
          parent
        )
      )
      ItemViewType.QUESTION_MEET -> QuestionMeetSettingsViewHolder(
        LayoutInflaterUtils.inflate(R.layout.item_question_meet_settings, parent),
        pageId
      )
      ItemViewType.TOPIC_MEET -> TopicMeetSettingsViewHolder(
        LayoutInflaterUtils.inflate(R.layout.item_topic_meet_settings, parent),
        pageId
      )
      else -> GKEmptyViewHolder(parent)
    }

  override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
    // The type comes from the holder, not the position. A holder of the wrong class is skipped by
    // the as? casts rather than throwing.
    val itemViewType = ItemViewType.getItemViewType(viewHolder.itemViewType)
    val itemInfo = itemInfoList[position]
    when (itemViewType) {
      ItemViewType.TITLE -> {
        (viewHolder as? PriceSettingTitleViewHolder)?.updateView(itemInfo.title)
      }
      ItemViewType.TOPIC -> {
        (viewHolder as? SimpleTopicTitleViewHolder)?.updateView(itemInfo.title)
      }
      ItemViewType.QUESTION_MEET -> {
        (viewHolder as? QuestionMeetSettingsViewHolder)?.run {
          // QUESTION_MEET rows are always built with both fields set, so these !! rely on the way
          // updateItemInfoListManually builds rows.
          updateView(itemInfo.meetSettings!!, itemInfo.strongerEditTexBg!!)
        }
      }
      ItemViewType.TOPIC_MEET -> {
        (viewHolder as? TopicMeetSettingsViewHolder)?.run {
          updateView(
            itemInfo.meetSettings!!,
            itemInfo.strongerEditTexBg!!,
            itemInfo.meetDurationList!!,
            itemInfo.meetDurationInfoList!!
          )
        }
      }
      else -> Unit
    }
  }

  override fun getItemCount() = itemInfoList.size

  /**
   * Returns the enum ordinal, and ItemViewType.getItemViewType turns it back into the entry.
   */
  override fun getItemViewType(position: Int) = itemInfoList[position].itemViewType.ordinal

  /**
   * The ordinals double as RecyclerView view types, so reordering the entries changes the type
   * ints.
   */
  private enum class ItemViewType {
    TITLE,
    TOPIC,
    QUESTION_MEET,
    TOPIC_MEET;

    companion object {
      fun getItemViewType(ordinal: Int) = values().getOrNull(ordinal)
    }
  }

  /**
   * Only the fields a row's type reads are set; the rest stay null, for example TITLE and TOPIC
   * rows carry only title.
   */
  private data class ItemInfo(
    val itemViewType: ItemViewType,
    val title: String? = null,
    val meetSettings: MeetSettings? = null,
    val strongerEditTexBg: Boolean? = null,
    val meetDurationList: ArrayList<String>? = null,
    val meetDurationInfoList: ArrayList<String>? = null
  )
}
