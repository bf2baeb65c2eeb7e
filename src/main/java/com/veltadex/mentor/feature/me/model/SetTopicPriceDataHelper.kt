/*
 * Keeps editable pricing for question meets and for per-topic voice and offline meets, built from
 * a SelfPricing snapshot, and turns the edits back into an update request. setSelfPrice must run
 * first: it fills questionMeetSettings and the topic-keyed maps, whose MeetSettings objects the
 * handle methods then mutate in place as events arrive, found by meet type and topic id. check
 * validates open settings against price limits, and updateSelfPricing merges each edited
 * MeetSettings with the original values held in selfPricing and topicSettingsMap.
 */
package com.veltadex.mentor.feature.me.model

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.me.model.event.MeetSettingsDurationChangedEvent
import com.veltadex.mentor.feature.me.model.event.MeetSettingsOpenStateChangedEvent
import com.veltadex.mentor.feature.me.model.event.MeetSettingsPriceChangedEvent
import com.veltadex.mentor.feature.me.model.event.PopupPriceLimitVisibilityChangedBecauseOfClickEvent
import com.veltadex.mentor.feature.me.model.util.getOfflinePrice
import com.veltadex.mentor.feature.me.model.util.getQuestionPrice
import com.veltadex.mentor.feature.me.model.util.getVoicePrice
import com.veltadex.mentor.feature.me.model.util.isMeetSettingsOpen
import com.veltadex.mentor.feature.me.model.util.isOfflineMeetOpen
import com.veltadex.mentor.feature.me.model.util.isQuestionMeetOpen
import com.veltadex.mentor.feature.me.model.util.isVoiceMeetOpen
import com.veltadex.mentor.feature.me.utils.parsePrice
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettingsBoard
import com.veltadex.mentor.mentorv2.model.MentorSettings
import com.veltadex.mentor.mentorv2.model.SelfPricing
import com.veltadex.mentor.mentorv2.model.TopicPricing
import com.veltadex.mentor.mentorv2.model.TopicSettings
import com.veltadex.mentor.mentorv2.model.UpdateSelfPricing

/**
 * Lower bound used by checkMeetSettings: an open price of 99 is out of range, 100 passes.
 */
private const val MIN_PRICE = 100L // 最低价格

class SetTopicPriceDataHelper {

    @SerializedName("question_meet_settings")
    var questionMeetSettings: MeetSettings? = null

    @SerializedName("self_pricing")
    var selfPricing: SelfPricing? = null

    /**
     * Original per-topic settings from the last setSelfPrice, used as the base when building the
     * update request.
     */
    @SerializedName("topic_settings_map")
    val topicSettingsMap = HashMap<Int, TopicSettings>()

    /**
     * Editable voice settings keyed by topic id; these entries are the objects the event handlers
     * mutate.
     */
    @SerializedName("voice_meet_settings_map")
    val voiceMeetSettingsMap = HashMap<Int, MeetSettings>()

    @SerializedName("offline_meet_settings_map")
    val offlineMeetSettingsMap = HashMap<Int, MeetSettings>()

    /**
     * Filled only by setMeetDurationSettingsList, independently of setSelfPrice.
     */
    @SerializedName("voice_meet_duration_settings_list")
    var voiceMeetDurationList: ArrayList<MeetDurationSettings> = arrayListOf()

    @SerializedName("offline_meet_duration_settings_list")
    var offlineMeetDurationList: ArrayList<MeetDurationSettings> = arrayListOf()

    /**
     * Replaces the snapshot and rebuilds every editable setting from it, discarding edits made
     * since the previous call.
     */
    fun setSelfPrice(selfPricing: SelfPricing, context: Context) {
        this.selfPricing = selfPricing
        resetQuestionMeetSettings(selfPricing, context)
        resetTopicMeetSettings(this.selfPricing?.topics, context)
    }

    /**
     * Both lists are cleared first, so a null board leaves them empty; entries whose meetType is
     * neither voice nor offline are dropped.
     */
    fun setMeetDurationSettingsList(meetDurationSettingsBoard: MeetDurationSettingsBoard?) {
        voiceMeetDurationList.clear()
        offlineMeetDurationList.clear()
        meetDurationSettingsBoard?.values?.forEach { meetDurationSettings ->
            if (meetDurationSettings.meetType == "voice") {
                voiceMeetDurationList.add(meetDurationSettings)
            } else if (meetDurationSettings.meetType == "offline") {
                offlineMeetDurationList.add(meetDurationSettings)
            }
        }
    }

