/*
 * Confirmation dialog showing a title given by the caller. The title is placed in the argument
 * bundle by `newInstance`, read back in `initData`, and shown in `initView`, so `initData` must
 * run first. One exact title also relabels the positive button.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment

class BaseSecondConfirmDialog : ZHRxDialogFragment() {

    companion object {
        private const val PARAM_TITLE = "param_title"

        fun newInstance(title: String): BaseSecondConfirmDialog {
            val baseSecondConfirmDialog = BaseSecondConfirmDialog()
            val bundle = Bundle()
            // The style is written into the same bundle that later gets the title and becomes the
            // arguments.
            baseSecondConfirmDialog.setDialogStyle(bundle, 0)
            bundle.putString(PARAM_TITLE, title)
            baseSecondConfirmDialog.arguments = bundle
            return baseSecondConfirmDialog
        }
    }

    private var title: String? = null


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val bundle = arguments
        // Without arguments the title stays null, and the title view shows no text.
        if (bundle != null) {
            title = bundle.getString(PARAM_TITLE)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val titleTv = findViewById<TextView>(R.id.tv_title)
        titleTv.text = title
        // This is an exact string match; for any other title the button keeps its layout text.
        if (title=="确认提交审核？"){
            val confirmBtn = findViewById<TextView>(R.id.btn_positive)
            confirmBtn.text = "确认"
        }
    }

    override fun getViewLayoutId() = R.layout.dialog_second_confirm


}
