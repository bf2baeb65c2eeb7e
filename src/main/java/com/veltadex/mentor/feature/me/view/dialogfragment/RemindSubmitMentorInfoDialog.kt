/*
 * Attaches click tracking to the two buttons of a dialog whose positive button reads as exiting
 * after submitting for review and whose negative button reads as exiting without submitting. The
 * caller's SaAppViewScreenHelper is serialized to JSON in newInstance and kept as a string
 * argument. initData rebuilds it as a new object, and initView binds it to each button with a
 * matching element_content label.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle

import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

import java.util.HashMap

class RemindSubmitMentorInfoDialog : ZHRxDialogFragment() {

    /**
     * Remains null when the arguments or the JSON string are missing; the binding calls then
     * receive null.
     */
    private var fragmentSaAppViewScreenHelper: SaAppViewScreenHelper? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.getString(PARAM_SA_HELPER)?.let {
            // Gson creates a separate instance, so the dialog tracks with a snapshot of the
            // caller's helper taken at newInstance.
            fragmentSaAppViewScreenHelper = Gson().fromJson(it, SaAppViewScreenHelper::class.java)
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The positive button carries the submit-then-exit label, and the negative one below
        // carries the exit-without-submitting label.
        val properties1: HashMap<String, Any> = hashMapOf("element_content" to "提审后退出")
        AppClickUtils.bindSaAppViewScreenHelper(btn_positive, fragmentSaAppViewScreenHelper, properties1)

        val properties2: HashMap<String, Any> = hashMapOf("element_content" to "不提审退出")
        AppClickUtils.bindSaAppViewScreenHelper(btn_negative, fragmentSaAppViewScreenHelper, properties2)

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_remind_submit_mentor_info
    }

    companion object {
        private val PARAM_SA_HELPER = "param_sa_helper"
        fun newInstance(fragmentSaAppViewScreenHelper: SaAppViewScreenHelper): RemindSubmitMentorInfoDialog {
            val args = Bundle()

            val fragment = RemindSubmitMentorInfoDialog()
            // 0: normal dialog style
            fragment.setDialogStyle(args, 0)
            // The helper is kept in the Bundle as a string and parsed back in initData.
            args.putString(PARAM_SA_HELPER, Gson().toJson(fragmentSaAppViewScreenHelper))
            fragment.arguments = args
            return fragment
        }
    }
}