    private fun resetQuestionMeetSettings(selfPricing: SelfPricing, context: Context) {
        // Only an explicit true permission builds question settings; null or false leaves
        // questionMeetSettings null, which check passes and the update treats as unedited.
        questionMeetSettings = if (selfPricing.hasQuestionPermission == true) {
            trans2QuestionMeetSettings(selfPricing, context)
        } else {
            null
        }
    }

    private fun resetTopicMeetSettings(topics: List<TopicPricing>?, context: Context) {
        topicSettingsMap.clear()
        voiceMeetSettingsMap.clear()
        offlineMeetSettingsMap.clear()
        // Topics lacking an id or settings are skipped; a repeated id overwrites the earlier entry
        // in all three maps.
        topics?.forEach { topicPricing ->
            val topicId = topicPricing.id
            val topicSettings = topicPricing.settings
            if (topicId != null && topicSettings != null) {
                topicSettingsMap[topicId] = topicSettings
                voiceMeetSettingsMap[topicId] = trans2VoiceMeetSettings(topicPricing, topicSettings, context)
                offlineMeetSettingsMap[topicId] = trans2OfflineMeetSettings(topicPricing, topicSettings, context)
            }
        }
    }

    /**
     * Question settings carry no duration or topic id; the minimum is fixed at 100, and a null max
     * price leaves the upper bound unchecked.
     */
    private fun trans2QuestionMeetSettings(selfPricing: SelfPricing, context: Context): MeetSettings {
        val settings = selfPricing.settings
        return MeetSettings(
                MeetType.QUESTION.ordinal,
                context.getString(R.string.question_meet_name),
                context.getString(R.string.question_meet_price_setting_description),
                isQuestionMeetOpen(settings),
                getQuestionPrice(settings),
                settings?.questionPayType,
                selfPricing.questionMaxPrice?.toLong(),
                100L
        )
    }

    /**
     * Voice and offline builders differ only in which TopicSettings and TopicPricing fields they
     * read; both record the topic id so events can locate them.
     */
    private fun trans2VoiceMeetSettings(topicPricing: TopicPricing, topicSettings: TopicSettings, context: Context): MeetSettings {
        return MeetSettings(
                MeetType.VOICE.ordinal,
                context.getString(R.string.voice_name),
                context.getString(R.string.voice_describe),
                isVoiceMeetOpen(topicSettings),
                getVoicePrice(topicSettings),
                topicSettings.voicePayType,
                topicPricing.voiceMaxPrice?.toLong(),
                100L,
                topicSettings.voiceDurationChoice,
                topicPricing.id
        )
    }

    private fun trans2OfflineMeetSettings(topicPricing: TopicPricing, topicSettings: TopicSettings, context: Context): MeetSettings {
        return MeetSettings(
                MeetType.OFFLINE.ordinal,
                context.getString(R.string.offline_name),
                context.getString(R.string.offline_describe),
                isOfflineMeetOpen(topicSettings),
                getOfflinePrice(topicSettings),
                topicSettings.offlinePayType,
                topicPricing.offlineMaxPrice?.toLong(),
                100L,
                topicSettings.offlineDurationChoice,
                topicPricing.id
        )
    }

    /**
     * Builds a fresh request on every read, so it reflects all edits made before the read. Topics
     * come from selfPricing.topics rather than the maps, so a topic skipped at load is still sent
     * with its id, and one with a null id keeps an unfilled TopicSettings; with no snapshot the
     * topic list is empty.
     */
    val updateSelfPricing: UpdateSelfPricing
        get() = UpdateSelfPricing().apply {
            val settings = newUpdateMentorSettings().also {
                setUpdateMentorSettings(it, questionMeetSettings)
            }
            this.settings = settings
            val topics = ArrayList<TopicPricing>().also {
                selfPricing?.topics?.forEach { topicPricing ->
                    it.add(newUpdateTopicPricing(topicPricing).also { newTopicPricing ->
                        setUpdateTopicPricing(newTopicPricing)
                    })
                }
            }
            this.topics = topics
        }

    private fun newUpdateMentorSettings(): MentorSettings {
        return MentorSettings()
    }

