/*
 * Builds a two-button confirm dialog from a serializable Builder that newInstance stores in the
 * fragment arguments, so the settings come back from the arguments when the fragment is recreated.
 * initData restores the Builder. initView binds the analytics helper to both buttons and then
 * fills in the titles and button texts, and onStart applies cancelability. clearData drops the
 * Builder and clearView drops the main-title view; every use checks the Builder for null.
 */
package com.veltadex.mentor.common.view.dialogfragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import java.io.Serializable

/**
 * 确定取消类型的弹窗
 */
class ZHBaseConfirmDialog: ZHRxDialogFragment() {

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_base_confirm
    }

    companion object {
        private const val ARG_BUILDER = "builder"

        @JvmStatic
        fun newInstance(builder: Builder): ZHBaseConfirmDialog {
            val fragment = ZHBaseConfirmDialog()
            val args = Bundle()
            args.putSerializable(ARG_BUILDER, builder)
            // A null style becomes 0 and a null width becomes DIALOG_WIDTH_PERCENT_DEFAULT before
            // both are written into args.
            fragment.setDialogStyle(args,
                    builder.dialogStyle ?: 0,
                    builder.dialogWidthPercent
                            ?: DIALOG_WIDTH_PERCENT_DEFAULT)
            fragment.arguments = args
            return fragment
        }

    }

    private var builder: Builder? = null
    private var text_view_main_title: TextView? = null
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.getSerializable(ARG_BUILDER).let {
            // A missing or non-Builder value leaves builder null; the button texts then keep the
            // layout's values and the main title is hidden.
            builder = it as? Builder
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reads the Builder, so initData must have run first; it finds the buttons through
        // getPositiveButtonId and getNegativeButtonId.
        bindClickSensors()
        super.initView(savedInstanceState)
        initMainTitle()
        setTitle(builder?.title)
        builder?.positive?.let { (btn_positive as? TextView)?.text = it }
        builder?.negative?.let { (btn_negative as? TextView)?.text = it }
    }

    private fun initMainTitle() {
        text_view_main_title = findViewById(R.id.text_view_main_title)
        builder?.mainTitle.let {
            // Both null and "" hide the main title, and GONE also removes the space it takes.
            if (it.isNullOrEmpty()) {
                text_view_main_title?.visibility = View.GONE
            } else {
                text_view_main_title?.visibility = View.VISIBLE
                text_view_main_title?.text = it
            }
        }
    }

    private fun bindClickSensors() {
        builder?.let {
            builder ->
            builder.saViewScene?.let { saViewScene ->
                findViewById<View>(
                    getPositiveButtonId()
                ).run {
                    AppClickUtils.bindSaAppViewScreenHelper(
                        this,
                        saViewScene,
                        HashMap<String, Any?>().apply {
                            builder.saPositiveElementContent.let { saElement ->
                                put("element_content",
                                    saElement
                                    ?: builder.positive)
                            }
                            builder.saCategoryContent.let { saCategory ->
                                if (saCategory != null) {
                                    put("category_content",
                                        saCategory)
                                }
                            }
                        }
                    )
                }
                findViewById<View>(
                    getNegativeButtonId()
                ).run {
                    AppClickUtils.bindSaAppViewScreenHelper(
                        this,
                        saViewScene,
                        HashMap<String, Any?>().apply {
                            builder.saNegativeElementContent.let { saElement ->
                                put("element_content",
                                    saElement
                                    ?: builder.negative)
                            }
                            builder.saCategoryContent.let { saCategory ->
                                if (saCategory != null) {
                                    put("category_content",
                                        saCategory)
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // A null cancelable counts as true, which matches the Builder's default.
            it.setCancelable(builder?.cancelable ?: true)
        }
    }

    override fun clearView() {
        super.clearView()
        text_view_main_title = null
    }

    override fun clearData() {
        super.clearData()
        builder = null
    }



    /**
     * Serializable so that the whole Builder can travel in the fragment's argument Bundle; every
     * field is optional.
     */
    class Builder: Serializable {
        var title: String? = null
        var mainTitle: String? = null
        var positive: String? = null
        var negative: String? = null
        var cancelable: Boolean? = true
        /**
         * show的式样
         */
        var dialogStyle: Int? = null
        /**
         * 弹窗宽度占比[0-1]
         */
        var dialogWidthPercent: Float? = null

        /**
         * The sa fields feed only the analytics binding in bindClickSensors; a null saViewScene
         * turns that binding off.
         */
        var saViewScene: String? = null
        var saPositiveElementContent: String? = null
        var saNegativeElementContent: String? = null
        var saCategoryContent: String? = null

        fun build(): ZHBaseConfirmDialog {
            return ZHBaseConfirmDialog.newInstance(this)
        }
    }

}
