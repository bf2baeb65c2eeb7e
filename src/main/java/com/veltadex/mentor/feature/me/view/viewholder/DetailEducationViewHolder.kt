/*
 * Works like the career holder, but for education. It keeps mentor.educations in a
 * DataListDataHelper that DetailEducationListAdapter reads. It shows or hides the checkbox, split
 * line and nested list depending on whether any educations exist, and reflects isShowEducations in
 * the checkbox. checkedChanged posts the new state as ChexBoxStatusChangeEvent tagged
 * DETAIL_INFO_EDUCATION_EXPERIENCE, and textViewAddClick opens EditEducationExperienceFragment
 * with the current list.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.event.ChexBoxStatusChangeEvent
import com.veltadex.mentor.feature.me.view.adapter.DetailEducationListAdapter
import com.veltadex.mentor.feature.me.view.adapter.EditMyInformationListAdapter
import com.veltadex.mentor.feature.me.view.fragment.EditEducationExperienceFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Education
import com.veltadex.mentor.mentorv1.model.Mentor

class DetailEducationViewHolder(itemView: View,
                                val saAppViewScreenHelper: SaAppViewScreenHelper)
    : BaseDetailInfoViewHolder(itemView) {

    /**
     * The adapter reads this same instance, so setDataList below updates its rows.
     */
    private val dataHelper = DataListDataHelper<Education>()

    private val detailEducationListAdapter = DetailEducationListAdapter(dataHelper, saAppViewScreenHelper)

    init {
        contentRecyclerView?.isNestedScrollingEnabled = false
        contentRecyclerView?.adapter = detailEducationListAdapter
    }

    override fun textViewAddClick(mentor: Mentor?) {
        EditEducationExperienceFragment.newInstance(mentor?.educations).show()
    }

    override fun checkedChanged(isChecked: Boolean) {
        GKEventBus.post(ChexBoxStatusChangeEvent(EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_EDUCATION_EXPERIENCE, isChecked))
    }

    override fun updateAdapterAndCheckBox(mentor: Mentor?, addText: String?) {
        // A null mentor, a null list and an empty list all hide the three views without touching
        // the adapter data.
        if (mentor?.educations.isNullOrEmpty()) {
            checkBoxPublic?.visibility = View.GONE
            imageViewSpliteLine?.visibility = View.GONE
            contentRecyclerView?.visibility = View.GONE
        } else {
            checkBoxPublic?.visibility = View.VISIBLE
            imageViewSpliteLine?.visibility = View.VISIBLE
            contentRecyclerView?.visibility = View.VISIBLE
            dataHelper.setDataList(mentor?.educations)
            // In this branch mentor is non-null, since its educations were non-empty; a null
            // setting leaves the box unchecked.
            if (mentor.settings.isShowEducations != null) {
                setCheckBox(mentor.settings.isShowEducations)
            } else {
                setCheckBox(false)
            }
            detailEducationListAdapter.notifyDataSetChangedManual()
        }
    }
}
