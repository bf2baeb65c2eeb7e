/*
 * Bottom bar for the waiting state: updateView binds nothing, so the layout shows as inflated.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View

import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class MentorWaitingViewHolder(view: View) : GKViewHolder(view) {

    fun updateView() {

    }
}
