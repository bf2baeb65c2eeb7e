/*
 * Shows the home-page customer-service entry: a title, an image and a new-message marker driven by
 * the unread count. A tap posts an event asking for the chat to open. The row is also registered
 * with the analytics helper for click tracking. When the entry has a chat id and the chat client
 * reports an earlier login, the tap also marks that conversation read and posts an event so unread
 * counts can be refreshed.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.feature.customerservice.model.event.UpdateChatUnreadMessagesCountEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorboardv1.model.AppCustomerService
import com.hyphenate.chat.ChatClient
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class AppCustomerServiceViewHolder(
        itemView: View,
        private val saAppViewScreenHelper: SaAppViewScreenHelper
) : GKViewHolder(itemView) {

    /**
     * These views are nullable because the layout may lack an id. Each use below is guarded, so a
     * missing view is simply skipped.
     */
    private val textViewEasemobTitle: TextView? = itemView.findViewById(R.id.text_view_easemob_title)

    private val textViewViewNewMessage: TextView? = itemView.findViewById(R.id.text_view_view_new_message)

    private val imageViewEasemobImage: ImageView? = itemView.findViewById(R.id.image_view_easemob_image)

    private val displayImageOptions: DisplayImageOptions

    init {
        displayImageOptions = DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.color_f5f5f5)
                .showImageForEmptyUri(R.color.color_f5f5f5)
                .showImageOnFail(R.color.color_f5f5f5)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build()
    }

    fun updateView(appCustomerService: AppCustomerService?, chatUnreadMessagesCount: Int?) {
        textViewEasemobTitle?.let {
            it.text = appCustomerService?.easemobTitle
        }
        textViewViewNewMessage?.let {
            // The marker shows only for a count above zero. A null, zero or negative count hides
            // it with GONE.
            it.visibility = if (chatUnreadMessagesCount != null && chatUnreadMessagesCount > 0) View.VISIBLE else View.GONE
        }
        imageViewEasemobImage?.let {
            // A null entry or image URL falls back to the empty-URI placeholder.
            ImageLoader.getInstance().displayImage(appCustomerService?.easemobImage, it, displayImageOptions)
        }
        // The element_content pair is the label the analytics helper records for clicks on this
        // row.
        AppClickUtils.bindSaAppViewScreenHelper(itemView, saAppViewScreenHelper, hashMapOf<String, Any>(
                "element_content" to "一键咨询"
        ))
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                // A null entry makes the tap do nothing. Otherwise the contact event is always
                // posted before any read-marking.
                appCustomerService?.let { appCustomerService ->
                    GKEventBus.post(ContactCustomerServiceEvent(appCustomerService, "在行顾问", "home_kefu"))
                    val easemobId = appCustomerService.easemobId
                    // Read-marking needs both a non-empty id and an earlier login. If chatManager
                    // or getConversation returns null, nothing is marked and no update event is
                    // posted.
                    if (!easemobId.isNullOrEmpty() && ChatClient.getInstance().isLoggedInBefore) {
                        ChatClient.getInstance()
                                .chatManager()
                                ?.getConversation(appCustomerService.easemobId)
                                ?.let {
                                    it.markAllMessagesAsRead()
                                    // This event is posted only after a conversation was found and
                                    // marked read.
                                    GKEventBus.post(UpdateChatUnreadMessagesCountEvent())
                                }
                    }
                }
            }
        })
    }
}
