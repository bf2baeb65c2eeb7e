/*
 * Adds nothing to BaseMeetSettingsViewHolder and only forwards itemView and eventFilter.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View

class QuestionMeetSettingsViewHolder(itemView: View, eventFilter: Int) : BaseMeetSettingsViewHolder(itemView, eventFilter)
