package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.widget.TextView
import com.veltadex.mentor.R

/**
 * join room error state UI and Events handling
 */
class JoinRoomFailureFragment : BaseChatFragment() {

    private var stateText: String? = null
    private var failureMsg: String? = null

    override fun getBackViewId(): Int =
        R.id.view_toolbar_back

    override fun getViewLayoutId(): Int =
        R.layout.fragment_join_chat_failure

    /**
     * init data from bundle
     * @param savedInstanceState
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Both values are read only from arguments and never from saved state. The arguments
        // bundle is kept by the fragment across recreation.
        stateText = arguments?.getString(PARAM_STATE_TEXT)
        failureMsg = arguments?.getString(PARAM_MSG)
    }

    /**
     * init view components
     * @param savedInstanceState
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        (findViewById(R.id.tv_failure_text) as TextView).text = stateText
        (findViewById(R.id.tv_description) as TextView).text = failureMsg
    }

    companion object {

        private const val PARAM_STATE_TEXT = "param_state_text"
        private const val PARAM_MSG = "param_msg"

        /**
         * create join room failure fragment
         * @param state text of state
         * @param msg failure message
         * @return JoinRoomFailureFragment
         */
        fun create(state: String?, msg: String?): JoinRoomFailureFragment {
            return JoinRoomFailureFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_STATE_TEXT, state)
                    putString(PARAM_MSG, msg)
                }
            }
        }
    }
}
