/*
 * Shows the user's automatic-withdrawal fund history as a paged list that can be refreshed by
 * swiping, built on SingleDataListFragment. The base class drives paging: it calls
 * createRetrieveDataListObservable for each page and passes the results through the data helper
 * and pager helper. This class supplies the runtime generic types of those helpers, along with the
 * adapter, title and analytics scene.
 */
package com.veltadex.mentor.feature.balance.view.fragment

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.fragment.SingleDataListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.balance.view.adapter.NewFundHistoryListAdapter
import com.veltadex.mentor.feature.balance.view.viewholder.NewFundHistoryViewHolder
import com.veltadex.mentor.mentorbankv1.MentorBankv1NetManager
import com.veltadex.mentor.mentorbankv1.api.SELFApi
import com.veltadex.mentor.mentorbankv1.model.FundHistory
import java.lang.reflect.Type
import rx.Observable
import rx.schedulers.Schedulers

class NewFundHistoryListFragment : SingleDataListFragment<FundHistory, NewFundHistoryViewHolder>() {

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_swipe_refresh_list_simple
    }

    /**
     * The anonymous TypeToken subclass keeps the full generic type DataListDataHelper<FundHistory>
     * at runtime, which a plain class literal would lose to erasure.
     */
    override fun getDataListDataHelperType(): Type = object : TypeToken<DataListDataHelper<FundHistory>>() {

    }.type

    override fun getPagerHelperType(): Type {
        return object : TypeToken<PagerHelper<FundHistory>>() {

        }.type
    }

    override fun createRecyclerAdapter(): SingleDataListAdapter<FundHistory, NewFundHistoryViewHolder> {
        // The adapter shares this fragment's dataHelper and analytics helper, so interactions with
        // list rows are tracked under this screen's scene.
        return NewFundHistoryListAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        SA_APP_VIEW_SCREEN_HELPER.viewScene = "自动提现明细"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The title is set after the base view is initialised, because the base class owns the
        // title view.
        setTitle("明细")
        setRecyclerViewBackgroundResource(R.color.color_white)
    }

    override fun createRetrieveDataListObservable(page: Int?, perPage: Int?): Observable<List<FundHistory>> {
        // page and perPage come straight from the base class, and the three leading nulls leave
        // the query's other filters unset. The request is subscribed on the IO scheduler so the
        // network call stays off the main thread, and failures go to the base class's default
        // error handler because none is overridden here.
        return MentorBankv1NetManager.getInstance()
                .create(SELFApi::class.java)
                .getSelfIncome(null, null, null, page, perPage)
                .subscribeOn(Schedulers.io())
    }

    companion object {

        fun newInstance(): NewFundHistoryListFragment {
            return NewFundHistoryListFragment()
        }
    }
}
