/*
 * A base row holder for a detail-info section with a title, an add button, a content list and a
 * public check box. updateView sets the title and add text, makes the add button visible, hands
 * list and check-box setup to updateAdapterAndCheckBox, and wires the add click to
 * textViewAddClick with the same mentor. The holder is also the check box listener and passes each
 * toggle on to checkedChanged.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.Mentor

abstract class BaseDetailInfoViewHolder(itemView: View) : GKViewHolder(itemView), CompoundButton.OnCheckedChangeListener {

    private val textViewDetailInfoTitle: TextView? = itemView.findViewById(R.id.text_view_detail_info_title)
    protected val imageViewSpliteLine: ImageView?
    protected val contentRecyclerView: RecyclerView?
    protected val textViewAdd: TextView?
    protected val checkBoxPublic: CheckBox?

    fun updateView(detailInfoTitle: String?, mentor: Mentor?, addText: String?) {
        textViewDetailInfoTitle?.text = detailInfoTitle
        textViewAdd?.visibility = View.VISIBLE
        textViewAdd?.text = addText
        updateAdapterAndCheckBox(mentor, addText)

        textViewAdd?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View) {
                textViewAddClick(mentor)
            }
        })
    }

    protected abstract fun updateAdapterAndCheckBox(mentor: Mentor?, addText: String?)

    protected abstract fun textViewAddClick(mentor: Mentor?)

    protected fun setCheckBox(isChecked: Boolean) {
        // Detaches the listener while setting the state, so a programmatic change never reaches
        // checkedChanged, then reattaches this holder.
        checkBoxPublic?.setOnCheckedChangeListener(null)
        checkBoxPublic?.isChecked = isChecked
        checkBoxPublic?.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        checkedChanged(isChecked)
    }

    protected abstract fun checkedChanged(isChecked: Boolean)

    /**
     * This runs after the title lookup above; any of these views is null if the inflated layout
     * lacks that id, hence the safe calls.
     */
    init {
        this.imageViewSpliteLine = itemView.findViewById(R.id.image_view_split_line)
        this.contentRecyclerView = itemView.findViewById(R.id.recycler_view_content)
        this.textViewAdd = itemView.findViewById(R.id.text_view_add)
        this.checkBoxPublic = itemView.findViewById(R.id.check_box_public)
    }

}
