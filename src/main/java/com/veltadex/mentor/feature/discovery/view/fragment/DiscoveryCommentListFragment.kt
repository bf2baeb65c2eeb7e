/*
 * Shows a paged list of discovery comments loaded from the network, and records an analytics
 * screen view when the host page selects this tab. newInstance puts the tab id in the arguments
 * and initData reads it back. initSubscription then checks each OnPageSelectedEvent against both
 * the parent fragment's pageId and that tab id. The remaining overrides give the base
 * SingleDataListFragment the paged request, the adapter and the runtime generic types for its
 * helpers.
 */
package com.veltadex.mentor.feature.discovery.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.common.view.fragment.SingleDataListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.discovery.view.adapter.DiscoveryCommentListAdapter
import com.veltadex.mentor.feature.discovery.view.viewholder.DiscoveryCommentViewHolder
import com.veltadex.mentor.feature.main.model.event.OnPageSelectedEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.COMMENTApi
import com.veltadex.mentor.mentormeetv1.model.CommentDiscovery
import java.lang.reflect.Type
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class DiscoveryCommentListFragment :
        SingleDataListFragment<CommentDiscovery, DiscoveryCommentViewHolder>() {

    companion object {
        /**
         * Bundle key written by newInstance and read by initData, so the two must use this same
         * constant.
         */
        private const val ARG_TAB_ID = "tab-id"
        fun newInstance(tabId: Int): DiscoveryCommentListFragment {
            val bundle = Bundle()
            bundle.putInt(ARG_TAB_ID, tabId)
            val commentListFragment = DiscoveryCommentListFragment()
            commentListFragment.arguments = bundle
            return commentListFragment
        }
    }

    /**
     * Stays null when the fragment has no arguments, and the page-selected filter then rejects
     * every event.
     */
    private var tabId: Int? = null
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.apply {
            // Bundle.getInt returns 0 when the key is absent, so arguments set without this key
            // give tab 0 rather than null.
            tabId = getInt(ARG_TAB_ID)
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the CommentDiscovery type argument that erasure would
     * otherwise drop from a plain class literal.
     */
    override fun getDataListDataHelperType(): Type = object :
            TypeToken<DataListDataHelper<CommentDiscovery>>() {}.type
    /**
     * page and perPage pass straight through, and subscribeOn(Schedulers.io()) runs the request
     * off the main thread.
     */
    override fun createRetrieveDataListObservable(page: Int?, perPage: Int?): Observable<List<CommentDiscovery>> =
            Mentormeetv1NetManager.getInstance()
                    .create(COMMENTApi::class.java)
                    .getCommentsDiscovery(null, null, null, page, perPage)
                    .subscribeOn(Schedulers.io())

    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(GKEventBus.createObservable(OnPageSelectedEvent::class.java))
                .filter { event ->
                    val parentFragment = parentFragment
                    val pageId = if (parentFragment != null && parentFragment is GKFragment) {
                        parentFragment.pageId
                    } else null
                    // Both ids must match: with parent pageId 3 and tabId 2, an event (3, 2)
                    // passes, while (3, 1) or (4, 2) is dropped. A parent that is not a GKFragment
                    // yields a null pageId and drops everything.
                    pageId != null && pageId == event.pageId && tabId != null && tabId == event.tabId
                }.subscribe(Action1 {
                    // A new helper is built for each accepted event, so each matching selection is
                    // tracked once with the same viewScene.
                    val helper = SaAppViewScreenHelper()
                    helper.viewScene = "\u53d1\u73b0"
                    helper.track()
                }, IgnoreThrowableAction1()))
    }

    override fun createRecyclerAdapter(): SingleDataListAdapter<CommentDiscovery, DiscoveryCommentViewHolder> =
            DiscoveryCommentListAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER)

    override fun getPagerHelperType(): Type = object : TypeToken<PagerHelper<CommentDiscovery>>() {}.type
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("他们这样评价")
        // The safe call skips hiding when the inflated layout has no back image.
        findViewById<ImageView>(R.id.image_view_back)?.visibility = View.GONE
        setRecyclerViewBackgroundColor(ResUtil.getColor(requireContext(), R.color.color_white))
    }
}
