/*
 * Base for auto-dismissing captain tip dialogs. setChatCaptain stores a ChatCaptain as JSON in the
 * arguments, and initData parses it back and fills in defaults before initView shows the avatar
 * and text. Subclasses supply the tip text through setDefaultContent, which runs inside initData
 * on the parsed or newly created captain. initData must run before initView, because the view
 * reads both chatCaptain and the avatar display options set there. clearData and clearView release
 * the held options and views.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog as AppLogger
import com.veltadex.mentor.common.view.dialogfragment.AutoDismissDialogFragment
import com.veltadex.mentor.mentorboardv1.model.ChatCaptain
import com.veltadex.mentor.feature.maskedball.view.helper.AvatarOptionsProvider
import com.newrelic.agent.android.instrumentation.GsonInstrumentation

abstract class MaskedBallCaptainTipsBaseDialog : AutoDismissDialogFragment() {

    private var captainAvatarImageView: ImageView? = null
    private var captainImageView: ImageView? = null
    private var contentTextView: TextView? = null
    private var chatCaptain: ChatCaptain? = null
    private var captainAvatarDisplayImageOptions: DisplayImageOptions? = null

    private fun setDefaultValueIfNeeded() {
        if (chatCaptain == null) {
            chatCaptain = ChatCaptain()
        }
        chatCaptain?.let {
            if (it.avatarUrl.isNullOrEmpty()) {
                it.avatarUrl = "drawable://${getDefaultAvatarDrawableRes()}"
            }
            setDefaultContent(it)
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_masked_ball_captain_tips_base_layout
    }

    override fun clearData() {
        super.clearData()
        captainAvatarDisplayImageOptions = null
    }

    override fun clearView() {
        super.clearView()
        captainAvatarImageView = null
        captainImageView = null
        contentTextView = null
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        try {
            // A parse failure is caught and only logged, leaving chatCaptain null so that
            // setDefaultValueIfNeeded creates one next.
            chatCaptain = GsonInstrumentation.fromJson(
                Gson(), arguments?.getString(
                    ARG_CHAT_CAPTAIN
                ), ChatCaptainType().getType()
            ) as ChatCaptain?
        } catch (e: Exception) {
            AppLogger.d(TAG, e.message)
        }

        setDefaultValueIfNeeded()
        // Half of the avatar dimension is passed to the options provider; for example, an
        // avatar_size of 96px gives 48.
        val avatarSize = resources.getDimensionPixelOffset(R.dimen.avatar_size) / 2
        captainAvatarDisplayImageOptions = AvatarOptionsProvider.create(
            avatarSize,
            ContextCompat.getDrawable(context!!, R.color.masked_ball_avatar_placeholder_bg)
        )
    }

    override fun initView(bundle: Bundle?) {
        captainAvatarImageView = findViewById(R.id.iv_captain_avatar)
        captainImageView = findViewById(R.id.iv_captain)
        contentTextView = findViewById(R.id.tv_content)
        ImageLoader.getInstance().displayImage(chatCaptain?.avatarUrl, captainAvatarImageView, captainAvatarDisplayImageOptions)
        contentTextView?.text = chatCaptain?.content
    }

    abstract fun setDefaultContent(chatCaptain: ChatCaptain)

    /**
     * Writes the captain as JSON under ARG_CHAT_CAPTAIN and returns the same bundle, so factories
     * can chain it before assigning arguments. initData reads the same key back.
     */
    fun setChatCaptain(bundle: Bundle, chatCaptain: ChatCaptain?): Bundle {
        bundle.putString(ARG_CHAT_CAPTAIN, GsonInstrumentation.toJson(Gson(), chatCaptain))
        return bundle
    }

    private fun getDefaultAvatarDrawableRes(): Int {
        return R.drawable.default_avatar
    }

    companion object {
        private const val TAG = "MaskedBallCaptainTipsBaseDialog"
        const val ARG_CHAT_CAPTAIN = "chat-captain"
    }
}
