package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.widget.TextView
import com.veltadex.mentor.R

/**
 * join chat failure page
 */
class JoinChatFailureFragment : BaseChatFragment() {

    override fun getBackViewId(): Int =
        R.id.view_toolbar_back

    override fun getViewLayoutId(): Int =
        R.layout.fragment_join_chat_failure

    /**
     * init view protocol
     * @param savedInstanceState
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Only the description is set here, so tv_failure_text keeps whatever the shared layout
        // holds.
        super.initView(savedInstanceState)
        (findViewById(R.id.tv_description) as TextView)
                .text = getString(R.string.fragment_join_chat_failure_message)
    }

    companion object {
        /**
         * create join chat failure fragment without params
         * @return new JoinChatFailureFragment
         */
        fun create(): JoinChatFailureFragment {
            // No arguments are needed, because the page always shows the same fixed message.
            return JoinChatFailureFragment()
        }
    }
}
