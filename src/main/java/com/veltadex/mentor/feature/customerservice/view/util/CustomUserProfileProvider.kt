/*
 * Loads the avatar for helpdesk chat rows. setNickAndAvatar sizes the given ImageView, takes its
 * URL from getAvatarUrl by message direction, and hands both to the shared ImageLoader. The loader
 * uses options from getDisplayImageOptions, which round the image and pick a placeholder by
 * direction. The context and nickname view are never used.
 */
package com.veltadex.mentor.feature.customerservice.view.util

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.model.MessageHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

object CustomUserProfileProvider : UIProvider.UserProfileProvider {

    override fun setNickAndAvatar(
            context: Context?,
            message: Message?,
            userAvatarView: ImageView?,
            usernickView: TextView?) {
        userAvatarView?.run {
            // Forces a square of this dimension, which also sets the rounding radius; a null
            // layoutParams skips the resize but the image still loads.
            val userAvatarSize = resources.getDimensionPixelSize(R.dimen.customer_service_user_avatar_size)
            layoutParams?.run {
                width = userAvatarSize
                height = userAvatarSize
            }
            scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.getInstance().displayImage(getAvatarUrl(message), this, getDisplayImageOptions(userAvatarSize, message))
        }
    }

    private fun getAvatarUrl(message: Message?): String? {
        // Received messages use agent data. Any other direction, or a null message, falls back to
        // the logged-in account's avatar, which may itself be null.
        return if (message?.direct() == Message.Direct.RECEIVE) {
            var avatarUrl = MessageHelper.getAgentInfo(message)?.avatar
            if (avatarUrl.isNullOrEmpty()) {
                // An empty string becomes null, so a failed lookup below leaves null and the
                // loader shows its empty-URI placeholder.
                avatarUrl = null
                // A missing key or wrong type throws here; the exception is swallowed and
                // avatarUrl stays null.
                try {
                    avatarUrl = message?.getJSONObjectAttribute("weichat")?.getJSONObject("official_account")?.getString("img")
                } catch (e: Exception) {
                    // do nothing
                }
            }
            // Only values without an http prefix are changed, so one starting with // gains http:,
            // while https values are kept.
            if (!avatarUrl.isNullOrEmpty()
                    && avatarUrl?.startsWith("http") == false) avatarUrl = "http:$avatarUrl"
            avatarUrl
        } else {
            AccountHelper.getInstance().accountDetail?.avatar
        }
    }

    private fun getDisplayImageOptions(
            userAvatarSize: Int,
            message: Message?): DisplayImageOptions {
        val avatarDefaultRes = if (message?.direct() == Message.Direct.RECEIVE) {
            R.drawable.icon_avatar_receive_default
        } else {
            R.drawable.icon_avatar_send_default
        }
        return DisplayImageOptions.Builder()
                .displayer(RoundedBitmapDisplayer(userAvatarSize / 2))
                .showImageOnLoading(avatarDefaultRes)
                .showImageForEmptyUri(avatarDefaultRes)
                .showImageOnFail(avatarDefaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build()
    }

}
