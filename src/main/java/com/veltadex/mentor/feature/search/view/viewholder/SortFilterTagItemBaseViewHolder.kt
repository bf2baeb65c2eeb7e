/*
 * Binds one checkable tag row. updateView stores the row position and label, then sets the check
 * state without reporting it. Later user toggles call the subclass hook checkedChanged with that
 * stored position.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

abstract class SortFilterTagItemBaseViewHolder(itemView: View) :
        GKViewHolder(itemView), CompoundButton.OnCheckedChangeListener {

    private val checkBoxTagName: CheckBox? = itemView.findViewById(R.id.check_box_tag_name)

    private var position: Int? = null

    fun updateView(position: Int?, tagName: String?, isChecked: Boolean) {
        this.position = position
        checkBoxTagName?.text = tagName
        setCheckBox(isChecked)
    }

    private fun setCheckBox(isChecked: Boolean) {
        // The listener is detached first so that restoring the check state during rebinding is not
        // reported as a user toggle.
        checkBoxTagName?.setOnCheckedChangeListener(null)
        checkBoxTagName?.isChecked = isChecked
        checkBoxTagName?.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Passes the position from the last updateView call, or null if the holder was never
        // bound.
        checkedChanged(position, isChecked)
    }

    /**
     * @param position 选中的是哪个 item
     */
    abstract fun checkedChanged(position: Int?, isChecked: Boolean)

}
