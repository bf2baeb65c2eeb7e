/*
 * Binds the mentor's professional achievement text and images into a read-only section by
 * overriding the hooks of BaseDetailInfoViewHolder, whose inherited views it fills. The content is
 * shown through bindTextAndImages; the add button opens the achievement editor, and the public
 * checkbox reports its state on the event bus.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.event.ChexBoxStatusChangeEvent
import com.veltadex.mentor.feature.me.view.adapter.EditMyInformationListAdapter
import com.veltadex.mentor.feature.me.view.adapter.ImageViewPictureAdapter
import com.veltadex.mentor.feature.me.view.fragment.EditAchievementFragment
import com.veltadex.mentor.mentorv1.model.Mentor

/**
 * The professional achievement section: text and pictures, read-only, and a checkbox that
 * shows or hides the section on the public profile.
 */
class DetailAchievementViewHolder(itemView: View, pageId: Int) : BaseDetailInfoViewHolder(itemView) {

    private val textViewContent: TextView? = itemView.findViewById(R.id.text_view_content)

    /**
     * Created once and attached in init; each update only swaps its image list.
     */
    private val imageAdapter = ImageViewPictureAdapter(false, null, pageId)

    init {
        contentRecyclerView?.isNestedScrollingEnabled = false
        contentRecyclerView?.adapter = imageAdapter
    }

    override fun updateAdapterAndCheckBox(mentor: Mentor?, addText: String?) {
        val achievement = mentor?.mentorEx?.achievement
        val images = mentor?.mentorEx?.achievementImages
        bindTextAndImages(textViewContent, imageViewSpliteLine, contentRecyclerView, imageAdapter, achievement, images)
        // With nothing to publish there is nothing to toggle: an empty achievement with null
        // images hides the checkbox, while text alone shows it.
        if (achievement.isNullOrEmpty() && images.isNullOrEmpty()) {
            checkBoxPublic?.visibility = View.GONE
        } else {
            checkBoxPublic?.visibility = View.VISIBLE
            // A missing isShowAchievement setting leaves the checkbox unchecked.
            setCheckBox(mentor?.settings?.isShowAchievement == true)
        }
    }

    override fun textViewAddClick(mentor: Mentor?) {
        EditAchievementFragment.newInstance(mentor?.mentorEx).show()
    }

    override fun checkedChanged(isChecked: Boolean) {
        // The item type tells listeners which section's public flag changed.
        GKEventBus.post(ChexBoxStatusChangeEvent(EditMyInformationListAdapter.ItemViewType.DETAIL_INFO_PROFESSIONAL_ACHIEVEMENT, isChecked))
    }
}
