/*
 * A static hint row with no fields, binding or click handling.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View

import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class NoDataHintViewHolder(itemView: View)
    : GKViewHolder(itemView)
