package com.veltadex.mentor.feature.maskedball.view.helper

import android.view.View
import android.widget.ImageView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment

/**
 * The title bar of the party pages: its menu button shows only once the page's data is loaded
 * (the menu shares what was loaded).
 */
class MaskedBallToolbarHelper(private val fragment: FDFragment) {

    fun initView() {
        updateToolbar(false)
    }

    fun updateToolbar(isDataLoaded: Boolean) {
        fragment.findViewById<ImageView>(R.id.image_view_action)?.visibility =
                if (isDataLoaded) View.VISIBLE else View.GONE
    }
}
