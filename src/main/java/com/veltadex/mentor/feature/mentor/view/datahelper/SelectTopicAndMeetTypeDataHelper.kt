/*
 * Holds the state of a screen where the user picks a topic and a meeting type, and builds a
 * MeetTypeInfo for each of the four meet types (question, enterprise, voice, offline) from the
 * topic list, mentor settings and duration settings. setMeetDurationSettings fills the duration
 * maps, and setTopicListAndMentorSettings or setTopic rebuilds the topics and all four infos.
 * After that, updateSelectedTopic and updateSelectedMeetType keep the selection flags,
 * selectability and price texts in step. The two selections constrain each other: an enterprise
 * topic forces the enterprise type, and a type the current topic does not support clears the
 * topic. Duration settings should be set before the topics, because the descriptions only read the
 * maps when the infos are rebuilt or a topic changes.
 */
package com.veltadex.mentor.feature.mentor.view.datahelper

import android.content.Context
import android.text.Spanned
import androidx.core.text.HtmlCompat
import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.util.MeetTypeInfo
import com.veltadex.mentor.feature.mentor.util.TopicInfo
import com.veltadex.mentor.feature.mentor.util.formatEnterpriseOffer
import com.veltadex.mentor.feature.mentor.util.formatOfflineOffer
import com.veltadex.mentor.feature.mentor.util.formatOfflinePrice
import com.veltadex.mentor.feature.mentor.util.formatQuestionOffer
import com.veltadex.mentor.feature.mentor.util.formatQuestionPrice
import com.veltadex.mentor.feature.mentor.util.formatVoiceOffer
import com.veltadex.mentor.feature.mentor.util.formatVoicePrice
import com.veltadex.mentor.feature.mentor.util.isOfflineSupported
import com.veltadex.mentor.feature.mentor.util.isQuestionSupported
import com.veltadex.mentor.feature.mentor.util.isVoiceSupported
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.MentorSettings
import com.veltadex.mentor.mentorv1.model.Topic
import com.veltadex.mentor.mentorv1.model.TopicPriceSettings
import java.util.HashMap
import java.util.Locale

/**
 * 选择预约话题和方式的数据类
 */
class SelectTopicAndMeetTypeDataHelper {

    /**
     * Position in mTopicList, not a topic id; null means no topic is chosen, and resetTopicList
     * sets it back to null.
     */
    @SerializedName("selected_topic_index")
    private var selectedTopicIndex: Int? = null

    /**
     * Stores a MeetType ordinal and is compared against ordinals everywhere, so reordering the
     * enum changes what a stored value means.
     */
    @SerializedName("meet_type")
    private var selectedMeetType: Int? = null

    /**
     * Stays null until the first resetTopicList, which guarantees a list afterwards; the !!
     * accesses below depend on that.
     */
    @SerializedName("topic_list")
    var mTopicList: MutableList<TopicInfo>? = null

    /**
     * Null when question meets are not offered, which is exactly what isQuestionMeetSupported
     * reports.
     */
    @SerializedName("question_meet_type_info")
    var questionMeetTypeInfo: MeetTypeInfo? = null

    /**
     * Null unless at least one topic in the list is an enterprise topic.
     */
    @SerializedName("enterprise_meet_type_info")
    var enterpriseMeetTypeInfo: MeetTypeInfo? = null

    @SerializedName("voice_meet_type_info")
    var voiceMeetTypeInfo: MeetTypeInfo? = null

    @SerializedName("offline_meet_type_info")
    var offlineMeetTypeInfo: MeetTypeInfo? = null

    /**
     * Maps a duration choice key to its detail text for voice meets; only setMeetDurationSettings
     * fills it.
     */
    @SerializedName("voice_meet_duration_map")
    private var voiceMeetDurationMap: HashMap<String, String> = HashMap()

    @SerializedName("offline_meet_duration_map")
    private var offlineMeetDurationMap: HashMap<String, String> = HashMap()

