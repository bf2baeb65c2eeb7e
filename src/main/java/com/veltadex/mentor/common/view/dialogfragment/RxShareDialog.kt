/*
 * Offers two share channels in a dialog anchored to the bottom and reports the choice through an
 * RxJava Maybe. showAsMaybe shows the dialog and returns the subject. A tap records the type and
 * dismisses, and onDismiss then emits that type, or completes empty if the dialog closed without a
 * pick. Subscribers therefore receive nothing until the dialog is dismissed.
 */
package com.veltadex.mentor.common.view.dialogfragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.util.DensityUtil
import io.reactivex.Maybe
import io.reactivex.subjects.MaybeSubject

class RxShareDialog : ZHBaseDialogFragment() {

    companion object {

        fun newInstance():RxShareDialog{
            return RxShareDialog()
        }

    }

    /**
     * Each dialog instance has its own subject, so a caller must subscribe to the Maybe returned
     * by this instance's showAsMaybe.
     */
    private val subject: MaybeSubject<ShareType> = MaybeSubject.create()

    //分享类型
    enum class ShareType { WX, TIMELINE }

    //选择的类型
    private var shareType: ShareType? = null


    override fun onStart() {
        super.onStart()
        dialog?.let {
            val window = it.window
            if (window != null) {
                val layoutParams = window.attributes
                // Integer math: a 1080 px screen gives 1080*32/36 = 960 px; y lifts the dialog 20
                // dp above the bottom edge.
                layoutParams.width = DensityUtil.getScreenWidth() * 32 / 36
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                layoutParams.y = DensityUtil.dip2px(20f)
                layoutParams.gravity = Gravity.BOTTOM
                window.attributes = layoutParams
                window.setWindowAnimations(R.style.pop_bottom)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_share_channel_message).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                shareType=ShareType.WX
                dismissAllowingStateLoss()
            }
        })
        findViewById<TextView>(R.id.tv_share_channel_moment).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                shareType = ShareType.TIMELINE
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Emitting on dismiss rather than in the click handlers sends every way of closing the
        // dialog through one path.
        internalPublish()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_share_mentor
    }

    // 有选择则发出所选类型，否则直接结束
    private fun internalPublish(){
        shareType?.let {
            subject.onSuccess(it)
        } ?: subject.onComplete()
    }

    fun showAsMaybe(): Maybe<ShareType> {
        show()
        return subject
    }

}
