/*
 * Shows prestige details in a list whose adapter takes the prestige score, the attitude score and
 * the tags read from the arguments. newInstance serialises the tag list to a JSON string with Gson
 * so the Bundle can carry it, and initData turns it back into a list through
 * PrestigeTagListTypeToken. createRecyclerAdapter then builds the adapter from those fields.
 */
package com.veltadex.mentor.feature.mentor.view.fragment

import android.os.Bundle
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.feature.mentor.view.adapter.MentorPrestigeDetailAdapter
import com.veltadex.mentor.mentorv1.model.PrestigeTags

class MentorPrestigeDetailFragment: FDSwipeRefreshListFragment<MentorPrestigeDetailAdapter>() {

    private var prestigeScore: Int = 0
    private var attitudeScore: Int = 0
    private var tagList: List<PrestigeTags>? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_prestige_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setMode("refresh")
        arguments?.let {
            // A score that newInstance left out reads back as 0; for example, newInstance(null, 5,
            // null) yields prestige 0, attitude 5 and a null tag list.
            prestigeScore = it.getInt(PARAM_PRESTIGE_SCORE)
            attitudeScore = it.getInt(PARAM_ATTITUDE_SCORE)
            val tagString = it.getString(PARAM_PRESTIGE_TAG_LIST)
            tagList = tagString?.let {
                val gson = Gson()
                gson.fromJson(it,PrestigeTagListTypeToken().type)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Turns off the pull gesture so the user cannot start a refresh.
        swipeRefreshLayout.isEnabled = false
    }

    /**
     * Needs an attached fragment, since context!! throws otherwise, and reads the fields filled in
     * initData.
     */
    override fun createRecyclerAdapter() =
            MentorPrestigeDetailAdapter(prestigeScore, attitudeScore, tagList, context!!)

    companion object {

        private const val PARAM_PRESTIGE_SCORE = "pram_prestige_score"

        private const val PARAM_ATTITUDE_SCORE = "pram_attitude_score"

        private const val PARAM_PRESTIGE_TAG_LIST = "pram_prestige_tag_list"

        fun newInstance(prestigeScore: Int?, attitudeScore: Int?, tagList: List<PrestigeTags>?) = MentorPrestigeDetailFragment().apply {
            arguments = Bundle().apply {
                prestigeScore?.let {
                    putInt(PARAM_PRESTIGE_SCORE, it)
                }
                attitudeScore?.let {
                    putInt(PARAM_ATTITUDE_SCORE, it)
                }
                tagList?.let {
                    val gson = Gson()
                    putString(PARAM_PRESTIGE_TAG_LIST, gson.toJson(it))
                }
            }
        }
    }
}