    /**
     * Read only when the offline info is rebuilt, where it is shown wrapped in parentheses.
     */
    @SerializedName("city")
    var city: String? = null

    /**
     * When true, checkBigOrder always answers false, whatever the price.
     */
    @SerializedName("is_supporter_recommended_mentor")
    var isSupporterRecommendedMentor = false

    /**
     * Price threshold: an offer at or above it counts as a big order, and null disables the check.
     */
    @SerializedName("appointment_limit")
    var appointmentLimit: Int? = null

    /**
     * Returns null when no index is set or the index is past the end, for example index 3 with
     * three topics.
     */
    val selectedTopic: TopicInfo? get() {
        val index = selectedTopicIndex ?: return null
        if (index >= getTopicSize()) return null
        return mTopicList!![index]
    }

    val meetType: MeetType? get() {
        return MeetType.getMeetType(selectedMeetType)
    }

    fun getTopicSize(): Int {
        return mTopicList?.size ?: 0
    }

    fun isQuestionMeetSupported(): Boolean {
        return questionMeetTypeInfo != null
    }

    /**
     * False for a null or empty list; otherwise true as soon as one topic is available.
     */
    fun hasAvailableTopic(): Boolean {
        mTopicList?.forEach {
            if (it.isAvailable) {
                return true
            }
        }
        return false
    }

    /**
     * True only when the chosen type's info exists and is flagged as a big order; no type or a
     * missing info, such as unsupported question meets, gives false.
     */
    fun isAppointment(): Boolean {
        return when (meetType) {
            null -> false
            MeetType.QUESTION -> questionMeetTypeInfo?.isBigOrder
            MeetType.ENTERPRISE -> enterpriseMeetTypeInfo?.isBigOrder
            MeetType.VOICE -> voiceMeetTypeInfo?.isBigOrder
            MeetType.OFFLINE -> offlineMeetTypeInfo?.isBigOrder
        } ?: false
    }

    /**
     * Both maps are cleared first, so entries from an earlier call do not survive. Entries whose
     * type is neither "voice" nor "offline" are ignored, and a repeated durationChoice keeps the
     * later text.
     */
    fun setMeetDurationSettings(meetDurationSettingsList: List<MeetDurationSettings>) {
        voiceMeetDurationMap.clear()
        offlineMeetDurationMap.clear()
        meetDurationSettingsList.forEach {
            when (it.meetType) {
                "voice" -> voiceMeetDurationMap[it.durationChoice] = it.detailDurationInfo
                "offline" -> offlineMeetDurationMap[it.durationChoice] = it.detailDurationInfo
            }
        }
    }

    /**
     * The topics and their selectable flags are rebuilt before the meet type infos, because the
     * infos read mTopicList to decide enterprise support and voice/offline availability. The
     * chosen topic is cleared but the chosen meet type is kept, so the selectable flags follow the
     * current type.
     */
    fun setTopicListAndMentorSettings(context: Context, topicList: List<Topic>?, mentorSettings: MentorSettings?) {
        resetTopicList()
        topicList?.forEach { mTopicList!!.add(TopicInfo(it)) }
        refreshTopicSelectableState()

        resetMeetTypeInfo(context, mentorSettings)
    }

    /**
     * Reuses the existing list instance and creates one only when it is null.
     */
    private fun resetTopicList() {
        mTopicList?.let { if (it.isNotEmpty()) it.clear() }
        if (mTopicList == null) {
            mTopicList = ArrayList()
        }
        selectedTopicIndex = null
    }

    /**
     * Single-topic mode: the given topic becomes the whole list and is chosen at index 0; with a
     * null topic the list stays empty. No mentor settings are passed on to the question info.
     */
    fun setTopic(context: Context, topic: Topic?) {
        resetTopicList()
        topic?.run {
            mTopicList!!.add(TopicInfo(this))
            selectedTopicIndex = 0
            refreshTopicSelectableState()
        }
        resetMeetTypeInfo(context)
    }

