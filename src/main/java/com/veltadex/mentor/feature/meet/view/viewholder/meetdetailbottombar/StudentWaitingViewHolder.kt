/*
 * Holds the student waiting bar, whose content is fixed, so updateView binds nothing.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

/**
 * 学生等待中的底栏，内容固定，无需更新
 */
class StudentWaitingViewHolder(view: View) : GKViewHolder(view) {

    fun updateView() {
    }

}
