/*
 * Attaches click tracking to the two buttons of a dialog whose labels offer leaving with or
 * without saving. The SaAppViewScreenHelper comes from the caller. newInstance serializes it to
 * JSON and stores it as a string in the fragment arguments. initData parses it back into a new
 * helper object, and initView binds that helper to each button together with its own
 * element_content label.
 */
package com.veltadex.mentor.feature.me.view.dialogfragment

import android.os.Bundle

import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.dialogfragment.ZHRxDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

import java.util.HashMap

class RemindSaveMentorInfoDialog : ZHRxDialogFragment() {

    /**
     * Stays null if there are no arguments or no stored string, and that null is passed on to both
     * binding calls unchanged.
     */
    private var fragmentSaAppViewScreenHelper: SaAppViewScreenHelper? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.getString(PARAM_SA_HELPER)?.let {
            // Gson builds a fresh object here, so changes the caller makes to its helper after
            // newInstance are not seen by this dialog.
            fragmentSaAppViewScreenHelper = Gson().fromJson(it, SaAppViewScreenHelper::class.java)
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Each button gets its own map; the element_content value is the text recorded for that
        // button.
        val properties1: HashMap<String, Any> = hashMapOf("element_content" to "不保存退出")
        AppClickUtils.bindSaAppViewScreenHelper(btn_negative, fragmentSaAppViewScreenHelper, properties1)

        val properties2: HashMap<String, Any> = hashMapOf("element_content" to "保存后退出")
        AppClickUtils.bindSaAppViewScreenHelper(btn_positive, fragmentSaAppViewScreenHelper, properties2)

    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_remind_save_mentor_info
    }

    companion object {
        private val PARAM_SA_HELPER = "param_sa_helper"
        fun newInstance(fragmentSaAppViewScreenHelper: SaAppViewScreenHelper): RemindSaveMentorInfoDialog {
            val args = Bundle()

            val fragment = RemindSaveMentorInfoDialog()
            // 0: normal dialog style
            fragment.setDialogStyle(args, 0)
            // Stored as a JSON string, a type a Bundle holds directly, and turned back into a
            // helper in initData.
            args.putString(PARAM_SA_HELPER, Gson().toJson(fragmentSaAppViewScreenHelper))
            fragment.arguments = args
            return fragment
        }
    }
}