    /**
     * Every info is replaced by a new object, so earlier selected flags on them are recomputed
     * from selectedMeetType.
     */
    private fun resetMeetTypeInfo(context: Context, mentorSettings: MentorSettings? = null) {
        resetVoiceMeetTypeInfo(context)
        resetOfflineMeetTypeInfo(context)
        resetQuestionMeetTypeInfo(context, mentorSettings)
        resetEnterpriseMeetTypeInfo(context)
    }

    /**
     * The enterprise info exists only while some topic is an enterprise topic, and it is refreshed
     * straight away for the current selection.
     */
    private fun resetEnterpriseMeetTypeInfo(context: Context) {
        enterpriseMeetTypeInfo = if (isEnterpriseMeetSupported()) {
            getDefaultEnterpriseMeetInfo()
        } else {
            null
        }
        refreshEnterpriseMeetInfo(context)
    }

    private fun isEnterpriseMeetSupported(): Boolean {
        mTopicList?.forEach {
            if (it.isEnterpriseTopic) {
                return true
            }
        }
        return false
    }

    /**
     * The last argument sits where getQuestionMeetInfo passes isBigOrder, so the enterprise type
     * always counts as a big order and isAppointment is true whenever it is chosen.
     */
    private fun getDefaultEnterpriseMeetInfo(): MeetTypeInfo {
        return MeetTypeInfo("",
            null,
            true,
            false,
            null,
            false,
            null,
            false,
            null,
            true
        )
    }

    /**
     * The offer text appears only when the chosen topic is an enterprise topic; with no topic or
     * an ordinary topic it is null.
     */
    private fun refreshEnterpriseMeetInfo(context: Context) {
        enterpriseMeetTypeInfo?.let {
            it.selected = selectedMeetType == MeetType.ENTERPRISE.ordinal
            it.formattedMeetOffer =
                selectedTopic?.run {
                    if (isEnterpriseTopic) {
                        formatEnterpriseOffer(
                            context,
                            topic.priceSettings?.companyPrice
                        )
                    } else {
                        null
                    }
                }
        }
    }

    /**
     * The !! assumes isQuestionSupported never accepts null settings.
     */
    private fun resetQuestionMeetTypeInfo(context: Context, mentorSettings: MentorSettings?) {
        questionMeetTypeInfo = if (isQuestionSupported(mentorSettings)) {
            getQuestionMeetInfo(context, mentorSettings!!)
        } else {
            null
        }
    }

    /**
     * A discount is shown when it is open and the original price is above the current one.
     * Discount info also needs remaining uses: for example, original 200, price 150, open, 0 left
     * gives a struck price but no discount info text.
     */
    private fun getQuestionMeetInfo(context: Context, mentorSettings: MentorSettings): MeetTypeInfo {
        val isDiscount = isQuestionMeetDiscount(mentorSettings)
        val formatQuestionPrice = if (isDiscount) formatQuestionPrice(mentorSettings) else null
        val isDiscountAvailable = isQuestionMeetDiscountAvailable(mentorSettings)
        val meetDiscountInfo = if (isDiscountAvailable) {
            getQuestionMeetDiscountInfo(context, mentorSettings)
        } else {
            null
        }
        val isBigOrder = checkBigOrder(mentorSettings.questionPrice)
        return MeetTypeInfo(context.getString(R.string.question_meet_name),
            context.getString(R.string.question_meet_describe),
            true,
            selectedMeetType == MeetType.QUESTION.ordinal,
            formatQuestionOffer(context, mentorSettings),
                isDiscount,
            formatQuestionPrice,
                isDiscountAvailable,
            meetDiscountInfo,
            isBigOrder
        )
    }

    /**
     * Null prices count as 0, so an unknown original price of 0 against a price of 100 means no
     * discount.
     */
    private fun isQuestionMeetDiscount(mentorSettings: MentorSettings?): Boolean {
        return mentorSettings != null && mentorSettings.isOpenQuestionDiscount == true &&
                (mentorSettings.questionOriginalPrice ?: 0) > (mentorSettings.questionPrice ?: 0)
    }

