/*
 * Adapts the base image chat row by installing CustomUserProfileProvider, forcing the avatar
 * visible and setting fixed margins on the avatar and bubble according to message direction.
 * onFindViewById lets the base class find its views before caching the bubble. onSetUpView runs
 * the base setup first, so these margin changes override it.
 */
package com.veltadex.mentor.feature.customerservice.view.viewholder

import android.content.Context
import android.view.View
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.customerservice.view.util.CustomUserProfileProvider
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowImage

class CustomerServiceChatRowImage(
    context: Context,
    message: Message,
    position: Int,
    adapter: BaseAdapter
) : ChatRowImage(context, message, position, adapter) {

    /**
     * Cached in onFindViewById so onSetUpView can adjust its margins.
     */
    private var bubble: RelativeLayout? = null

    /**
     * Runs on every row construction, setting the provider on the shared UIProvider instance each
     * time.
     */
    init {
        val provider = CustomUserProfileProvider
        UIProvider.getInstance().setUserProfileProvider(provider)
    }

    override fun onFindViewById() {
        super.onFindViewById()
        bubble = findViewById(R.id.bubble)
    }

    override fun onSetUpView() {
        super.onSetUpView()
        // Overrides whatever visibility the base setup gave the avatar.
        userAvatarView?.visibility = View.VISIBLE

        // Received messages get left/start margins on RelativeLayout params, and sent ones get
        // right/end margins on LinearLayout params. The as? casts leave a view unchanged if its
        // params are of another type.
        if (message.direct() == Message.Direct.RECEIVE) {
            (userAvatarView?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                // Both the absolute and the start-relative margin are set, so the gap applies
                // whichever one the layout resolves.
                leftMargin = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dp)
                marginStart = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dp)
            }
            (bubble?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                leftMargin = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dot3dp)
                marginStart = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dot3dp)
            }
        } else {
            (userAvatarView?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                rightMargin = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dp)
                marginEnd = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dp)
            }
            (bubble?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                rightMargin = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dot3dp)
                marginEnd = resources.getDimensionPixelSize(R.dimen.customer_service_margin_chat_activity_10dot3dp)
            }
        }
    }
}
