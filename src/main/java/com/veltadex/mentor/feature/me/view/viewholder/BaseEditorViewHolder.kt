/*
 * A base holder giving editor rows hideSoftInput, which hides the keyboard only when the item
 * view's context is an Activity and otherwise does nothing.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.app.Activity
import android.view.View
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

open class BaseEditorViewHolder(itemView: View) : GKViewHolder(itemView) {

    protected fun hideSoftInput() {
        (itemView.context as? Activity)?.let { KeyboardUtils.hideSoftInput(it) }
    }

}
