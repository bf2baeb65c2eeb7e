/*
 * Builds the project-experience editor screen. Its arguments carry the project list and index for
 * the helper, plus the whole mentor extra review as JSON, and five editor items are filled from
 * the project being edited. On save, a new CreateMentorEX is assembled that carries the review's
 * achievement and industry fields alongside the helper's project list. After the update, the
 * mentor's project experiences are converted to the older model and posted as a
 * ProjectExperienceEditedEvent. Ids 0–4 must map to the same fields in initData,
 * findOriginalValueByItemId and getNewProjectExperiences.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.helper.UpdateMentorListParamHelper
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.ProjectExperienceEditedEvent
import com.veltadex.mentor.feature.me.utils.convertV1MentorExReview2V2MentorExReview
import com.veltadex.mentor.feature.me.utils.convertV2ProjectExperiences2V1ProjectExperiences
import com.veltadex.mentor.feature.me.view.adapter.EditProjectExperienceAdapter
import com.veltadex.mentor.mentorv2.model.CreateMentorEX
import com.veltadex.mentor.mentorv2.model.Mentor
import com.veltadex.mentor.mentorv2.model.MentorExReview
import com.veltadex.mentor.mentorv2.model.ProjectExperiences
import com.veltadex.mentor.mentorv2.model.UpdateMentor

/**
 *
 * 编辑可修改资料 > 项目经历
 */
class EditProjectExperienceFragment : BaseEditorListFragment() {

    /**
     * Review parsed from the arguments in initData. It is kept so that saving the project list can
     * resend the other mentorEx fields along with it.
     */
    private var mentorExReview: MentorExReview? = null

    // 接口请求所需信息，根据入参做的封装
    private val updateMentorListParamHelper = UpdateMentorListParamHelper<ProjectExperiences>()

    /**
     * The helper must read the arguments before getEditingData fills the items. Item 4, the
     * project content, has an empty title and is not a date field. When editingData is null, all
     * five items start empty.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        /**************从上级页面获取参数 Start ****************/
        updateMentorListParamHelper.readArguments(
            arguments,
            object : TypeToken<List<ProjectExperiences?>?>() {}.type
        )

        // Parses the JSON that newInstance stored under PARAM_MENTOR_EX_REVIEW back into the v2
        // model. If the key is missing, mentorExReview stays null.
        arguments?.getString(PARAM_MENTOR_EX_REVIEW)?.let {
            mentorExReview =
                Gson().fromJson(
                    it,
                    MentorExReview::class.java
                )
        }
        /**************从上级页面获取参数 End****************/

        /**************数据初始化 Start****************/
        val editingData = updateMentorListParamHelper.getEditingData()
        // 条目 id：0 项目名称，1 担任职位，2 开始时间，3 结束时间，4 项目内容
        this.simpleEditorItemList = listOf(
            SimpleEditorItem(
                0, "项目名称", "请填写项目名称",
                "请填写项目名称", editingData?.name
            ),
            SimpleEditorItem(
                1, "担任职位", "请填写项目中担任的职位",
                "请填写项目中担任的职位", editingData?.position
            ),
            SimpleEditorItem(
                2,
                "开始时间",
                "请填写开始时间",
                content = editingData?.dateStart,
                isDate = true
            ),
            SimpleEditorItem(
                3, "结束时间", "请填写结束时间",
                content = editingData?.dateEnd, isDate = true
            ),
            SimpleEditorItem(
                4,
                "",
                "请填写项目内容",
                content = editingData?.content,
                isDate = false
            )
        ).toTypedArray()
        /**************数据初始化 End****************/
        SA_APP_VIEW_SCREEN_HELPER.run {
            viewScene = "编辑项目经历"
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("编辑项目经历")
        // The !! relies on initData having set simpleEditorItemList first; a null list throws
        // here.
        recyclerView?.adapter = EditProjectExperienceAdapter(simpleEditorItemList!!, pageId)
    }

    /**
     * Returns the pre-edit value for an item id, using the same mapping as the item list. For
     * example, 4 gives content, and unknown ids give null.
     */
    override fun findOriginalValueByItemId(id: Int): String? {
        val editingData = updateMentorListParamHelper.getEditingData()
        return when (id) {
            4 -> editingData?.content
            0 -> editingData?.name
            1 -> editingData?.position
            2 -> editingData?.dateStart
            3 -> editingData?.dateEnd
            else -> null
        }
    }

    /**
     * Builds a fresh CreateMentorEX rather than changing one in place. With a parsed review, its
     * achievement, images, industry and industryTime are copied so they are sent unchanged. With
     * no review, those fields keep the CreateMentorEX defaults. projectExperiences always comes
     * from the helper, built around the project assembled from the current items.
     */
    override fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?) {
        updateMentor.mentorEx = CreateMentorEX().apply {
            mentorExReview?.let {
                achievement = it.achievement
                achievementImages = it.achievementImages
                industry = it.industry
                industryTime = it.industryTime
            }
            projectExperiences =
                updateMentorListParamHelper.getUpdateDataList(getNewProjectExperiences())
        }
    }

    /**
     * Reads the projects from mentor.mentorEx, which may be null; in that case the null-safe call
     * passes null to the converter.
     */
    override fun postUpdateEvent(mentor: Mentor) {
        GKEventBus.post(
            ProjectExperienceEditedEvent(
                convertV2ProjectExperiences2V1ProjectExperiences(mentor.mentorEx?.projectExperiences)
            )
        )
    }

    /**
     * Assembles a ProjectExperiences by matching each item's id to a field. Unmatched ids are
     * skipped, and the order of cases in the when does not affect the result.
     */
    private fun getNewProjectExperiences(): ProjectExperiences {
        return ProjectExperiences().apply {
            simpleEditorItemList?.forEach {
                when (it.id) {
                    4 -> content = it.content
                    2 -> dateStart = it.content
                    3 -> dateEnd = it.content
                    0 -> name = it.content
                    1 -> position = it.content
                }
            }
        }
    }

    companion object {
        /**
         * Argument key shared by newInstance, which writes the review JSON, and initData, which
         * reads it back.
         */
        private const val PARAM_MENTOR_EX_REVIEW = "param_mentor_ex_review"

        /**
         *
         * @param index Int 直接编辑或项目的索引
         */
        fun newInstance(
            mentorExReview: com.veltadex.mentor.mentorv1.model.MentorExReview?,
            index: Int? = null
        ) = EditProjectExperienceFragment().apply {
            // Converts the v1 review once and uses the result twice. Its projectExperiences go to
            // the helper's base arguments together with index, and the whole converted review is
            // stored as JSON under PARAM_MENTOR_EX_REVIEW. If the conversion returns null, the
            // helper receives a null project list.
            val restMentorExReview = convertV1MentorExReview2V2MentorExReview(mentorExReview)
            arguments =
                UpdateMentorListParamHelper.getBaseArguments(
                    restMentorExReview?.projectExperiences,
                    index
                ).apply {
                    putString(PARAM_MENTOR_EX_REVIEW, Gson().toJson(restMentorExReview))
                }
        }
    }
}
