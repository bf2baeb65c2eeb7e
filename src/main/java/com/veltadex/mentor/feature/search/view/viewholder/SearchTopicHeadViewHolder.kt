/*
 * An empty holder for the topic-section header row.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class SearchTopicHeadViewHolder(itemView: View) : GKViewHolder(itemView)
