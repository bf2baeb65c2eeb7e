/*
 * Explains anonymous scoring in a dialog with a single acknowledge button. The button is looked up
 * in initView, registered with the click analytics helper, and released in clearView. However the
 * dialog closes, onDismiss writes a true flag under a fixed shared-preferences key, which records
 * that the tip has been shown.
 */
package com.veltadex.mentor.feature.meet.view.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

class AnonymousScoringDescriptionDialog : ZHBaseDialogFragment() {

    // [View] 知道了
    private var text_view_know: TextView? = null


    companion object {

        /**
         * The bundle starts empty and only carries what setDialogStyle puts into it with style 0.
         * It is attached as the fragment's arguments before showing.
         */
        fun newInstance(): AnonymousScoringDescriptionDialog {
            val fragment = AnonymousScoringDescriptionDialog()
            val bundle = Bundle()
            fragment.arguments = bundle
            fragment.setDialogStyle(bundle, 0)
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById(R.id.text_view_know) as TextView?).apply {
            text_view_know = this


            // Sets the scene on the shared SA_APP_VIEW_SCREEN_HELPER before passing it in,
            // together with the button's element content label.
            AppClickUtils.bindSaAppViewScreenHelper(
                    this,
                    SA_APP_VIEW_SCREEN_HELPER.apply {
                        viewScene = "学员评星页"
                    },
                    hashMapOf<String, Any>(
                            "element_content" to "知道了"
                    )
            )

        }


        // Uses the state-loss-tolerant dismiss so that a tap arriving after the host has saved its
        // state does not throw.
        text_view_know?.setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    override fun getViewLayoutId(): Int = R.layout.dialog_anonymous_scoring_description

    override fun clearView() {
        super.clearView()
        text_view_know = null
    }

    /**
     * Runs on every dismissal, not only after the button tap, so the shown flag is written
     * whichever way the dialog is closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        writeValueToSp()

    }

    // 记录匿名评分提示已展示过
    private fun writeValueToSp() {
        SharedPreferencesHelper.putBoolean(
                "is_score_anonymity_tips_dialog_showed",
                true)
    }

}
