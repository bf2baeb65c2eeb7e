/*
 * Shows a bottom-anchored dialog where the user picks one of two share channels, then posts that
 * choice as a ShareMentorEvent on the event bus, along with the source page id and self-share
 * flag. newInstance puts the two values into the fragment arguments, and initData reads them back.
 * initView attaches a single listener to both channel views, and onStart sizes and places the
 * window.
 */
package com.veltadex.mentor.feature.mentor.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment
import com.veltadex.mentor.feature.share.event.ShareMentorEvent

class ShareMentorDialog : GKDialogFragment() {
    private var tv_share_channel_message: TextView? = null
    private var tv_share_channel_moment: TextView? = null

    private var sourcePageId: Int? = null
    private var shareSelf: Boolean = false

    /**
     * The same listener handles both views. A click on any other id posts no event but still
     * closes the dialog.
     */
    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            when (viewId) {
                R.id.tv_share_channel_message -> GKEventBus.post(ShareMentorEvent(sourcePageId, shareSelf, "wechat"))
                R.id.tv_share_channel_moment -> GKEventBus.post(ShareMentorEvent(sourcePageId, shareSelf, "moment"))
            }
            // Closing even when the state has already been saved avoids the exception a plain
            // dismiss would throw.
            dismissAllowingStateLoss()
        }
    }

    override fun clearView() {
        super.clearView()
        tv_share_channel_message = null
        tv_share_channel_moment = null
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        arguments?.let {
            // getInt falls back to 0 when the key is missing. So sourcePageId stays null only when
            // the fragment has no arguments at all.
            sourcePageId = it.getInt(ShareMentorDialog.ARG_SOURCE_PAGE_ID)
            shareSelf = it.getBoolean(ShareMentorDialog.ARG_SHARE_SELF)
        }
    }

    override fun initView(bundle: Bundle?) {
        tv_share_channel_message = findViewById(R.id.tv_share_channel_message)
        tv_share_channel_moment = findViewById(R.id.tv_share_channel_moment)
        tv_share_channel_message?.setOnClickListener(gkOnClickListener)
        tv_share_channel_moment?.setOnClickListener(gkOnClickListener)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_share_mentor
    }

    override fun onStart() {
        super.onStart()
        this.dialog?.window?.run {
            this.attributes = this.attributes.apply {
                // The multiply runs before the integer divide, so a 1080 px screen gives 1080 * 32
                // / 36 = 960 px.
                width = DensityUtil.getScreenWidth() * 32 / 36
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // With bottom gravity, y lifts the window 20 dp above the screen's bottom edge.
                y = DensityUtil.dip2px(20f)
            }
            setGravity(Gravity.BOTTOM)
            this.setWindowAnimations(R.style.BottomAlertDialogAnimation)
        }
    }

    companion object {
        /**
         * These keys tie newInstance to initData, so both must use the same names.
         */
        private const val ARG_SOURCE_PAGE_ID = "source-page-id"
        private const val ARG_SHARE_SELF = "share-self"

        /**
         * 分享导师对话框
         */
        @JvmStatic
        fun newInstance(
                sourcePageId: Int,
                shareSelf: Boolean
        ): ShareMentorDialog {
            return ShareMentorDialog().apply {
                arguments = Bundle().apply {
                    putInt(ShareMentorDialog.ARG_SOURCE_PAGE_ID, sourcePageId)
                    putBoolean(ShareMentorDialog.ARG_SHARE_SELF, shareSelf)
                }
            }
        }
    }
}
