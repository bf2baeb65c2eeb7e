/*
 * Turns the data in a shared MentorInfoDataHelper into a flat list of typed rows for a mentor
 * detail screen and serves them to a RecyclerView. updateItemInfoList adds rows in a fixed order:
 * the mentor header, topics, extra profile sections, comments, and then recommended mentors. Each
 * row's enum ordinal is its view type. onCreateViewHolder maps that number back to a layout and
 * holder, and onBindViewHolder uses it to choose which of the row's fields to bind. The list is
 * built in init and rebuilt only by updateItemInfoListManually, so later changes to the data
 * helper show up only after that call.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.common.view.viewholder.DividerViewHolder
import com.veltadex.mentor.common.view.viewholder.GKEmptyViewHolder
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.datahelper.MentorInfoDataHelper
import com.veltadex.mentor.feature.mentor.view.viewholder.CommentViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.ExpandCommentViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.ExpandableViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.ExperienceViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.MentorInfoTitleViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.MentorInfoTitleViewHolder.MentorInfoTitleInfo
import com.veltadex.mentor.feature.mentor.view.viewholder.MentorInfoViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.RecommendedMentorListViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.TopicEnterpriseViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.TopicModuleTitleViewHolder
import com.veltadex.mentor.feature.mentor.view.viewholder.TopicViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaRelativeShowUtils
import com.veltadex.mentor.feature.sensorsanalytics.model.SaRelativeShowWayType
import com.veltadex.mentor.mentormeetv1.model.CommentDetail
import com.veltadex.mentor.mentorv1.model.Education
import com.veltadex.mentor.mentorv1.model.Job
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.MentorLite
import com.veltadex.mentor.mentorv1.model.ProjectExperiences
import com.veltadex.mentor.mentorv1.model.Topic

/**
 * A null analytics helper is allowed: topic holders then get a null scene, and the
 * recommended-mentor exposure event gets a null view scene.
 */
