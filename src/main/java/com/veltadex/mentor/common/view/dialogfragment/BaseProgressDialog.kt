/*
 * Provides a non-cancelable wait dialog with one hint line, three quarters of the screen wide.
 */
package com.veltadex.mentor.common.view.dialogfragment

import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.DensityUtil

/**
 * 自用的等待框
 */

class BaseProgressDialog: GKDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): BaseProgressDialog {
            return BaseProgressDialog()
        }
    }

    override fun getViewLayoutId(): Int {
       return R.layout.dialog_fragment_preview_progress
    }

    private var text_view_hint: TextView? = null
    /**
     * Caches the hint so that a title set before initView creates the text view is applied there.
     */
    private var title: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        text_view_hint = findViewById(R.id.text_view_hint)
        updateTitle(title)
    }

    fun updateTitle(title: String?) {
        this.title = title
        text_view_hint?.text = title
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.setCancelable(false)
        }
        // A 1080 px screen gives 810 px of width; the height wraps the content.
        dialog?.window?.setLayout((DensityUtil.getScreenWidth()* 0.75).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun clearView() {
        super.clearView()
        // After this, updateTitle only stores the text until the view is created again.
        text_view_hint = null
    }
}
