package com.veltadex.mentor.feature.main.model.event

import com.veltadex.mentor.R

/**
 * Closes every screen above the main pager and selects the tab selectTabId (the home page unless
 * another tab is named).
 */
class BackToMainPagerFragmentEvent @JvmOverloads constructor(val selectTabId: Int = R.id.tab_homepage)
