package com.veltadex.mentor.feature.meet.view.customview

import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Settles the score list with the nearest item centred, so the item under the centre line is the
 * one ScoreView selects when scrolling stops.
 */
class ScoreSnapHelper : LinearSnapHelper()
