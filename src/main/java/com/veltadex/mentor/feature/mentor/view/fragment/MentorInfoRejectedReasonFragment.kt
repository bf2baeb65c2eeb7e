/*
 * Displays a rejection reason passed in through the fragment arguments, in a text view that
 * scrolls by itself, with a back button that calls back().
 */
package com.veltadex.mentor.feature.mentor.view.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils

class MentorInfoRejectedReasonFragment : FDFragment() {

    private var reasonString: String? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_rejected_reason
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            reasonString = it.getString(REJECTED_REASON)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // ScrollingMovementMethod lets a long reason scroll inside the TextView; a missing
        // argument leaves reasonString null and the view empty.
        findViewById<TextView>(R.id.text_view_reason).apply {
            text = reasonString
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        findViewById<View>(R.id.image_view_back).setOnClickListener {
            back()
        }
    }

    companion object {
        private const val REJECTED_REASON = "rejected_reason"

        /**
         * A null reason is stored as it is and read back as null in initData.
         */
        fun newInstance(rejectedReason: String?): MentorInfoRejectedReasonFragment {
            return MentorInfoRejectedReasonFragment().apply {
                arguments = ArgumentsUtils.newArguments().apply {
                    putString(REJECTED_REASON, rejectedReason)
                }
            }
        }
    }

}
