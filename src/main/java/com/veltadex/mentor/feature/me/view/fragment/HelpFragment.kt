/*
 * Shows the help menu as six labelled rows, each opening a screen or an action when tapped.
 * initView fills each row's label from one array and its view from a parallel array of ids, then
 * registers the fragment as the click listener of every row. onClick drops taps rejected by
 * ClickViewUtils and dispatches on the view id to other fragments, browser pages or the update
 * check. initData records the screen view.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.ClickViewUtils
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.update.controller.helper.AppUpdateHelper

class HelpFragment : FDFragment(), View.OnClickListener {
    /**
     * Parallel to VIEW_IDS: the label at index i belongs to the row at VIEW_IDS[i]. Both arrays
     * must keep the same order and length, since the loop in initView indexes VIEW_IDS by
     * HELP_TEXTS indices.
     */
    private val HELP_TEXTS = arrayOf(
        "关于我们",
        "使用帮助",
        "用户协议",
        "隐私协议",
        "向产品经理反馈",
        "检查更新"
    )
    private val VIEW_IDS = intArrayOf(
        R.id.about_us,
        R.id.use_help,
        R.id.user_agreement,
        R.id.user_privacy_agreement,
        R.id.feedback,
        R.id.check_update
    )

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "帮助"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }
    override fun initView(savedInstanceState: Bundle?) {
        // Each row is a layout holding its own help_item_text view, which receives the label.
        for (i in HELP_TEXTS.indices) {
            val itemView = findViewById<ConstraintLayout>(VIEW_IDS[i])
            val titleView = itemView.findViewById<TextView>(R.id.help_item_text)
            titleView.text = HELP_TEXTS[i]
        }
        // The fragment itself handles clicks for all six rows through onClick.
        for (id in VIEW_IDS) {
            findViewById<ConstraintLayout>(id).setOnClickListener(this)
        }
        findViewById<ImageView>(R.id.image_view_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                back()
            }
        })

        val titleView = findViewById<TextView>(R.id.text_view_title)
        titleView.text = "帮助"
        val checkUpdateView = findViewById<View>(R.id.check_update)
        // The update row is hidden when AppUpdateHelper.enableUpdate() is false. Its click
        // listener stays registered.
        checkUpdateView?.visibility = if (AppUpdateHelper.enableUpdate()) View.VISIBLE else View.GONE
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_help
    }

    override fun onClick(v: View) {
        // A tap is ignored entirely when ClickViewUtils.isClickable() returns false.
        if (!ClickViewUtils.isClickable()) {
            return
        }
        // Ids with no branch fall through to the empty else and do nothing.
        when (v.id) {
            R.id.about_us -> {
                AboutFragment.newInstance().show()
            }
            R.id.use_help -> {
                UseHelpFragment.newInstance().show()
            }
            R.id.user_agreement -> {
                val agree =
                    BrowserFragment.newInstance(null, "https://www.app.example/falcon/mobile/help/agreement", false)
                agree.show()
                (SaAppViewScreenHelper(true)).viewScene = "用户协议"
            }
            R.id.user_privacy_agreement -> {
                val privacyArgee =
                    BrowserFragment.newInstance(null, "https://www.app.example/falcon/mobile/help/privacy", false)
                privacyArgee.show()
            }
            R.id.feedback -> {
                val feedback = BrowserFragment.newInstance(null, "https://jinshuju.net/f/MZPXjz", false)
                feedback.show()
            }
            R.id.check_update -> {
                AppUpdateHelper.checkUpdate(this, true)
            }
            else -> {
            }
        }
    }

    companion object {
        fun newInstance(): HelpFragment {
            return HelpFragment()
        }
    }
}
