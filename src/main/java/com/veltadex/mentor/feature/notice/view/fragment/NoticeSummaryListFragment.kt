/*
 * Shows the paged notice-summary list by supplying notice-specific parts to
 * SingleDataListFragment: the Gson type tokens for its data and pager helpers, the adapter,
 * layout, empty-hint view and the request that loads each page. Each page request runs on the IO
 * scheduler. The screen view is sent to the analytics helper during data setup. On destroy it
 * posts RetrieveUnReadNoticeCountEvent so that listeners can reload the unread count after rows
 * were opened here.
 */
package com.veltadex.mentor.feature.notice.view.fragment

import android.os.Bundle

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.fragment.SingleDataListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.notice.model.RetrieveUnReadNoticeCountEvent
import com.veltadex.mentor.feature.notice.view.adapter.NoticeSummaryListAdapter
import com.veltadex.mentor.feature.notice.view.viewholder.NoticeSummaryViewHolder
import com.veltadex.mentor.mentorhornv1.Mentorhornv1NetManager
import com.veltadex.mentor.mentorhornv1.api.NOTICEApi
import com.veltadex.mentor.mentorhornv1.model.NoticeSummary

import java.lang.reflect.Type

import rx.Observable
import rx.schedulers.Schedulers

class NoticeSummaryListFragment : SingleDataListFragment<NoticeSummary, NoticeSummaryViewHolder>() {

    companion object {
        fun newInstance() = NoticeSummaryListFragment()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // viewScene is set before track() so the recorded view event carries this scene name.
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "消息中心"
            track()
        }
    }

    /**
     * Anonymous TypeToken subclasses keep the NoticeSummary type argument at runtime, which a
     * plain class literal would erase.
     */
    override fun getDataListDataHelperType(): Type =
            object : TypeToken<DataListDataHelper<NoticeSummary>>() {}.type

    override fun getPagerHelperType(): Type =
            object : TypeToken<PagerHelper<NoticeSummary>>() {}.type

    override fun createRecyclerAdapter(): SingleDataListAdapter<NoticeSummary, NoticeSummaryViewHolder> =
            NoticeSummaryListAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("消息中心")
        setRecyclerViewBackgroundResource(R.color.color_white)
    }

    /**
     * Only page and perPage are sent; the other four query arguments are passed as null.
     */
    override fun createRetrieveDataListObservable(page: Int?, perPage: Int?): Observable<List<NoticeSummary>> =
            Mentorhornv1NetManager.getInstance().create(NOTICEApi::class.java).getNoticesSummary(
                    null, null, page, perPage, null, null
            ).subscribeOn(Schedulers.io())

    override fun getViewLayoutId(): Int = R.layout.fragment_notice_summary_list

    override fun onDestroy() {
        super.onDestroy()
        // 通知重新获取未读消息数
        GKEventBus.post(RetrieveUnReadNoticeCountEvent())
    }

    override fun getNoDataHintCustomViewId(): Int = R.id.text_view_no_notice_summary_hint

}
