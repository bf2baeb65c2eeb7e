/*
 * Shows the project-experience section of a mentor's detail info and keeps its visibility checkbox
 * in step with the data. The list adapter reads its rows from a shared data helper, so binding
 * means replacing that helper's list and then telling the adapter to redraw. The add action opens
 * an editing fragment, and changes to the checkbox are posted on the event bus, tagged with the
 * project-experience item type.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.CompoundButton

import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.event.ChexBoxStatusChangeEvent
import com.veltadex.mentor.feature.me.view.adapter.DetailProjectListAdapter
import com.veltadex.mentor.feature.me.view.adapter.EditMyInformationListAdapter
import com.veltadex.mentor.feature.me.view.fragment.EditProjectExperienceFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.ProjectExperiences

class DetailProjectViewHolder(itemView: View, val saAppViewScreenHelper: SaAppViewScreenHelper) : BaseDetailInfoViewHolder(itemView) {
    /**
     * The adapter below is built on this helper and reads its rows from it, so setting dataList
     * here is how new project experiences reach the list.
     */
    private val dataHelper = DataListDataHelper<ProjectExperiences>()
    private val detailProjectListAdapter = DetailProjectListAdapter(dataHelper, saAppViewScreenHelper = saAppViewScreenHelper)

    init {
        // With nested scrolling turned off, the outer scrolling container handles scroll gestures
        // instead of this inner list.
        contentRecyclerView?.isNestedScrollingEnabled = false
        contentRecyclerView?.adapter = detailProjectListAdapter
    }

    override fun updateAdapterAndCheckBox(mentor: Mentor?, addText: String?) {
        // A null mentor, a null mentorEx, or a null or empty list all take this branch. It hides
        // the section but leaves the helper's previous list in place.
        if (mentor?.mentorEx?.projectExperiences.isNullOrEmpty()) {
            checkBoxPublic?.visibility = View.GONE
            imageViewSpliteLine?.visibility = View.GONE
            contentRecyclerView?.visibility = View.GONE
        } else {
            checkBoxPublic?.visibility = View.VISIBLE
            imageViewSpliteLine?.visibility = View.VISIBLE
            contentRecyclerView?.visibility = View.VISIBLE
            dataHelper.dataList = mentor?.mentorEx?.projectExperiences
            // If the mentor has no stored choice, the checkbox shows unchecked.
            if (mentor.settings.isShowProjectExperiences != null) {
                setCheckBox(mentor.settings.isShowProjectExperiences)
            } else {
                setCheckBox(false)
            }
            // The adapter is refreshed only after both the list and the checkbox are set, so one
            // redraw covers both.
            detailProjectListAdapter.notifyDataSetChangedManual()
        }
    }

    override fun textViewAddClick(mentor: Mentor?) {
        // mentorEx may be null here and is passed to the fragment as it is.
        val fragment = EditProjectExperienceFragment.newInstance(mentor?.mentorEx)
        fragment.show()
    }

    /**
     * The event carries the item type, so subscribers can tell this section's toggle apart from
     * other sections' toggles.
     */
    override fun checkedChanged(isChecked: Boolean) {
        GKEventBus.post(ChexBoxStatusChangeEvent(EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_PROJECT_EXPERIENCE, isChecked))
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        GKEventBus.post(ChexBoxStatusChangeEvent(EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_PROJECT_EXPERIENCE, isChecked))
    }
}
