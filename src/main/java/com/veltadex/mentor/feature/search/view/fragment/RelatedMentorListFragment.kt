/*
 * Shows search results for mentors related to a keyword. It reuses SearchResultListFragment, and
 * its newInstance always sets the related-mentor flag to true and the search way to "input".
 * Unlike the parent, tapping the keyword label opens a SearchFragment for that keyword instead of
 * going back. The page uses the shared GKFragment animations instead of the parent's slide
 * animations.
 */
package com.veltadex.mentor.feature.search.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.fragment.GKFragment

/**
 * 相关导师列表页
 */
class RelatedMentorListFragment: SearchResultListFragment() {

    /**
     * 点击关键字重新进入搜索页
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<TextView>(R.id.fragment_search_result_tv_keyword)?.apply {
            setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    // This runs after super.initView, so it replaces the back() listener that the
                    // parent put on the same label. It passes the keyWord the parent read from the
                    // arguments.
                    SearchFragment.newInstance(null, keyWord, true).show()
                }
            })
        }
    }

    /**
     * 页面动画
     */
    override fun getCustomAnimations(): IntArray {
        return GKFragment.CUSTOM_ANIMATIONS
    }

    companion object {
        /**
         * 根据关键字创建页面
         */
        @JvmStatic
        fun newInstance(keyWord: String): RelatedMentorListFragment {
            val args = Bundle()
            args.putString(ARG_KEY_WORD, keyWord)
            args.putBoolean(ARG_IS_FROM_RELATED_MENTOR_LIST, true)
            args.putString(ARG_SEARCH_WAY, "input")
            val fragment = RelatedMentorListFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
