/*
 * Builds the job-experience editor screen on top of BaseEditorListFragment. Arguments carrying a
 * job list and an optional index are read into a helper, and the job being edited fills four
 * editor items keyed by id. On save, those items are folded back into a new Job, which the helper
 * turns into the list sent as UpdateMentor.jobs. After the update, the returned mentor's jobs are
 * converted to the older model and posted as a JobEditedEvent. Ids 0–3 must mean the same field in
 * initData, findOriginalValueByItemId and getNewJob.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.helper.UpdateMentorListParamHelper
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.JobEditedEvent
import com.veltadex.mentor.feature.me.utils.convertV2Job2V1Job
import com.veltadex.mentor.feature.me.view.adapter.EditEducationAdapter
import com.veltadex.mentor.mentorv2.model.Job
import com.veltadex.mentor.mentorv2.model.Mentor
import com.veltadex.mentor.mentorv2.model.UpdateMentor

/**
 *
 * 编辑可修改资料 > 工作经历
 */
class EditJobExperienceFragment : BaseEditorListFragment() {

    // 接口请求所需信息，根据入参做的封装
    private val updateMentorListParamHelper = UpdateMentorListParamHelper<Job>()

    /**
     * The helper must read the arguments before getEditingData is used to fill the items; when it
     * yields null, every item starts empty. The list puts id 1 (position) above id 0 (company), so
     * all later code matches items by id, never by list position.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        /**************从上级页面获取参数 Start****************/
        updateMentorListParamHelper.readArguments(
            arguments,
            object : TypeToken<List<Job?>?>() {}.type
        )
        /**************从上级页面获取参数 End****************/

        /**************数据初始化 Start****************/
        val editingData = updateMentorListParamHelper.getEditingData()

        // 条目 id：0 公司，1 职位，2 开始时间，3 结束时间
        this.simpleEditorItemList = listOf(
            SimpleEditorItem(
                1, "职位", "请填写职位",
                "请填写职位", editingData?.occupation
            ),
            SimpleEditorItem(
                0, "公司", "请填写公司",
                "请填写公司", editingData?.company
            ),
            SimpleEditorItem(
                2, "开始时间", "请填写开始时间",
                content = editingData?.dateStart, isDate = true
            ),
            SimpleEditorItem(
                3, "结束时间", "请填写结束时间",
                content = editingData?.dateEnd, isDate = true
            )
        ).toTypedArray()

        /**************数据初始化 End****************/
        SA_APP_VIEW_SCREEN_HELPER.run {
            viewScene = "编辑职业经历"
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitle("编辑职业经历")

        // The !! assumes initData has already filled simpleEditorItemList; if it is still null,
        // this line throws.
        recyclerView?.adapter = EditEducationAdapter(simpleEditorItemList!!, pageId)
    }

    /**
     * Gives the value an item had before editing, using the same id mapping as the item list. For
     * example, id 1 gives occupation, and any id outside 0..3 gives null.
     */
    override fun findOriginalValueByItemId(id: Int): String? {
        val editingData = updateMentorListParamHelper.getEditingData()
        return when (id) {
            0 -> editingData?.company
            1 -> editingData?.occupation
            2 -> editingData?.dateStart
            3 -> editingData?.dateEnd
            else -> null
        }
    }

    /**
     * Only the jobs field of updateMentor is set here, from the list the helper builds around the
     * Job assembled from the current items.
     */
    override fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?) {
        updateMentor.jobs = updateMentorListParamHelper.getUpdateDataList(getNewJob())
    }

    override fun postUpdateEvent(mentor: Mentor) {
        GKEventBus.post(JobEditedEvent(convertV2Job2V1Job(mentor.jobs)))
    }

    /**
     * Copies each item's content into a new Job by matching its id. Items with other ids are
     * ignored, and a null item list leaves every field at the Job defaults.
     */
    private fun getNewJob(): Job {
        return Job().apply {
            simpleEditorItemList?.forEach {
                when (it.id) {
                    0 -> company = it.content
                    1 -> occupation = it.content
                    2 -> dateStart = it.content
                    3 -> dateEnd = it.content
                }
            }
        }
    }

    companion object {

        /**
         * Both parameters default to null. The helper packs the v1 job list and the index into
         * arguments, which initData later passes to readArguments with a v2 Job list type.
         */
        fun newInstance(
            jobList: List<com.veltadex.mentor.mentorv1.model.Job>? = null,
            index: Int? = null
        ) = EditJobExperienceFragment().apply {
            this.arguments = UpdateMentorListParamHelper.getBaseArguments(jobList, index)
        }
    }
}
