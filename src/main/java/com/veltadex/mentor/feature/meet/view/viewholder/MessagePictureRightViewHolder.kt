/*
 * Adds nothing to MessagePictureViewHolder, so right-side picture rows bind and open exactly like
 * the base class.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View

import com.veltadex.mentor.feature.meet.view.adapter.MeetDetailAdapter

class MessagePictureRightViewHolder(itemView: View, meetDetailAdapter: MeetDetailAdapter)
    : MessagePictureViewHolder(itemView, meetDetailAdapter)
