/*
 * Shows a paged list of mentors similar to a given mentor, with the same content name used in
 * screen-view tracking and passed to the list adapter. newInstance packs the mentor id and a
 * recommendation reason into arguments. initData copies them into fields, then reports the screen
 * view with the reason as contentName. For each page requested with page and perPage,
 * createRetrieveDataListObservable calls getMentorsSimilars with the stored mentor id and the
 * "current_geo" value cached in shared preferences. The two TypeToken overrides give the base
 * class the full generic types of its data and pager helpers.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import android.graphics.Color
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.fragment.SingleDataListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.homepage.view.viewholder.BannerMentorViewHolder
import com.veltadex.mentor.feature.meet.view.adapter.RecommendMentorListAdapter
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.MentorLite
import java.lang.reflect.Type
import rx.Observable
import rx.schedulers.Schedulers

/**
 * 相似行家
 */
class RecommendMentorListFragment : SingleDataListFragment<MentorLite, BannerMentorViewHolder>() {

    /**
     * Stays null when the fragment has no arguments, and is then passed as null to the
     * similar-mentors request.
     */
    private var mentorId: String? = null
    /**
     * Used both as the tracked contentName and as an adapter constructor argument, so one value
     * labels the screen and its list.
     */
    private var saRecommendMentorRelativeReason: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // With null arguments both fields keep their null defaults and tracking still runs below.
        arguments?.let {
            mentorId = it.getString(ARG_MENTOR_ID)
            saRecommendMentorRelativeReason = it.getString(ARG_RECOMMEND_MENTOR_RELATIVE_REASON)
        }
        // Runs after the arguments are read so that contentName carries the reason rather than
        // null.
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "为你推荐"
            contentName = saRecommendMentorRelativeReason
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("优选行家")
        setRecyclerViewBackgroundColor(Color.WHITE)
    }

    override fun createRecyclerAdapter(): SingleDataListAdapter<MentorLite, BannerMentorViewHolder> {
        return RecommendMentorListAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER, saRecommendMentorRelativeReason)
    }

    override fun getDataListDataHelperType(): Type? {
        // The anonymous TypeToken subclass keeps the generic argument MentorLite, which a plain
        // class literal would erase.
        return object : TypeToken<DataListDataHelper<MentorLite>>() {}.type
    }

    override fun getPagerHelperType(): Type? {
        return object : TypeToken<PagerHelper<MentorLite>>() {}.type
    }

    override fun createRetrieveDataListObservable(page: Int?, perPage: Int?): Observable<List<MentorLite>?>? {
        // Returns null when no geo has been stored, and that null is forwarded to the request
        // unchanged.
        val currentGeo = SharedPreferencesHelper.getString("current_geo", null)
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .getMentorsSimilars(null, mentorId, null, currentGeo, page, perPage)
                .subscribeOn(Schedulers.io())
    }

    companion object {

        private const val ARG_MENTOR_ID = "mentor-id"
        private const val ARG_RECOMMEND_MENTOR_RELATIVE_REASON = "recommend-mentor-relative-reason"

        @JvmStatic
        fun newInstance(mentorId: String, saRecommendMentorRelativeReason: String?): RecommendMentorListFragment {
            return RecommendMentorListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_MENTOR_ID, mentorId)
                    putString(ARG_RECOMMEND_MENTOR_RELATIVE_REASON, saRecommendMentorRelativeReason)
                }
            }
        }
    }
}