    private fun isQuestionMeetDiscountAvailable(mentorSettings: MentorSettings?): Boolean {
        return isQuestionMeetDiscount(mentorSettings) && (mentorSettings?.leftQuestionDiscountCount ?: 0) > 0
    }

    /**
     * Starts from defaults with only the name filled in; updateVoiceMeetTypeInfo then fills in
     * everything that depends on the topics.
     */
    private fun resetVoiceMeetTypeInfo(context: Context) {
        voiceMeetTypeInfo = MeetTypeInfo(context.getString(R.string.voice_name),
            null,
            true,
            false,
            null,
            false,
            null,
            false,
            null,
            false
        )
        updateVoiceMeetTypeInfo(context)
    }

    /**
     * Voice is unselectable when no non-enterprise topic supports it at all. Otherwise the chosen
     * topic's own settings decide, and with no topic chosen it stays selectable. Offer, discount
     * and big-order values come from the chosen topic and are all blank or false without one.
     */
    private fun updateVoiceMeetTypeInfo(context: Context) {
        voiceMeetTypeInfo?.let {
            it.meetTypeDescription = getSelectedTopicVoiceMeetDuration()
            val priceSetting = selectedTopic?.priceSetting
            it.selectable = if (hasAvailableTopicByVoiceMeet()) {
                priceSetting?.let { setting -> isVoiceSupported(setting) } ?: true
            } else {
                false
            }
            it.selected = selectedMeetType == MeetType.VOICE.ordinal
            it.formattedMeetOffer = priceSetting?.let { setting -> formatVoiceOffer(context, setting) }
            it.isDiscount = isVoiceMeetDiscounting(priceSetting)
            it.formattedMeetPrice = if (it.isDiscount) formatVoicePrice(priceSetting) else null
            it.isDiscountAvailable = isVoiceMeetDiscountAvailable(priceSetting)
            it.discountInfo = if (it.isDiscountAvailable) getVoiceMeetDiscountInfo(context, priceSetting) else null
            it.isBigOrder = checkBigOrder(priceSetting?.voicePrice)
        }
    }

    /**
     * Only topics whose enterprise flag is exactly false are considered; a null or empty list
     * yields false.
     */
    private fun hasAvailableTopicByVoiceMeet(): Boolean {
        mTopicList?.forEach { topicInfo ->
            if (topicInfo.isEnterpriseTopic == false && isVoiceSupported(topicInfo.topic.priceSettings)) {
                return true
            }
        }
        return false
    }

    /**
     * Falls back to the fixed label when there is no topic, the topic has no duration choice, or
     * the map has no entry for that key.
     */
    private fun getSelectedTopicVoiceMeetDuration(): String {
        return selectedTopic?.priceSetting?.voiceDurationChoice?.let { voiceMeetDurationMap[it] }
                ?: "1对1通话"
    }

    /**
     * Same rule as the question discount, applied to the topic's voice prices, with null prices
     * read as 0.
     */
    private fun isVoiceMeetDiscounting(topicPriceSettings: TopicPriceSettings?): Boolean {
        return topicPriceSettings?.isOpenVoiceDiscount == true &&
                (topicPriceSettings.voiceOriginalPrice ?: 0) > (topicPriceSettings.voicePrice ?: 0)
    }

    private fun isVoiceMeetDiscountAvailable(topicPriceSettings: TopicPriceSettings?): Boolean {
        return isVoiceMeetDiscounting(topicPriceSettings) && (topicPriceSettings?.leftVoiceDiscountCount ?: 0) > 0
    }

    /**
     * The last argument adds the city suffix, for example "(Shanghai)" for city "Shanghai", or
     * null when no city is set.
     */
    private fun resetOfflineMeetTypeInfo(context: Context) {
        offlineMeetTypeInfo = MeetTypeInfo(context.getString(R.string.offline_name),
            null,
            true,
            false,
            null,
            false,
            null,
            false,
            null,
            false,
            city?.run { "($this)" })
        updateOfflineMeetTypeInfo(context)
    }

