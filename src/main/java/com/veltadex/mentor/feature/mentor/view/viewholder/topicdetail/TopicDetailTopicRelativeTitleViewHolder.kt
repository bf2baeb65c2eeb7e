package com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail

import android.view.View
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

/**
 *  话题详情中的相关话题标题
 */

class TopicDetailTopicRelativeTitleViewHolder(view: View) : GKViewHolder(view)
