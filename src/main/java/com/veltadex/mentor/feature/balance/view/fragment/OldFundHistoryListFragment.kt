/*
 * Shows the user's manual-withdrawal fund history as a paged list that can be refreshed by
 * swiping, built on SingleDataListFragment and the older backend's UserFundHistory model. It
 * follows the same pattern as the automatic-withdrawal history list. The base class requests each
 * page through createRetrieveDataListObservable, and this class supplies the runtime generic types
 * for the data and pager helpers, plus the adapter, title and analytics scene. Unlike that list,
 * it sends failures to SimpleGKOldErrorHandler.
 */
package com.veltadex.mentor.feature.balance.view.fragment

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.fragment.SingleDataListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.balance.view.adapter.OldFundHistoryListAdapter
import com.veltadex.mentor.feature.balance.view.viewholder.OldFundHistoryViewHolder
import com.veltadex.mentor.feature.common.model.SimpleGKOldErrorHandler
import com.veltadex.mentor.mentorold.MentoroldNetManager
import com.veltadex.mentor.mentorold.api.OLDApi
import com.veltadex.mentor.mentorold.model.UserFundHistory
import java.lang.reflect.Type
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class OldFundHistoryListFragment : SingleDataListFragment<UserFundHistory, OldFundHistoryViewHolder>() {

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_swipe_refresh_list_simple
    }

    /**
     * Gson's anonymous TypeToken subclass keeps the generic argument UserFundHistory at runtime,
     * which a plain class literal would lose.
     */
    override fun getDataListDataHelperType(): Type = object : TypeToken<DataListDataHelper<UserFundHistory>>() {

    }.type

    override fun getPagerHelperType(): Type {
        return object : TypeToken<PagerHelper<UserFundHistory>>() {

        }.type
    }

    override fun createRecyclerAdapter(): SingleDataListAdapter<UserFundHistory, OldFundHistoryViewHolder> {
        // The adapter shares this fragment's dataHelper and analytics helper, so interactions with
        // list rows are tracked under the manual-withdrawal scene.
        return OldFundHistoryListAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // The scene name has to be set before track() so the event is recorded under this screen.
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "人工提现明细"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitle("明细")
        setRecyclerViewBackgroundResource(R.color.color_white)
    }

    override fun createRetrieveDataListObservable(page: Int?, perPage: Int?): Observable<List<UserFundHistory>> {
        // page and perPage pass straight through from the base class, and the two leading nulls
        // leave the older API's other filters unset. The request is subscribed on the IO scheduler
        // so the network call runs off the main thread.
        return MentoroldNetManager.getInstance()
                .create(OLDApi::class.java)
                .getUserFundHistoryList(null, null, page, perPage)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Errors from the older backend go to their own handler, which is given this fragment, instead
     * of the base class default.
     */
    override fun createErrorHandler(): Action1<Throwable> = SimpleGKOldErrorHandler(this)

    companion object {

        fun newInstance(): OldFundHistoryListFragment {
            return OldFundHistoryListFragment()
        }
    }
}
