/*
 * Reuses the `OrderTopicProgressDialog` progress dialog and only replaces its hint text after the
 * parent view is set up. The safe call skips the change if the hint view is absent.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.order.view.dialogfragment.OrderTopicProgressDialog

class CommitInformationProgressDialogFragment : OrderTopicProgressDialog() {

    companion object {

        fun newInstance(): CommitInformationProgressDialogFragment {
            return CommitInformationProgressDialogFragment()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<TextView>(R.id.text_view_hint)?.text = "正在提交资料"
    }
}
