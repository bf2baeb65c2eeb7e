package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.widget.TextView
import com.veltadex.mentor.R

/**
 * join room state cancel or timeout
 */
class JoinRoomCancelFragment : BaseChatFragment() {

    /**
     * canceled state of the room
     */
    private var state: String? = null

    /**
     * get view back id
     */
    override fun getBackViewId(): Int =
        R.id.view_toolbar_back

    /**
     * get view layout resource id
     * @return view layout id
     */
    override fun getViewLayoutId(): Int =
        R.layout.fragment_join_chat_failure

    /**
     * init data from saved state, falling back to arguments
     * @param savedInstanceState
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Saved state wins over arguments. This keeps the value that saveInstanceState stored when
        // the fragment is recreated.
        state = savedInstanceState?.getString(PARAM_STATE) ?: arguments?.getString(PARAM_STATE)
    }

    /**
     * init view components
     * @param savedInstanceState
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        (findViewById(R.id.tv_failure_text) as TextView)
                .text = getString(R.string.fragment_join_chat_cancel_title)
        (findViewById(R.id.tv_description) as TextView)
                .text = if ("canceled_timeout" == state) {
                    getString(R.string.fragment_join_chat_timeout_message)
                } else {
                    getString(R.string.fragment_join_chat_cancel_message)
                }
    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)
        // Stored under the same key as the arguments, so initData reads it back either way.
        outState?.putString(PARAM_STATE, state)
    }

    companion object {

        private const val PARAM_STATE = "param_state"

        /**
         * create joined chat ball cancel fragment
         * @param state ball state flag
         */
        fun create(state: String): JoinRoomCancelFragment {
            // The state goes into arguments, so it is still there before any saved state exists.
            return JoinRoomCancelFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAM_STATE, state)
                }
            }
        }
    }
}
