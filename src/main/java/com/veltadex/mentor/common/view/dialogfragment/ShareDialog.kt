/*
 * Shows the same two share channels as a bottom dialog, but reports a tap by posting a ShareEvent
 * on GKEventBus, tagged with the page id the caller passed to newInstance. initData reads that id.
 * initView attaches one shared click listener to both channel views, and the listener picks the
 * channel string by view id before it dismisses. clearView drops the view references.
 */
package com.veltadex.mentor.common.view.dialogfragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.DensityUtil
import com.veltadex.mentor.feature.mentor.view.event.ShareEvent

class ShareDialog : GKDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(sourcePageId: Int): ShareDialog {
            val fragment = ShareDialog()
            val bundle = Bundle()
            bundle.putInt(SOURCE_PAGE_ID, sourcePageId)
            fragment.arguments = bundle
            return fragment
        }

        private const val SOURCE_PAGE_ID = "source-page-id"
    }

    private var tv_share_channel_message: TextView? = null
    private var tv_share_channel_moment: TextView? = null

    /**
     * Null only when the fragment has no arguments; a bundle without the key yields 0, because
     * getInt defaults to 0.
     */
    private var sourcePageId: Int? = null

    override fun onStart() {
        super.onStart()
        dialog?.let {
            val window = it.window
            if (window != null) {
                val layoutParams = window.attributes
                layoutParams.width = DensityUtil.getScreenWidth() * 32 / 36
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.y = DensityUtil.dip2px(20f)
                window.attributes = layoutParams
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.pop_bottom)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        sourcePageId = arguments?.getInt(SOURCE_PAGE_ID)
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_share_channel_message = findViewById(R.id.tv_share_channel_message)
        tv_share_channel_moment = findViewById(R.id.tv_share_channel_moment)
        tv_share_channel_message?.setOnClickListener(gkOnClickListener)
        tv_share_channel_moment?.setOnClickListener(gkOnClickListener)

    }

    override fun clearView() {
        super.clearView()
        tv_share_channel_message = null
        tv_share_channel_moment = null
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_share_mentor
    }

    /**
     * Initialized at construction, so it already exists when initView attaches it, even though it
     * is declared below.
     */
    private val gkOnClickListener: GKOnClickListener =
        object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                when (viewId) {
                    R.id.tv_share_channel_message -> {
                        // Without a page id no event is posted, yet the dialog still dismisses
                        // below.
                        sourcePageId?.let {
                            GKEventBus.post(ShareEvent(it, "wechat"))
                        }
                    }
                    R.id.tv_share_channel_moment -> {
                        sourcePageId?.let {
                            GKEventBus.post(ShareEvent(it, "moment"))
                        }
                    }
                }
                // Runs for any view id, so a tap on either channel closes the dialog whether or
                // not an event was sent.
                dismissAllowingStateLoss()
            }
        }
}
