package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View

import com.veltadex.mentor.common.view.viewholder.GKViewHolder

/**
 * 话题分类 title
 */
class TopicModuleTitleViewHolder(itemView: View) : GKViewHolder(itemView)
