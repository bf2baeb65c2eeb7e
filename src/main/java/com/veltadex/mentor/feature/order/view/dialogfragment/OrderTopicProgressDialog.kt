package com.veltadex.mentor.feature.order.view.dialogfragment

import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment
import com.veltadex.mentor.common.view.util.DensityUtil

/**
 * Waiting dialog shown while an order (question text and pictures) is posted. It cannot be
 * cancelled; the page dismisses it when the post ends. Subclasses replace the hint text.
 */
open class OrderTopicProgressDialog : GKDialogFragment() {

    override fun getViewLayoutId(): Int = R.layout.dialog_fragment_preview_progress

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.text_view_hint)?.text = "正在提交订单"
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
        dialog?.window?.setLayout((DensityUtil.getScreenWidth() * 0.75).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        fun newInstance(): OrderTopicProgressDialog = OrderTopicProgressDialog()
    }
}
