/*
 * Shows a paged, swipe-to-refresh list of one mentor's comments, fetched from the COMMENT API
 * using the mentor id and filter given to newInstance. initData creates the data helper and pager
 * helper that the adapter and every fetch share. refreshData replaces the helper's list and
 * loadMoreData appends to it; both go through getCommentsObservable, which advances the pager and
 * sets the list mode. onResume schedules a refresh after 300 ms until a refresh has succeeded.
 * Like events from the bus update the stored comment and rebind only its visible row.
 */
package com.veltadex.mentor.feature.mentor.view.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.mentor.view.adapter.MentorCommentListAdapter
import com.veltadex.mentor.feature.mentor.view.datahelper.BaseCommentDataHelper
import com.veltadex.mentor.feature.mentor.view.event.PostLikeCommentSuccessfullyEvent
import com.veltadex.mentor.feature.mentor.view.viewholder.CommentViewHolder
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.COMMENTApi
import com.veltadex.mentor.mentormeetv1.model.CommentDetail

import java.util.concurrent.TimeUnit

import kotlin.ranges.IntRange

import rx.Observable
import rx.schedulers.Schedulers

/**
 * 导师评论列表
 *
 */
class MentorCommentListFragment : FDSwipeRefreshListFragment<MentorCommentListAdapter>() {

    /**
     * Read from the arguments in initData and passed unchanged to getMentorsComments; null when
     * the arguments lack them.
     */
    private var mentorId: String? = null
    private var filter: String? = null

    /**
     * Shared list holder: the adapter reads it, refresh replaces its list, load-more appends to it
     * and like events change its entries.
     */
    private var dataHelper: BaseCommentDataHelper? = null
    /**
     * getPage(isRefresh) picks the page to request, and updatePage moves it on after each
     * response.
     */
    private var pagerHelper: PagerHelper<CommentDetail>? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mentorId = arguments?.getString(ARG_MENTOR_ID)
        filter = arguments?.getString(ARG_FILTER)

        dataHelper = BaseCommentDataHelper()
        pagerHelper = PagerHelper()
    }

    override fun initSubscription() {
        super.initSubscription()

        // Only events whose commentId is in the current list pass; with a null helper or list the
        // check is false, so nothing happens.
        addSubscription(bindFragment(GKEventBus.createObservable(PostLikeCommentSuccessfullyEvent::class.java))
                .filter {
                    dataHelper?.dataList?.any { comment -> comment?.id == it.commentId } == true
                }
                .map {
                    dataHelper?.handleCommentLike(it.commentId, it.isLiked)
                }.subscribe({
            // handleCommentLike may yield null, so the row is rebound only when it returns a
            // comment with an id.
            it?.id?.let {
                updateItemView(it)
            }
        }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setRecyclerViewBackgroundResource(R.color.color_white)
    }

    /**
     * The adapter keeps the helper it gets here, so initData must already have set dataHelper or
     * the adapter receives null.
     */
    override fun createRecyclerAdapter(): MentorCommentListAdapter {
        return MentorCommentListAdapter(dataHelper)
    }

    override fun onResume() {
        super.onResume()
        // The check `!= true` covers both null (no refresh finished yet) and false (last refresh
        // failed), so each resume schedules another refresh until one succeeds.
        if (isRefreshDataSuccessfully != true) {
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe({
                refresh()
            }, IgnoreThrowableAction1()))
        }
    }

    override fun refreshData() {
        // On success the whole list becomes the non-null entries as a mutable list, so later loads
        // can append; errors go to SimpleGKErrorHandler.
        addSubscription(bindFragment(getCommentsObservable(true))
                .subscribe({ data ->
            dataHelper?.dataList = data?.filterNotNull()?.toMutableList()
            updateRecyclerView()
        }, SimpleGKErrorHandler(this)))
    }

    override fun loadMoreData() {
        addSubscription(bindFragment(getCommentsObservable(false))
                .subscribe({ data ->
            if (data.isNullOrEmpty()) {
                showShortToast("没有更多了")
            } else {
                // A null or empty page shows a toast instead; otherwise null items are dropped,
                // and the view is redrawn only when addDataList returns true.
                val filterData = data.filterNotNull()
                if (dataHelper?.addDataList(filterData) == true) {
                    updateRecyclerView()
                }
            }
        }, SimpleGKErrorHandler(this)))
    }

    /**
     * 获取评论Observable
     */
    private fun getCommentsObservable(isRefresh: Boolean): Observable<List<CommentDetail>> {
        // Page and page size come from pagerHelper, and the request runs on the io scheduler.
        return Mentormeetv1NetManager.getInstance().create(COMMENTApi::class.java)
                .getMentorsComments(null, mentorId, null, null, pagerHelper?.getPage(isRefresh), pagerHelper?.perPage,
                        filter)
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    // The pager sees the raw page, nulls included; on refresh an empty page sets
                    // mode to "refresh", any other page to "both".
                    pagerHelper?.updatePage(isRefresh, it)
                    if (isRefresh) {
                        mode = if (it.isNullOrEmpty()) "refresh" else "both"
                    }
                }.doOnNext {
            if (isRefresh) {
                // Only refresh outcomes are tracked, because onResume reads this flag to decide
                // whether to retry.
                isRefreshDataSuccessfully = true
            }
        }.doOnError {
            if (isRefresh) {
                isRefreshDataSuccessfully = false
            }
        }.doAfterTerminate {
            // Runs after both success and error, so the indicators stop either way.
            stopRefreshingAndLoadingMore()
        }
    }

    private fun updateRecyclerView() {
        if (recyclerView != null) {
            recyclerAdapter?.notifyDataSetChangedManual()
        }
    }

    /**
     * 更新单项View
     */
    private fun updateItemView(commentId: Int) {
        val layoutManager = recyclerView?.layoutManager
        // Only LinearLayoutManager is handled; with any other manager nothing is rebound.
        when (layoutManager) {
            is LinearLayoutManager -> {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val commentPosition = recyclerAdapter?.getCommentPosition(commentId)
                // IntRange is inclusive: with visible rows 3..8, a comment at 5 is rebound in
                // place, while one at 10 is left alone.
                if (commentPosition != null && IntRange(firstVisibleItemPosition, lastVisibleItemPosition).contains(commentPosition)) {
                    recyclerAdapter?.getCommentDetail(commentPosition)?.let {
                        (recyclerView?.findViewHolderForAdapterPosition(commentPosition) as? CommentViewHolder)?.updateLikeStatusImpl(it)
                    }
                }
            }
        }
    }

    override fun clearData() {
        super.clearData()
        // Nulling the helper turns later event and fetch callbacks into no-ops through the safe
        // calls.
        dataHelper?.clearData()
        dataHelper = null
    }

    override fun getViewLayoutId(): Int = R.layout.fragment_swipe_refresh_list

    companion object {
        private const val ARG_MENTOR_ID = "mentor_id"
        private const val ARG_FILTER = "filter"

        @JvmStatic
        fun newInstance(mentorId: String, filter: String?): MentorCommentListFragment {
            val bundle = Bundle()
            bundle.putString(ARG_MENTOR_ID, mentorId)
            bundle.putString(ARG_FILTER, filter)

            val fragment = MentorCommentListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
