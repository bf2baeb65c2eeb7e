/*
 * Reuses the inherited progress dialog and, after its setup, sets text_view_hint to "正在发送图片",
 * skipping this if the lookup returns null. Unlike the other panels, newInstance sets no
 * arguments.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.os.Bundle
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.order.view.dialogfragment.OrderTopicProgressDialog

class SendPictureProgressDialogFragment : OrderTopicProgressDialog() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<TextView>(R.id.text_view_hint)?.text = "正在发送图片"
    }

    companion object {

        fun newInstance(): SendPictureProgressDialogFragment {
            return SendPictureProgressDialogFragment()
        }
    }

}
