/*
 * Binds the score row of a mentor view, showing the score and opening a description fragment when
 * the row is tapped. On the first bind ever, it also pops a guide over the info icon, with a
 * shared-preferences flag keeping that to once.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.fragment.PrestigeDescriptionFragment
import com.veltadex.mentor.feature.mentor.view.popupwindow.PrestigeDescriptionGuidePopupWindow

/**
 * 导师信息中的咨询力部分
 */
class PrestigeScoreViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val scoreTextView = itemView.findViewById<TextView>(R.id.tv_score)
    private val prestigeLinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_prestige)
    private val infoImageView = itemView.findViewById<ImageView>(R.id.iv_info)

    init {
        prestigeLinearLayout.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                PrestigeDescriptionFragment.newInstance().show()
            }
        })
    }

    fun updateView(score: Int?) {
        // A null score sets null text, so the label shows empty rather than a placeholder.
        scoreTextView.text = score?.toString()

        // 引导弹窗只展示一次
        if (SharedPreferencesHelper.getBoolean("prestige_description_guide").not()) {
            // The flag is written before the delayed popup is posted, so later binds skip this
            // branch even if the popup never appears.
            SharedPreferencesHelper.putBoolean("prestige_description_guide", true)
            // The popup is posted 300 ms later on the view's message queue instead of during
            // binding, and anchors above the info icon.
            scoreTextView.postDelayed({
                PrestigeDescriptionGuidePopupWindow(itemView.context)
                        .showAsDropUp(infoImageView)
            }, 300)
        }
    }

}
