/*
 * Declares the left-side voice row, which adds nothing to MessageVoiceViewHolder.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View

class MessageVoiceLeftViewHolder(itemView: View) : MessageVoiceViewHolder(itemView)
