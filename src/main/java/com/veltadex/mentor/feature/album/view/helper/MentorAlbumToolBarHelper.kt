/*
 * Fades the album toolbar from transparent to opaque white as the app bar collapses. Each offset
 * change becomes a collapsed fraction of the app bar's total scroll range. updateToolBar turns
 * that fraction into the background alpha and switches the back icon and title between black and
 * white. The divider is shown only when fully collapsed. initView finds the views and registers
 * the listener, and clearView removes it.
 */
package com.veltadex.mentor.feature.album.view.helper

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.appbar.AppBarLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.helper.FDFragmentHelper
import com.veltadex.mentor.common.view.util.ResUtil

import kotlin.math.abs

class MentorAlbumToolBarHelper(fdFragment: FDFragment) : FDFragmentHelper(fdFragment), AppBarLayout.OnOffsetChangedListener {

    private var toolbar: ConstraintLayout? = null
    private var backButton: ImageView? = null
    private var toolbarTitle: TextView? = null
    private var toolbarDivider: View? = null
    private var appBarLayout: AppBarLayout? = null

    fun initView() {
        fdFragment?.let {
            toolbar = it.findViewById(R.id.toolbar)
            // These children are searched inside the toolbar, not the whole fragment, so the
            // toolbar lookup must come first.
            backButton = toolbar!!.findViewById(R.id.image_view_back)
            toolbarTitle = toolbar!!.findViewById(R.id.tv_toolbar_title)
            toolbarDivider = toolbar!!.findViewById(R.id.view_toolbar_divider)
            appBarLayout = it.findViewById(R.id.app_bar_layout)
        }
        appBarLayout?.addOnOffsetChangedListener(this)
    }

    fun clearView() {
        appBarLayout?.removeOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Collapsed fraction from 0 to 1: offset is 0 when expanded and -totalScrollRange when
        // collapsed, so offset -150 with range 300 gives 0.5.
        val alpha: Float = abs(offset).toFloat() / appBarLayout!!.totalScrollRange
        updateToolBar(alpha)
    }

    private fun updateToolBar(alpha: Float) {
        // Exact equality, so the divider appears only at full collapse; at 0.99 it stays hidden.
        if (alpha == 1f) {
            toolbarDivider?.visibility = View.VISIBLE
        } else {
            toolbarDivider?.visibility = View.GONE
        }
        // Without a context the icon and title colors are left unchanged, but the background below
        // is still updated.
        fdFragment?.context?.let { context ->
            if (alpha > 0.4f) {
                backButton?.setImageResource(R.drawable.icon_back_black)
                toolbarTitle?.setTextColor(ResUtil.getColor(context, R.color.color_black))
            } else {
                backButton?.setImageResource(R.drawable.icon_back_white)
                toolbarTitle?.setTextColor(ResUtil.getColor(context, R.color.color_white))
            }
        }
        // White whose alpha is scaled to 0..255 and truncated, e.g. 0.5 gives 127, 1 gives 255.
        val color = Color.argb((255 * alpha).toInt(), 255, 255, 255)
        toolbar?.setBackgroundColor(color)
    }

}