    /**
     * Mirrors updateVoiceMeetTypeInfo using the offline fields of the same topic price settings.
     */
    private fun updateOfflineMeetTypeInfo(context: Context) {
        offlineMeetTypeInfo?.let {
            it.meetTypeDescription = getSelectedTopicOfflineMeetDuration()
            val priceSetting = selectedTopic?.priceSetting
            it.selectable = if (hasAvailableTopicByOfflineMeet()) {
                priceSetting?.let { setting -> isOfflineSupported(setting) } ?: true
            } else {
                false
            }
            it.selected = selectedMeetType == MeetType.OFFLINE.ordinal
            it.formattedMeetOffer = priceSetting?.let { setting -> formatOfflineOffer(context, setting) }
            it.isDiscount = isOfflineMeetDiscounting(priceSetting)
            it.formattedMeetPrice = if (it.isDiscount) formatOfflinePrice(priceSetting) else null
            it.isDiscountAvailable = isOfflineMeetDiscountAvailable(priceSetting)
            it.discountInfo = if (it.isDiscountAvailable) getOfflineMeetDiscountInfo(context, priceSetting) else null
            it.isBigOrder = checkBigOrder(priceSetting?.offlinePrice)
        }
    }

    /**
     * Like hasAvailableTopicByVoiceMeet, but checks offline support.
     */
    private fun hasAvailableTopicByOfflineMeet(): Boolean {
        mTopicList?.forEach { topicInfo ->
            if (topicInfo.isEnterpriseTopic == false && isOfflineSupported(topicInfo.topic.priceSettings)) {
                return true
            }
        }
        return false
    }

    private fun getSelectedTopicOfflineMeetDuration(): String {
        return selectedTopic?.priceSetting?.offlineDurationChoice?.let { offlineMeetDurationMap[it] }
                ?: "1对1面谈"
    }

    private fun isOfflineMeetDiscounting(topicPriceSettings: TopicPriceSettings?): Boolean {
        return topicPriceSettings?.isOpenOfflineDiscount == true &&
                (topicPriceSettings.offlineOriginalPrice ?: 0) > (topicPriceSettings.offlinePrice ?: 0)
    }

    private fun isOfflineMeetDiscountAvailable(topicPriceSettings: TopicPriceSettings?): Boolean {
        return isOfflineMeetDiscounting(topicPriceSettings) && (topicPriceSettings?.leftOfflineDiscountCount ?: 0) > 0
    }

    /**
     * Missing counts become 0 so the text can still be formatted.
     */
    private fun getQuestionMeetDiscountInfo(context: Context, mentorSettings: MentorSettings?): Spanned {
        return formatDiscountInfo(
            context,
            mentorSettings?.questionDiscountCount ?: 0,
            mentorSettings?.leftQuestionDiscountCount ?: 0
        )
    }

    private fun getVoiceMeetDiscountInfo(context: Context, topicPriceSettings: TopicPriceSettings?): Spanned {
        return formatDiscountInfo(
            context,
            topicPriceSettings?.voiceDiscountCount ?: 0,
            topicPriceSettings?.leftVoiceDiscountCount ?: 0)
    }

    private fun getOfflineMeetDiscountInfo(context: Context, topicPriceSettings: TopicPriceSettings?): Spanned {
        return formatDiscountInfo(
            context,
            topicPriceSettings?.offlineDiscountCount ?: 0,
            topicPriceSettings?.leftOfflineDiscountCount ?: 0
        )
    }

