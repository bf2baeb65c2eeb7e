/*
 * Declares the left-side text row, which adds nothing to MessageTextViewHolder.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View

class MessageTextLeftViewHolder(itemView: View) : MessageTextViewHolder(itemView)
