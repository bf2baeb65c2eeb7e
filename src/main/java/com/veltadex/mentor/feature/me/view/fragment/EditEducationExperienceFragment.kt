/*
 * Edits one education entry within a list. newInstance stores the list and an index through
 * UpdateMentorListParamHelper, and initData reads them back as mentorv2 Education. From the entry
 * being edited, initData builds four rows: degree, school, start date and end date; the rows are
 * blank when there is no entry. On save, getNewEducation collects the row contents into a new
 * Education, and the helper's getUpdateDataList result is sent as educations. postUpdateEvent
 * converts the returned list to mentorv1 for the event.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.helper.UpdateMentorListParamHelper
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.EducationEditedEvent
import com.veltadex.mentor.feature.me.utils.convertV2Education2V1Education
import com.veltadex.mentor.feature.me.view.adapter.EditEducationAdapter
import com.veltadex.mentor.mentorv2.model.Education
import com.veltadex.mentor.mentorv2.model.Mentor
import com.veltadex.mentor.mentorv2.model.UpdateMentor

class EditEducationExperienceFragment : BaseEditorListFragment() {


    private val updateMentorListParamHelper = UpdateMentorListParamHelper<Education>()

    companion object {
        // Both arguments default to null, so the fragment can be created with no list and no
        // index.
        fun newInstance(educationList: List<com.veltadex.mentor.mentorv1.model.Education>? = null, index: Int? = null): EditEducationExperienceFragment {
            return EditEducationExperienceFragment().apply {
                arguments = UpdateMentorListParamHelper.getBaseArguments(educationList, index)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The list is read back with a mentorv2 Education type token, whichever model newInstance
        // received.
        updateMentorListParamHelper.readArguments(arguments, object : TypeToken<List<Education>>() {}.type)
        val editingData = updateMentorListParamHelper.getEditingData()
        // Each row id is the key that findOriginalValueByItemId and getNewEducation switch on; the
        // two date rows pass true as the sixth constructor argument, which the degree and school
        // rows leave at its default.
        simpleEditorItemList = (arrayOf(SimpleEditorItem(0, "学位", "请填写学位", "请填写学位", editingData?.degree),
                SimpleEditorItem(1, "学校", "请填写学校", "请填写学校", editingData?.school),
                SimpleEditorItem(2, "开始时间", "请填写开始时间", null, editingData?.dateStart, true),
                SimpleEditorItem(3, "结束时间", "请填写结束时间", null, editingData?.dateEnd, true)))
        sa()
    }

    private fun sa() {
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "编辑教育经历"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("编辑教育经历")
        recyclerView?.let {
            it.adapter = EditEducationAdapter(simpleEditorItemList!!, pageId)
        }
    }

    override fun findOriginalValueByItemId(id: Int): String? {
        val data = updateMentorListParamHelper.getEditingData()
        return when (id) {
            0 -> data?.degree
            1 -> data?.school
            2 -> data?.dateStart
            3 -> data?.dateEnd
            else -> null
        }
    }

    override fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?) {
        updateMentor.educations = updateMentorListParamHelper.getUpdateDataList(getNewEducation())
    }

    override fun postUpdateEvent(mentor: Mentor) {
        GKEventBus.post(EducationEditedEvent(convertV2Education2V1Education(mentor.educations)))
    }

    /**
     * Rebuilds an entry purely from the current row contents; ids outside 0 to 3 are ignored.
     */
    private fun getNewEducation(): Education {
        return Education().apply {
            simpleEditorItemList?.let { list ->
                for (i in list) {
                    when (i.id) {
                        0 -> degree = i.content
                        1 -> school = i.content
                        2 -> dateStart = i.content
                        3 -> dateEnd = i.content
                    }
                }
            }
        }
    }

}