    /**
     * Shared by all three paid types. The total and remaining counts are put into the string
     * resource with the default locale, and the result is parsed as HTML so markup in the resource
     * becomes styled spans.
     */
    private fun formatDiscountInfo(context: Context, discountCount: Int, restDiscountCount: Int): Spanned {
        return HtmlCompat.fromHtml(
            String.format(Locale.getDefault(),
                context.getString(R.string.meet_type_voice_rest_discount),
                discountCount,
                restDiscountCount
            ), HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    /**
     * For example, a limit of 500 makes an offer of 500 a big order and 499 not.
     */
    private fun checkBigOrder(offer: Int?): Boolean {
        if (isSupporterRecommendedMentor) {
            // 支持项目的推荐的咨询师，都不是大单
            return false
        }
        // Local copy so the mutable property can be smart-cast after the null check.
        val appointmentLimit = appointmentLimit
        return if (offer == null || appointmentLimit == null) {
            false
        } else {
            offer >= appointmentLimit
        }
    }

    /**
     * The old topic's flag is cleared before the index changes, so only one TopicInfo is marked
     * selected. An unknown or null id leaves no topic chosen. The infos are refreshed first; then
     * an enterprise topic forces the enterprise type, and leaving an enterprise topic drops that
     * type. This recursion ends because a null topic or null type stops
     * clearSelectedTopicIfNotSupported.
     */
    fun updateSelectedTopic(context: Context, selectedTopicId: Int?) {
        selectedTopic?.let {
            it.isSelected = false
        }
        selectedTopicIndex = findTopicIndex(selectedTopicId)
        selectedTopic?.let {
            it.isSelected = true
        }
        updateVoiceMeetTypeInfo(context)
        updateOfflineMeetTypeInfo(context)
        refreshEnterpriseMeetInfo(context)
        if (selectedTopic?.isEnterpriseTopic == true) {
            updateSelectedMeetType(context, MeetType.ENTERPRISE)
        } else {
            if (selectedMeetType == MeetType.ENTERPRISE.ordinal) {
                updateSelectedMeetType(context, null)
            }
        }
    }

    /**
     * Updates every info's selected flag, then may drop a chosen topic that the new type does not
     * support, and finally recomputes which topics can be picked under the new type.
     */
    fun updateSelectedMeetType(context: Context, meetType: MeetType?) {
        selectedMeetType = meetType?.ordinal
        voiceMeetTypeInfo?.let {
            it.selected = selectedMeetType == MeetType.VOICE.ordinal
        }
        offlineMeetTypeInfo?.let {
            it.selected = selectedMeetType == MeetType.OFFLINE.ordinal
        }
        questionMeetTypeInfo?.let {
            it.selected = selectedMeetType == MeetType.QUESTION.ordinal
        }
        enterpriseMeetTypeInfo?.let {
            it.selected = selectedMeetType == MeetType.ENTERPRISE.ordinal
        }
        clearSelectedTopicIfNotSupported(context)
        refreshTopicSelectableState()
    }

    /**
     * Acts only when both a type and a topic are chosen; clearing goes through updateSelectedTopic
     * so the infos are refreshed as well.
     */
    private fun clearSelectedTopicIfNotSupported(context: Context) {
        if (selectedMeetType != null && selectedTopic != null) {
            if (!isTopicSelectable(selectedTopic)) {
                updateSelectedTopic(context, null)
            }
        }
    }

    private fun refreshTopicSelectableState() {
        mTopicList?.forEach {
            it.isSelectable = isTopicSelectable(it)
        }
    }

    /**
     * With no type or the enterprise type, every topic can be picked; the other types need the
     * matching support flag to be exactly true.
     */
    private fun isTopicSelectable(topicInfo: TopicInfo?): Boolean {
        return when (meetType) {
            null -> true
            MeetType.QUESTION -> topicInfo?.isQuestionSupported == true
            MeetType.ENTERPRISE -> true
            MeetType.VOICE -> topicInfo?.isVoiceSupported == true
            MeetType.OFFLINE -> topicInfo?.isOfflineSupported == true
        }
    }

    /**
     * Linear search by id. A null id, a null or empty list, or no match gives null, and with
     * duplicate ids the first one wins.
     */
    private fun findTopicIndex(selectedTopicId: Int?): Int? {
        selectedTopicId ?: return null
        mTopicList?.let {
            if (it.isNotEmpty()) {
                for ((index, topicInfo) in it.withIndex()) {
                    if (selectedTopicId == topicInfo.id) {
                        return index
                    }
                }
            }
        }
        return null
    }
}
