/*
 * Shows the career part of a mentor's detail info: a nested list of jobs plus a public checkbox
 * inherited from BaseDetailInfoViewHolder. updateAdapterAndCheckBox puts mentor.jobs into the
 * DataListDataHelper that DetailCareerListAdapter reads from, then refreshes the adapter. With no
 * jobs, it hides the checkbox, split line and list instead. Checkbox changes are posted on
 * GKEventBus as ChexBoxStatusChangeEvent tagged DETAIL_INFO_CAREER_EXPERIENCE, and the add action
 * opens EditJobExperienceFragment with the current jobs.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.CompoundButton
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.event.ChexBoxStatusChangeEvent
import com.veltadex.mentor.feature.me.view.adapter.DetailCareerListAdapter
import com.veltadex.mentor.feature.me.view.adapter.EditMyInformationListAdapter
import com.veltadex.mentor.feature.me.view.fragment.EditJobExperienceFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Job
import com.veltadex.mentor.mentorv1.model.Mentor

class DetailCareerViewHolder(itemView: View, val saAppViewScreenHelper: SaAppViewScreenHelper) : BaseDetailInfoViewHolder(itemView) {

    /**
     * The adapter below shares this instance, so replacing its list here changes what the adapter
     * shows.
     */
    private val dataHelper = DataListDataHelper<Job>()

    private val detailCareerListAdapter = DetailCareerListAdapter(dataHelper, saAppViewScreenHelper)

    init {
        // Lets the outer list do the scrolling instead of this nested one.
        contentRecyclerView?.isNestedScrollingEnabled = false
        contentRecyclerView?.adapter = detailCareerListAdapter
    }

    override fun checkedChanged(isChecked: Boolean) {
        GKEventBus.post(ChexBoxStatusChangeEvent(EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_CAREER_EXPERIENCE, isChecked))
    }

    override fun textViewAddClick(mentor: Mentor?) {
        EditJobExperienceFragment.newInstance(mentor?.jobs).show()
    }

    override fun updateAdapterAndCheckBox(mentor: Mentor?, addText: String?) {
        if (mentor?.jobs.isNullOrEmpty()) {
            checkBoxPublic?.visibility = View.GONE
            imageViewSpliteLine?.visibility = View.GONE
            contentRecyclerView?.visibility = View.GONE
        } else {
            checkBoxPublic?.visibility = View.VISIBLE
            imageViewSpliteLine?.visibility = View.VISIBLE
            contentRecyclerView?.visibility = View.VISIBLE
            dataHelper.setDataList(mentor?.jobs)
            // A null isShowJobs setting shows the box unchecked.
            if (mentor.settings.isShowJobs != null) {
                setCheckBox(mentor.settings.isShowJobs)
            } else {
                setCheckBox(false)
            }
            // Runs after setDataList so the adapter redraws from the new jobs.
            detailCareerListAdapter.notifyDataSetChangedManual()
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        GKEventBus.post(ChexBoxStatusChangeEvent(EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_CAREER_EXPERIENCE, isChecked))
    }
}
