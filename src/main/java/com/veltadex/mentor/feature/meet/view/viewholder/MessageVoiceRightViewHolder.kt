/*
 * Declares the right-side voice row, which adds nothing to MessageVoiceViewHolder.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View

class MessageVoiceRightViewHolder(itemView: View) : MessageVoiceViewHolder(itemView)
