package com.veltadex.mentor.feature.maskedball.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

/**
 * One party: its topic title, start time and status; the unread message count when asked for.
 */
class MaskedBallViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTitle: TextView = findViewById(R.id.text_view_title)
    private val textViewTime: TextView = findViewById(R.id.text_view_masked_ball_time)
    private val textViewStatus: TextView = findViewById(R.id.text_view_masked_ball_status)
    private val textViewUnread: TextView = findViewById(R.id.text_view_masked_ball_unread)

    private var item: MaskedBallItem? = null
    private var showUnreadCount = false
    private var showStatus = false

    /**
     * @param showUnreadCount shows the item's unread message count (when above 0)
     * @param showStatus shows the item's status line
     * @param pageId the list's page (the party pages this item would open are not reachable)
     */
    fun bind(item: MaskedBallItem, showUnreadCount: Boolean, showStatus: Boolean, pageId: Int) {
        this.item = item
        this.showUnreadCount = showUnreadCount
        this.showStatus = showStatus
        textViewTitle.text = item.title
        textViewTime.text = item.dateStarted
        updateStatus()
    }

    /**
     * Shows the bound item's status and unread count again (after a chat ended or a message came).
     */
    fun updateStatus() {
        val item = item ?: return
        textViewStatus.text = item.status
        textViewStatus.visibility = if (showStatus && !item.status.isNullOrEmpty()) View.VISIBLE else View.GONE
        val unread = item.unreadCount ?: 0
        if (showUnreadCount && unread > 0) {
            textViewUnread.text = itemView.context.getString(R.string.masked_ball_unread_count, unread)
            textViewUnread.visibility = View.VISIBLE
        } else {
            textViewUnread.visibility = View.GONE
        }
    }
}
