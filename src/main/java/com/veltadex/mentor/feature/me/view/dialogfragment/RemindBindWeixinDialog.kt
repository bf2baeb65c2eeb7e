/*
 * Shows a dialog whose positive button starts Weixin authorization through WeixinHelper and then
 * closes the dialog. The page id travels from newInstance through the fragment arguments, is read
 * into fromPageId by initData, and is passed to the auth call by the click handler that initView
 * installs.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper

class RemindBindWeixinDialog : ZHRxDialogFragment() {
    /**
     * Null until initData finds an arguments bundle; it is handed to the authorization call when
     * the button is tapped.
     */
    private var fromPageId: Int? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val arguments = arguments
        if (arguments != null)
            // Bundle.getInt returns 0 when the key is absent, so a bundle without the id yields 0
            // rather than null.
            fromPageId = arguments.getInt(PAGE_ID)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<TextView>(positiveButtonId).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                val weixinHelper = WeixinHelper.getInstance()
                weixinHelper.auth(fromPageId!!)
                // The state-loss variant lets the dismissal go through even if the host's state
                // has already been saved.
                dismissAllowingStateLoss()
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_remind_bind_weixin
    }

    companion object {

        private val PAGE_ID = "page_id"

        fun newInstance(pageId : Int): RemindBindWeixinDialog {
            val fragment = RemindBindWeixinDialog()
            val args = Bundle()
            args.putInt(PAGE_ID, pageId)
            // 0: normal dialog style
            fragment.setDialogStyle(args, 0)
            fragment.arguments = args
            return fragment
        }
    }
}
