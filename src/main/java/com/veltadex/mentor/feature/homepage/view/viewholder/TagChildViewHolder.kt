/*
 * Binds one child tag as a clickable text label. A click opens the mentor list for the parent tag
 * narrowed to this child. A null child clears the text and removes the listener, so a recycled
 * label is neither shown nor clickable.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.feature.tag.view.fragment.TagMentorFragment
import com.veltadex.mentor.mentorv1.model.Tag
import com.veltadex.mentor.mentorv1.model.TagChild

class TagChildViewHolder(itemView: View, val saAppViewScreenHelper: SaAppViewScreenHelper) : GKViewHolder(itemView) {

    private val textViewTagChildName: TextView = itemView.findViewById(R.id.text_view_tag_child_name)

    fun updateView(tagChild: TagChild?, tag: Tag?) {
        if (tagChild != null) {
            textViewTagChildName.text = tagChild.name
            // Analytics get the child name as the element and the parent's name, or null when
            // there is no parent, as the category.
            AppClickUtils.bindSaAppViewScreenHelper(textViewTagChildName, saAppViewScreenHelper, mapOf("element_content" to tagChild.name, "category_content" to tag?.name))
            textViewTagChildName.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    // The click does nothing unless the child id and the parent tag are both
                    // present. The parent's id is still asserted non-null.
                    if (tagChild.id != null && tag != null) {
                        TagMentorFragment.newInstance(tag.id!!, tag.name, tagChild.id).show()
                    }
                }
            })
        } else {
            textViewTagChildName.text = null
            textViewTagChildName.setOnClickListener(null)
        }
    }

}