    /**
     * Discount fields always come from the original settings. The open flag takes the edited value
     * only when the effective open state changed, otherwise the original flag is kept. Price and
     * pay type come from the edits only while the edited setting is open, so closing a meet
     * resends the original price.
     */
    private fun setUpdateMentorSettings(mentorSettings: MentorSettings, meetSettings: MeetSettings?) {
        val settings = selfPricing?.settings
        with(mentorSettings) {
            isOpenQuestionDiscount = settings?.isOpenQuestionDiscount
            questionDiscountCount = settings?.questionDiscountCount
            isSupportQuestion = if (isOpenStateChanged(settings?.isSupportQuestion, settings?.questionPayType, meetSettings)) {
                meetSettings?.isOpen
            } else {
                settings?.isSupportQuestion
            }
            if (meetSettings?.isOpen == true) {
                questionOriginalPrice = meetSettings.price?.toInt()
                questionPayType = meetSettings.payType
            } else {
                questionOriginalPrice = settings?.questionOriginalPrice
                questionPayType = settings?.questionPayType
            }
        }
    }

    // True when the edited settings differ in effective open state from the original ones.
    private fun isOpenStateChanged(originalOpenState: Boolean?, originalPayType: String?, meetSettings: MeetSettings?): Boolean {
        // A null meetSettings yields false, so callers keep the original flag; pay type takes part
        // on both sides of the comparison.
        return meetSettings != null &&
                (isMeetSettingsOpen(originalOpenState, originalPayType) != meetSettings.let {
                    isMeetSettingsOpen(it.isOpen, it.payType)
                })
    }

    /**
     * Copies only the id and starts with new settings, so setUpdateTopicPricing always sees
     * non-null settings.
     */
    private fun newUpdateTopicPricing(topicPricing: TopicPricing): TopicPricing {
        return TopicPricing().apply {
            id = topicPricing.id
            settings = TopicSettings()
        }
    }

    private fun setUpdateTopicPricing(topicPricing: TopicPricing) {
        val topicId = topicPricing.id
        val topicSettings = topicPricing.settings
        if (topicId != null && topicSettings != null) {
            // Null when the topic was skipped at load, in which case every copied original field
            // becomes null.
            val originalTopicSettings = topicSettingsMap[topicId]
            setUpdateVoiceMeet(topicId, topicSettings, originalTopicSettings)
            setUpdateOfflineMeet(topicId, topicSettings, originalTopicSettings)
        }
    }

    /**
     * Same merge as setUpdateMentorSettings, with the duration choice following the price: edited
     * while the voice meet is open, original otherwise.
     */
    private fun setUpdateVoiceMeet(topicId: Int, topicSettings: TopicSettings, originalTopicSettings: TopicSettings?) {
        val voiceMeetSettings = findVoiceMeetSettings(topicId)
        with(topicSettings) {
            isOpenVoiceDiscount = originalTopicSettings?.isOpenVoiceDiscount
            voiceDiscountCount = originalTopicSettings?.voiceDiscountCount
            isSupportVoice = if (isOpenStateChanged(originalTopicSettings?.isSupportVoice, originalTopicSettings?.voicePayType, voiceMeetSettings)) {
                voiceMeetSettings?.isOpen
            } else {
                originalTopicSettings?.isSupportVoice
            }
            if (voiceMeetSettings?.isOpen == true) {
                voiceOriginalPrice = voiceMeetSettings.price?.toInt()
                voicePayType = voiceMeetSettings.payType
                voiceDurationChoice = voiceMeetSettings.meetDuration
            } else {
                voiceOriginalPrice = originalTopicSettings?.voiceOriginalPrice
                voicePayType = originalTopicSettings?.voicePayType
                voiceDurationChoice = originalTopicSettings?.voiceDurationChoice
            }
        }
    }

    /**
     * Mirrors setUpdateVoiceMeet for the offline fields.
     */
    private fun setUpdateOfflineMeet(topicId: Int, topicSettings: TopicSettings, originalTopicSettings: TopicSettings?) {
        val offlineMeetSettings = findOfflineMeetSettings(topicId)
        with(topicSettings) {
            isOpenOfflineDiscount = originalTopicSettings?.isOpenOfflineDiscount
            offlineDiscountCount = originalTopicSettings?.offlineDiscountCount
            isSupportOffline = if (isOpenStateChanged(originalTopicSettings?.isSupportOffline, originalTopicSettings?.offlinePayType, offlineMeetSettings)) {
                offlineMeetSettings?.isOpen
            } else {
                originalTopicSettings?.isSupportOffline
            }
            if (offlineMeetSettings?.isOpen == true) {
                offlineOriginalPrice = offlineMeetSettings.price?.toInt()
                offlinePayType = offlineMeetSettings.payType
                offlineDurationChoice = offlineMeetSettings.meetDuration
            } else {
                offlineOriginalPrice = originalTopicSettings?.offlineOriginalPrice
                offlinePayType = originalTopicSettings?.offlinePayType
                offlineDurationChoice = originalTopicSettings?.offlineDurationChoice
            }
        }
    }

