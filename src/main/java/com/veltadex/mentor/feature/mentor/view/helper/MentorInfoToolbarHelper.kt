/*
 * Drives the mentor info page's collapsing toolbar. initView looks up the toolbar's buttons and
 * title in the fragment's layout and registers this object as the app bar's offset listener.
 * updateView then fills the title from the data helper's mentor. Every app bar scroll passes
 * through onOffsetChanged to become an alpha, which updateToolBar uses to set the white
 * background, the title visibility, the icon image level and an opposite fade of the prestige
 * entry. initView must run first, because every later call works on the views it stores; clearView
 * unregisters the listener.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.dialogfragment.ShareDialog
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.helper.FDFragmentHelper
import com.veltadex.mentor.feature.mentor.view.datahelper.MentorInfoDataHelper
import com.veltadex.mentor.feature.mentor.view.fragment.MentorPrestigeDetailFragment
import kotlin.math.abs

class MentorInfoToolbarHelper (fdFragment: FDFragment, private val dataHelper: MentorInfoDataHelper) :
        FDFragmentHelper(fdFragment), AppBarLayout.OnOffsetChangedListener {

    /**
     * Arc height in pixels. The fade reaches full opacity this many pixels before the app bar is
     * fully collapsed.
     */
    private val arcHeight: Int

    private var appBarLayout: AppBarLayout? = null
    private var toolbar: Toolbar? = null
    private var backButton: ImageView? = null
    private var backHomeButton: ImageView? = null
    private var shareButton: ImageView? = null
    private var titleView: TextView? = null
    private var prestigeEntry: TextView? = null


    init {
        arcHeight = fdFragment.resources.getDimensionPixelOffset(R.dimen.mentor_info_arc_height)
    }

    fun initView() {
        toolbar = getFDFragment().findViewById<Toolbar>(R.id.toolbar)
        backButton = toolbar?.findViewById(R.id.iv_btn_back)
        backHomeButton = toolbar?.findViewById(R.id.iv_btn_back_home)
        shareButton = toolbar?.findViewById(R.id.iv_btn_share)
        // Hidden until updateView finds a mentor to share.
        shareButton?.visibility = View.GONE
        shareButton?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(v: Int, view: View?) {
                ShareDialog.newInstance(getFragmentPageId()).show()
            }
        })
        titleView = toolbar?.findViewById(R.id.text_view_title)
        prestigeEntry = toolbar?.findViewById(R.id.tv_btn_prestige)
        prestigeEntry?.visibility = View.GONE
        prestigeEntry?.setOnClickListener(object:GKOnClickListener(){
            override fun onClick(v: Int, view: View?) {
                // Only react while the entry is fully visible
                if(view?.alpha == 1f){
                    // The mentor is read at click time, so a click before the data arrives does
                    // nothing.
                    val mentor = dataHelper.mentor
                    mentor?.let{
                        MentorPrestigeDetailFragment.newInstance(
                                it.mentorPrestige,
                                it.attitude,
                                it.prestigeTags
                        ).show()
                    }

                }
            }

        })
        val appbarLayout = getFDFragment().findViewById<AppBarLayout>(R.id.app_bar_layout)
        // From here on, onOffsetChanged fires on every scroll until clearView removes the
        // listener.
        appbarLayout?.addOnOffsetChangedListener(this)
        this.appBarLayout = appbarLayout
    }

    fun updateView() {
        titleView?.text = dataHelper.mentor?.name
        val visibility = if (dataHelper.mentor != null) View.VISIBLE else View.GONE
        prestigeEntry?.visibility = View.GONE

        shareButton?.visibility = visibility
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset is 0 when the bar is expanded and negative as it collapses. With
        // totalScrollRange 600 and arcHeight 100, an offset of -250 gives 250/600 ≈ 0.42. Any
        // offset of -500 or beyond gives 1, so the alpha jumps from about 0.83 straight to 1.
        val alpha = if (verticalOffset >= 0) 0f else if (abs(verticalOffset) < appBarLayout.totalScrollRange - arcHeight) {
            abs(verticalOffset) * 1.0f / appBarLayout.totalScrollRange
        } else 1.0f
        updateToolBar(alpha)
    }

    private fun updateToolBar(alpha: Float) {
        // Caps alpha at 1 so the argb alpha never exceeds 255; onOffsetChanged only produces
        // values from 0 to 1.
        val clampAlpha = if (alpha > 1f) 1f else alpha
        val level: Int
        // Only an exact 1, a fully collapsed bar, shows the title and switches the icons to the
        // first level-list level. Any partial fade keeps the default level.
        if (alpha == 1f) {
            titleView?.visibility = View.VISIBLE
            level = getFDFragment().resources.getInteger(R.integer.level_list_1)
        } else {
            titleView?.visibility = View.GONE
            level = getFDFragment().resources.getInteger(R.integer.level_list_default)
        }
        backButton?.setImageLevel(level)
        // Back-home and share icons are relevelled only while they are visible.
        if(backHomeButton?.visibility == View.VISIBLE)backHomeButton?.setImageLevel(level)
        if (shareButton != null && shareButton?.visibility == View.VISIBLE) shareButton?.setImageLevel(level)
        // The alpha runs from 0 to 255; for example, 0.5 gives 127.
        val color = Color.argb((255 * clampAlpha).toInt(), 255, 255, 255)
        toolbar?.setBackgroundColor(color)
        // The prestige entry fades out as the toolbar fades in. Its click handler acts only at
        // alpha 1, which is when the bar is fully expanded.
        prestigeEntry?.alpha = 1-clampAlpha
    }

    fun clearView() {
        toolbar = null
        prestigeEntry =  null
        titleView = null
        // Unregisters before the reference is dropped, so the app bar stops calling back into this
        // helper.
        appBarLayout?.removeOnOffsetChangedListener(this)
        appBarLayout = null
    }
}
