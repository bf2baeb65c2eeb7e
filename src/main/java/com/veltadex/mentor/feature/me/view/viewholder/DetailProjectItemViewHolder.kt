/*
 * Binds one project experience row: name, position, description and date range, plus an edit icon
 * and a long-press delete menu. Both actions use editItemIndex and the tag "project"; the delete
 * menu gets null in place of an item id.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.event.EditItemEvent
import com.veltadex.mentor.feature.me.view.PopupWindowHelper
import com.veltadex.mentor.mentorv1.model.ProjectExperiences

class DetailProjectItemViewHolder(itemView: View) : GKViewHolder(itemView) {

     private val imageViewEdit: ImageView? = itemView.findViewById(R.id.image_view_edit)

     private val textViewCompany: TextView? = itemView.findViewById(R.id.text_view_company)

     private val textViewWork: TextView? = itemView.findViewById(R.id.text_view_work)

     private val textViewDate: TextView? = itemView.findViewById(R.id.text_view_date)

     private val textViewContent: TextView? = itemView.findViewById(R.id.text_view_content)

     private val viewSpliteLine: ImageView? = itemView.findViewById(R.id.image_view_split_line)

     fun updateView(projectExperiences: ProjectExperiences?, showSplitLine: Boolean, editItemIndex: Int) {
         if (showSplitLine) {
             viewSpliteLine?.visibility = View.VISIBLE
         } else {
             viewSpliteLine?.visibility = View.GONE
         }

         textViewCompany?.text = projectExperiences?.name
         textViewWork?.text = projectExperiences?.position
         // Forced visible on every bind, so the description shows whatever the layout's default
         // visibility is.
         textViewContent?.visibility = View.VISIBLE
         textViewContent?.text = projectExperiences?.content
         // Example: start 2018 and end 2020 give "2018 - 2020".
         textViewDate?.text = String.format("%s - %s", projectExperiences?.dateStart, projectExperiences?.dateEnd)

         // Replaced on every bind, so the index posted in EditItemEvent matches the project this
         // row currently shows.
         imageViewEdit?.setOnClickListener(object : GKOnClickListener() {
             override fun onClick(viewId: Int, view: View?) {
                 GKEventBus.post(EditItemEvent(editItemIndex, "project"))
             }
         })

         // The lambda's true result marks the long press as handled.
         itemView.setOnLongClickListener {
             PopupWindowHelper.showDeleteMenu(itemView, null, editItemIndex, "project")
             true
         }
    }
}
