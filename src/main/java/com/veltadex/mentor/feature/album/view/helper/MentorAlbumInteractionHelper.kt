/*
 * Links the album screen's collapsing app bar to its pull-to-refresh container. The app bar
 * reports its offset on every change, and the refresh layout asks this helper, through
 * canChildScrollUp, whether a pull may start. initView must run once the fragment's views exist,
 * and it registers both callbacks. clearView unregisters them.
 */
package com.veltadex.mentor.feature.album.view.helper

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.helper.FDFragmentHelper

class MentorAlbumInteractionHelper(fdFragment: FDFragment) : FDFragmentHelper(fdFragment), AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnChildScrollUpCallback {

    /**
     * Looked up once in initView; if the fragment is gone they stay null and every later call on
     * them is skipped.
     */
    private var appBarLayout: AppBarLayout? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Last reported app bar offset: 0 when fully expanded, negative while collapsing, e.g. -120
     * after 120 px have scrolled away.
     */
    private var appBarLayoutOffset = 0

    fun initView() {
        fdFragment?.let {
            appBarLayout = it.findViewById(R.id.app_bar_layout)
            swipeRefreshLayout = it.findViewById(R.id.swipe_refresh_layout)
        }
        appBarLayout?.addOnOffsetChangedListener(this)
        swipeRefreshLayout?.setOnChildScrollUpCallback(this)
    }

    fun clearView() {
        appBarLayout?.removeOnOffsetChangedListener(this)
        swipeRefreshLayout?.setOnChildScrollUpCallback(null)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Only stored here; SwipeRefreshLayout reads it through canChildScrollUp when a drag
        // begins.
        appBarLayoutOffset = offset
    }

    // Block the pull-to-refresh gesture unless the app bar is fully expanded
    override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
        // True makes SwipeRefreshLayout treat the content as scrollable and ignore the pull:
        // offset -120 gives true, 0 gives false.
        return appBarLayoutOffset != 0
    }

}