class MentorInfoAdapter(
    private val context: Context,
    private val dataHelper: MentorInfoDataHelper,
    private val saAppViewScreenHelper: SaAppViewScreenHelper?
) : RecyclerView.Adapter<GKViewHolder>() {

    /**
     * Index in this list is the adapter position, because getItemCount, getItemViewType and
     * onBindViewHolder all read it directly; it should change only together with a notify call.
     */
    private val itemInfoList = ArrayList<ItemInfo>()

    init {
        // Building here means the rows exist before the first layout pass asks for getItemCount.
        updateItemInfoList()
    }

    private fun updateItemInfoList() {
        // Clearing first lets a rebuild replace the rows instead of appending duplicates.
        itemInfoList.clear()

        // 判断导师是否为空，只需判断一次
        dataHelper.mentor?.let {
            // 导师信息
            itemInfoList.add(ItemInfo(ItemViewType.MENTOR))
            // 话题模块
            addTopics(it.topics)
            // 相关信息
            addMentorExtraInfo(it)
        }

        // 如果当前评论不为空，则展示评论
        dataHelper.dataList?.let {
            // Comments and recommended mentors do not depend on the mentor, so they still appear
            // when dataHelper.mentor is null and the header, topics and extra sections are
            // skipped.
            addComments(it)
        }

        // 推荐导师列表
        dataHelper.recommendedMentorList?.let {
            // An empty recommendation list adds nothing, not even the divider or the title row.
            if (it.isNotEmpty()) {
                itemInfoList.add(ItemInfo(ItemViewType.DIVIDER_10))

                // The same padding resource is passed for both padding arguments, unlike the
                // experience titles, which pass 0 for the second one.
                val info = MentorInfoTitleInfo(
                    context.getString(R.string.recommended_mentor_title),
                    context.resources.getDimensionPixelOffset(R.dimen.recommended_mentor_title_padding),
                    context.resources.getDimensionPixelOffset(R.dimen.recommended_mentor_title_padding)
                )
                itemInfoList.add(ItemInfo(ItemViewType.TITLE, mentorInfoTitleInfo = info))

                // Mentors are paired two to a row: with five mentors, i takes the values 0, 2 and
                // 4, giving rows [0,1], [2,3] and [4], so only the last row can hold a single
                // mentor.
                for (i in it.indices step 2) {
                    val mentorList = ArrayList<MentorLite>()
                    mentorList.add(it[i])
                    if (i + 1 < it.size) {
                        mentorList.add(it[i + 1])
                    }
                    val recommendedInfo = ItemInfo(ItemViewType.RECOMMENDED_MENTOR, recommendedMentor = mentorList)
                    itemInfoList.add(recommendedInfo)
                }

                // 添加底部高度
                itemInfoList.add(ItemInfo(ItemViewType.PADDING_BOTTOM))
            }
        }
    }

    /**
     * A rebuild can change the row count and types anywhere in the list, so the whole data set is
     * invalidated rather than individual ranges.
     */
    fun updateItemInfoListManually() {
        updateItemInfoList()
        notifyDataSetChanged()
    }

    /**
     * 相关信息
     *
     * @param mentor Mentor
     */
    private fun addMentorExtraInfo(mentor: Mentor) {
        // Sections are collected apart from itemInfoList so the leading 10dp divider is added only
        // when at least one section exists.
        val extraInfoList = ArrayList<ItemInfo>()

        // 介绍
        val introduction = mentor.introduction
        val introductionImageInfoList = dataHelper.introductionImages
        // The introduction row appears when either text or images exist; with images only, the row
        // carries null text and the holder receives the images from dataHelper at bind time.
        if ((introduction != null && introduction.isNotEmpty())
            || (introductionImageInfoList != null && introductionImageInfoList.isNotEmpty())
        ) {
            // Unlike the other sections, the introduction gets no 1px divider after it.
            extraInfoList.add(ItemInfo(ItemViewType.INTRODUCTION, introduction = introduction))
        }

        // 教育经历
        if (mentor.educations?.isNotEmpty() == true) {
            // Experience titles use a top padding resource and 0 for the second padding value.
            val info = MentorInfoTitleInfo(
                context.getString(R.string.education_experience_title),
                context.resources.getDimensionPixelOffset(R.dimen.experience_title_padding_top),
                0
            )
            extraInfoList.add(ItemInfo(ItemViewType.TITLE, mentorInfoTitleInfo = info))
            // Each education is followed by a 1px divider, so the last entry also gets a divider
            // before the next section.
            for (education in mentor.educations) {
                extraInfoList.add(ItemInfo(ItemViewType.EDUCATION, education = education))
                extraInfoList.add(ItemInfo(ItemViewType.DIVIDER_1))
            }
        }

        // 工作经历
        if (mentor.jobs?.isNotEmpty() == true) {
            val info = MentorInfoTitleInfo(
                context.getString(R.string.job_experience_title),
                context.resources.getDimensionPixelOffset(R.dimen.experience_title_padding_top),
                0
            )
            extraInfoList.add(ItemInfo(ItemViewType.TITLE, mentorInfoTitleInfo = info))
            for (job in mentor.jobs) {
                extraInfoList.add(ItemInfo(ItemViewType.JOB, job = job))
                extraInfoList.add(ItemInfo(ItemViewType.DIVIDER_1))
            }
        }

        // 项目经历
        val projectExperiences = mentor.mentorEx?.projectExperiences
        // A null mentorEx makes projectExperiences null, which skips the section as an empty list
        // would.
        if (projectExperiences?.isNotEmpty() == true) {
            val info = MentorInfoTitleInfo(
                context.getString(R.string.project_experience_title),
                context.resources.getDimensionPixelOffset(R.dimen.experience_title_padding_top),
                0
            )
            extraInfoList.add(ItemInfo(ItemViewType.TITLE, mentorInfoTitleInfo = info))
            for (projectExperience in projectExperiences) {
                extraInfoList.add(ItemInfo(ItemViewType.PROJECT, project = projectExperience))
                extraInfoList.add(ItemInfo(ItemViewType.DIVIDER_1))
            }
        }

        // 成就
        val achievement = mentor.mentorEx?.achievement
        val achievementImageInfoList = dataHelper.achievementImages
        // Achievement follows the same text-or-images rule as the introduction, but it adds a
        // trailing 1px divider.
        if ((achievement != null && achievement.isNotEmpty()) ||
            (achievementImageInfoList != null && achievementImageInfoList.isNotEmpty())
        ) {
            extraInfoList.add(ItemInfo(ItemViewType.ACHIEVEMENT, achievement = achievement))
            extraInfoList.add(ItemInfo(ItemViewType.DIVIDER_1))
        }

        // 有相关信息时，在顶部加分隔线后加入列表
        if (extraInfoList.isNotEmpty()) {
            // Inserting at index 0 puts the 10dp divider above the first section that was found.
            extraInfoList.add(0, ItemInfo(ItemViewType.DIVIDER_10))
            itemInfoList.addAll(extraInfoList)
        }
    }

    /**
     * 添加话题数据
     *
     * @param topics List<Topic?>?
     */
    private fun addTopics(topics: List<Topic?>?) {
        if (topics?.isNotEmpty() == true) {
            itemInfoList.add(ItemInfo(ItemViewType.DIVIDER_10))

            itemInfoList.add(ItemInfo(ItemViewType.TOPIC_MODULE_TITLE))

            // isFirst and isLast are measured against the original list, including null entries;
            // for topics [null, A, B], A is not marked first and B is marked last.
            for ((index, topic) in topics.withIndex()) {
                if (topic != null) {
                    val topicItemViewType = getTopicItemViewType(topic)
                    itemInfoList.add(
                        ItemInfo(
                            itemViewType = topicItemViewType,
                            mentor = dataHelper.mentor,
                            topic = topic,
                            isFirst = index == 0,
                            isLast = index == topics.lastIndex,
                            isTargetTopic = dataHelper.targetTopicId?.let {
                                // A target topic is flagged only when its id matches and it sits
                                // at index 0; a matching id at any other index, or a null
                                // targetTopicId, gives false.
                                it == topic.id && index == 0
                            } ?: false
                        )
                    )
                }
            }
        }
    }

    /**
     * 根据话题类型获取对应的 ItemViewType
     * 目前只区分企业类型话题和普通话题
     *
     * @param topic 话题
     */
    private fun getTopicItemViewType(topic: Topic): ItemViewType {
        // The comparison is an exact, case-sensitive string match, so a null or different type
        // falls back to the ordinary topic row.
        return if (topic.type == "company") {
            ItemViewType.TOPIC_ENTERPRISE
        } else {
            ItemViewType.TOPIC
        }
    }

    /**
     * 添加评论
     *
     * @param comments 导师评论数据
     */
    private fun addComments(comments: List<CommentDetail?>?) {
        if (comments?.isNotEmpty() == true) {
            itemInfoList.add(ItemInfo(ItemViewType.DIVIDER_10))
            // As with topics, null comments are skipped, but the first and last flags still use
            // indexes in the raw list.
            for (position in 0 until comments.size) {
                val comment = comments[position]
                if (comment != null) {
                    itemInfoList.add(
                        ItemInfo(
                            ItemViewType.COMMENT,
                            comment = comment,
                            isFirst = position == 0,
                            isLast = position == comments.lastIndex
                        )
                    )
                }
            }
            // The expand button depends on the raw list size equalling MAX_COMMENT_COUNT_LIMIT
            // exactly, with nulls included: three comments show it, while two or four do not.
            if (comments.size == MAX_COMMENT_COUNT_LIMIT) {
                itemInfoList.add(
                    ItemInfo(
                        ItemViewType.EXPAND_BUTTON_COMMENT
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GKViewHolder {
        // An unknown ordinal returns an empty holder instead of throwing.
        when (ItemViewType.getItemViewType(viewType) ?: return GKEmptyViewHolder(parent)) {
            ItemViewType.MENTOR -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_info, parent, false)
                return MentorInfoViewHolder(view)
            }
            ItemViewType.DIVIDER_1 -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_divider_1px_20, parent, false)
                return DividerViewHolder(view)
            }
            ItemViewType.DIVIDER_10 -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_divider_10dp, parent, false)
                return DividerViewHolder(view)
            }
            ItemViewType.TOPIC_MODULE_TITLE -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_topic_module_title, parent)
                return TopicModuleTitleViewHolder(view)
            }
            ItemViewType.TOPIC -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_topic, parent)
                // Topic holders receive the helper's from value as their scene, while the exposure
                // event in onViewAttachedToWindow uses viewScene.
                val viewScene = saAppViewScreenHelper?.from
                return TopicViewHolder(view, viewScene)
            }
            ItemViewType.TOPIC_ENTERPRISE -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_topic_enterprise, parent)
                val viewScene = saAppViewScreenHelper?.from
                return TopicEnterpriseViewHolder(view, viewScene)
            }
            ItemViewType.COMMENT -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_comment, parent)
                return CommentViewHolder(view, false)
            }
            ItemViewType.EXPAND_BUTTON_COMMENT -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_info_expand_comment, parent)
                return ExpandCommentViewHolder(view)
            }
            ItemViewType.INTRODUCTION -> {
                // Introduction and achievement share this layout and holder and differ only in the
                // title string here and in the text and images passed at bind.
                val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_introduction, parent)
                val title = parent.context.getString(R.string.introduction_title)
                return ExpandableViewHolder(view, title)
            }
            ItemViewType.TITLE -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_experience_title, parent)
                return MentorInfoTitleViewHolder(view)
            }
            ItemViewType.EDUCATION, ItemViewType.JOB, ItemViewType.PROJECT -> {
                // Education, job and project rows share one holder; onBindViewHolder passes a
                // different model type to updateView for each.
                val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_experience, parent)
                return ExperienceViewHolder(view)
            }
            ItemViewType.ACHIEVEMENT -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_introduction, parent)
                val title = parent.context.getString(R.string.achievement_title)
                return ExpandableViewHolder(view, title)
            }
            ItemViewType.RECOMMENDED_MENTOR -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_info_recommended_mentor_list, parent)
                return RecommendedMentorListViewHolder(view)
            }
            ItemViewType.PADDING_BOTTOM -> {
                val view = LayoutInflaterUtils.inflate(R.layout.item_mentor_info_padding_bottom, parent)
                return GKEmptyViewHolder(view)
            }
            else -> {
                // Types without their own case here get an empty holder built from the parent.
                return GKEmptyViewHolder(parent)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: GKViewHolder, position: Int) {
        // The switch uses the holder's view type, which matches the row's type at this position
        // only while the list has not changed without a notify.
        when (ItemViewType.getItemViewType(viewHolder.itemViewType)) {
            // The header binds from dataHelper.mentor directly rather than from a field of the
            // row.
            ItemViewType.MENTOR -> {
                (viewHolder as? MentorInfoViewHolder)?.updateView(dataHelper.mentor)
            }
            // The !! relies on addTopics creating topic rows only for non-null topics.
            ItemViewType.TOPIC -> {
                (viewHolder as? TopicViewHolder)?.updateView(
                    itemInfoList[position].mentor,
                    itemInfoList[position].topic!!,
                    itemInfoList[position].isTargetTopic,
                    itemInfoList[position].isLast
                )
            }
            ItemViewType.TOPIC_ENTERPRISE -> {
                (viewHolder as? TopicEnterpriseViewHolder)?.updateView(
                    itemInfoList[position].mentor,
                    itemInfoList[position].topic!!,
                    itemInfoList[position].isTargetTopic,
                    itemInfoList[position].isLast
                )
            }
            // The !! relies on addComments creating comment rows only for non-null comments.
            ItemViewType.COMMENT -> {
                (viewHolder as? CommentViewHolder)?.updateView(
                    itemInfoList[position].comment!!,
                    itemInfoList[position].isFirst,
                    itemInfoList[position].isLast
                )
            }
            // The expand button binds the mentor id and name from the data helper, because its row
            // carries no data.
            ItemViewType.EXPAND_BUTTON_COMMENT -> {
                (viewHolder as? ExpandCommentViewHolder)?.updateView(
                    dataHelper.mentorId,
                    dataHelper.mentor?.name
                )
            }
            // The two divider heights bind different colors: 10dp rows use the lighter one and 1px
            // rows the darker one.
            ItemViewType.DIVIDER_10 -> {
                (viewHolder as? DividerViewHolder)?.updateView(
                    R.color.color_f6f6f6
                )
            }
            ItemViewType.DIVIDER_1 -> {
                (viewHolder as? DividerViewHolder)?.updateView(
                    R.color.color_e9e9e9
                )
            }
            ItemViewType.INTRODUCTION -> {
                (viewHolder as? ExpandableViewHolder)?.updateView(
                    itemInfoList[position].introduction,
                    dataHelper.introductionImages
                )
            }
            ItemViewType.TITLE -> {
                (viewHolder as? MentorInfoTitleViewHolder)?.updateView(
                    itemInfoList[position].mentorInfoTitleInfo
                )
            }

            ItemViewType.EDUCATION -> {
                (viewHolder as? ExperienceViewHolder)?.updateView(
                    itemInfoList[position].education
                )
            }
            ItemViewType.JOB -> {
                (viewHolder as? ExperienceViewHolder)?.updateView(
                    itemInfoList[position].job
                )
            }
            ItemViewType.PROJECT -> {
                (viewHolder as? ExperienceViewHolder)?.updateView(
                    itemInfoList[position].project
                )
            }
            ItemViewType.ACHIEVEMENT -> {
                (viewHolder as? ExpandableViewHolder)?.updateView(
                    itemInfoList[position].achievement,
                    dataHelper.achievementImages
                )
            }
            ItemViewType.RECOMMENDED_MENTOR -> {
                (viewHolder as? RecommendedMentorListViewHolder)?.updateView(
                    itemInfoList[position].recommendedMentor
                )
            }
            // The topic module title needs no data at bind time.
            ItemViewType.TOPIC_MODULE_TITLE -> {

            }
            else -> {
            }
        }
    }

    override fun onViewAttachedToWindow(holder: GKViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Exposure is tracked once per data helper, when the first recommended-mentor row
        // attaches; the flag lives on dataHelper, so a rebuild of this adapter does not reset it.
        if (!dataHelper.saRecommendMentorVisibleRecorded) {
            when (holder) {
                is RecommendedMentorListViewHolder -> {
                    val viewScene = saAppViewScreenHelper?.viewScene
                    SaRelativeShowUtils.track(
                        viewScene,
                        dataHelper.mentorId.toString(),
                        dataHelper.mentor?.name,
                        null,
                        SaRelativeShowWayType.MENTOR_INFO
                    )
                    // Setting the flag after tracking stops later attaches, including rows
                    // scrolled back into view, from sending the event again.
                    dataHelper.saRecommendMentorVisibleRecorded = true
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return itemInfoList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Ordinals are used both here and in getItemViewType(ordinal), so reordering the enum
        // keeps both directions consistent.
        return itemInfoList[position].itemViewType.ordinal
    }

    /**
     * 查找评论位置
     * @return 返回null，则表示未找到
     */
    fun getCommentPosition(commentDetail: CommentDetail): Int? {
        // Returns the adapter position of the first comment row whose comment equals the argument
        // by ==; the position counts every row before it, such as the header, topics and dividers.
        var position: Int? = null
        for (i in 0 until itemInfoList.size) {
            val info = itemInfoList[i]
            if (info.itemViewType == ItemViewType.COMMENT && info.comment == commentDetail) {
                position = i
                break
            }
        }
        return position
    }

    /**
     * Each constant's ordinal is the integer view type handed to RecyclerView.
     */
    enum class ItemViewType {
        MENTOR,
        TOPIC_MODULE_TITLE,
        TOPIC,
        /**
         * 企业类话题 item
         */
        TOPIC_ENTERPRISE,

        /**
         * 简介
         */
        INTRODUCTION,
        TITLE,
        EDUCATION,
        JOB,
        PROJECT,
        ACHIEVEMENT,
        COMMENT_TITLE,
        COMMENT,
        EXPAND_BUTTON_COMMENT,
        RECOMMENDED_MENTOR,
        PADDING_BOTTOM,
        DIVIDER_10,
        DIVIDER_1;

        companion object {
            /**
             * Out-of-range values return null: with 17 constants, ordinals 0 to 16 map to
             * constants, while -1 or 17 give null.
             */
            fun getItemViewType(ordinal: Int): ItemViewType? {
                val itemViewTypes = ItemViewType.values()
                return if (ordinal >= 0 && ordinal < itemViewTypes.size) itemViewTypes[ordinal] else null
            }
        }
    }

    /**
     * One row of the list; only the fields that its itemViewType uses are set, and the rest keep
     * their null or false defaults.
     */
    private class ItemInfo(
        val itemViewType: ItemViewType,
        val mentor: Mentor? = null,
        val introduction: String? = null,
        val education: Education? = null,
        val job: Job? = null,
        val project: ProjectExperiences? = null,
        val achievement: String? = null,
        val recommendedMentor: List<MentorLite>? = null,
        val mentorInfoTitleInfo: MentorInfoTitleInfo? = null,
        val topic: Topic? = null,
        val comment: CommentDetail? = null,
        val isFirst: Boolean = false,
        val isLast: Boolean = false,
        /**
         * 是否需要滚动到对应的话题，并选中对应 Tab
         */
        val isTargetTopic: Boolean = false
    )

    companion object {
        /**
         * Used as the exact comment count that adds the expand button row.
         */
        const val MAX_COMMENT_COUNT_LIMIT = 3
    }
}