    /**
     * An unknown meet type, or a topic id with no entry, makes this a no-op.
     */
    fun handleMeetSettingsOpenStateChangedEvent(event: MeetSettingsOpenStateChangedEvent) {
        findMeetSettings(event.meetType, event.topicId)?.apply {
            isOpen = event.isOpen
        }
    }

    /**
     * topicId is ignored for question meets; voice and offline need a non-null id present in their
     * map.
     */
    private fun findMeetSettings(meetType: Int?, topicId: Int? = null): MeetSettings? {
        return when (MeetType.getMeetType(meetType)) {
            MeetType.QUESTION -> questionMeetSettings
            MeetType.VOICE -> findVoiceMeetSettings(topicId)
            MeetType.OFFLINE -> findOfflineMeetSettings(topicId)
            else -> null
        }
    }

    fun handleMeetSettingsPriceChangedEvent(event: MeetSettingsPriceChangedEvent) {
        findMeetSettings(event.meetType, event.topicId)?.apply {
            // A null or empty price string clears the price, which check then reports as unset if
            // the meet is open.
            price = if (event.price.isNullOrEmpty()) null else parsePrice(event.price)
            // Any price change, including clearing it, forces the pay type to weixin.
            if (payType != "weixin") payType = "weixin"
        }
    }

    fun handlePopupPriceLimitVisibilityChangedBecauseOfClickEvent(event: PopupPriceLimitVisibilityChangedBecauseOfClickEvent) {
        findMeetSettings(event.meetType, event.topicId)?.apply {
            showPopupPriceLimitBecauseOfClick = event.visible
        }
    }

    fun handleMeetSettingsDurationChangedEvent(event: MeetSettingsDurationChangedEvent) {
        findMeetSettings(event.meetType, event.topicId)?.apply {
            meetDuration = event.meetDuration
        }
    }

    /**
     * A null id returns null without touching the map.
     */
    fun findVoiceMeetSettings(topicId: Int?): MeetSettings? {
        return if (topicId != null) voiceMeetSettingsMap[topicId] else null
    }

    fun findOfflineMeetSettings(topicId: Int?): MeetSettings? {
        return if (topicId != null) offlineMeetSettingsMap[topicId] else null
    }

    /**
     * Returns the message for the first failure, checking question first, then each topic's voice
     * and then offline settings; null means all passed. Topics come from selfPricing, and a topic
     * with no built settings passes.
     */
    fun check(): String? {
        when (checkMeetSettings(questionMeetSettings)) {
            CheckResult.UNSET -> {
                return "问答还没有设置价格"
            }
            CheckResult.OUT -> {
                return "问答价格超出范围"
            }
            else -> {
                //do nothing
            }
        }
        val topics = selfPricing?.topics
        if (!topics.isNullOrEmpty()) {
            topics.forEach { topicPricing ->
                val topicId = topicPricing.id
                when (checkMeetSettings(findVoiceMeetSettings(topicId))) {
                    CheckResult.UNSET -> {
                        return "话题还没有设置价格"
                    }
                    CheckResult.OUT -> {
                        return "电话价格超出范围"
                    }
                    else -> {
                        //do nothing
                    }
                }
                when (checkMeetSettings(findOfflineMeetSettings(topicId))) {
                    CheckResult.UNSET -> {
                        return "话题还没有设置价格"
                    }
                    CheckResult.OUT -> {
                        return "约见价格超出范围"
                    }
                    else -> {
                        //do nothing
                    }
                }
            }
        }
        return null
    }

    /**
     * Closed or missing settings always pass. For open ones: price 150 with max 120 is OUT, price
     * 100 with no max is SUCCESS. The lower bound here is MIN_PRICE, not minAllowedPrice.
     */
    private fun checkMeetSettings(meetSettings: MeetSettings?): CheckResult =
            when {
                meetSettings?.isOpen == true -> when {
                    meetSettings.price == null -> CheckResult.UNSET
                    meetSettings.price!! < MIN_PRICE -> CheckResult.OUT
                    meetSettings.maxAllowedPrice != null && meetSettings.price!! > meetSettings.maxAllowedPrice!! -> CheckResult.OUT
                    else -> CheckResult.SUCCESS
                }
                else -> CheckResult.SUCCESS
            }

    /**
     * check turns UNSET and OUT into messages; SUCCESS lets checking continue.
     */
    enum class CheckResult {
        UNSET, OUT, SUCCESS
    }

}
