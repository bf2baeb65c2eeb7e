/*
 * Displays only the fragment_empty layout, passed to its FDFragment base through getViewLayoutId,
 * with no logic of its own.
 */
package com.veltadex.mentor.feature.main.view.fragment

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDFragment

class EmptyFragment : FDFragment(){

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_empty
    }

    companion object {

        fun newInstance(): EmptyFragment {
            return EmptyFragment()
        }
    }
}
