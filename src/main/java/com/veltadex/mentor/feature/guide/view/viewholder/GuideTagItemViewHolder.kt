package com.veltadex.mentor.feature.guide.view.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.guide.model.event.TagCheckBoxStatusChangeEvent
import com.veltadex.mentor.mentorboardv1.model.GuideTag

/**
 * One interest tag of the guide: a check box with the tag name. Checking or unchecking it posts
 * the row position and the new state.
 */
class GuideTagItemViewHolder(itemView: View) : GKViewHolder(itemView), CompoundButton.OnCheckedChangeListener {

    private val checkBoxTagName: CheckBox? = itemView.findViewById(R.id.check_box_tag_name)

    private var position: Int? = null

    fun updateView(guideTag: GuideTag, isChecked: Boolean, position: Int) {
        this.position = position
        checkBoxTagName?.text = guideTag.tagName
        // The listener is detached while the state is set, so binding posts no event.
        checkBoxTagName?.setOnCheckedChangeListener(null)
        checkBoxTagName?.isChecked = isChecked
        checkBoxTagName?.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        GKEventBus.post(TagCheckBoxStatusChangeEvent(position, isChecked))
    }
}
