/*
 * Lists the chats the user started, filtered by the order type passed to newInstance.
 * BasicOrderListFragment asks createDataListObservable for pages, and this class supplies a
 * getSelfMeets request with that filter, plus a BaseOrderListAdapter over the same dataHelper.
 * initData must read the filter from arguments before createRecyclerAdapter runs, because the
 * adapter force-unwraps it. The go-to button posts BackToMainPagerFragmentEvent to GKEventBus.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.main.model.event.BackToMainPagerFragmentEvent
import com.veltadex.mentor.feature.me.view.adapter.BaseOrderListAdapter
import com.veltadex.mentor.feature.me.view.viewholder.BaseOrderViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv2.Mentormeetv2NetManager
import com.veltadex.mentor.mentormeetv2.api.MEETApi
import com.veltadex.mentor.mentormeetv2.model.Order
import rx.Observable
import rx.schedulers.Schedulers

/**
 * 我发起的约聊
 */
class UserOrderListFragment : BasicOrderListFragment() {

    /**
     * Set only from arguments in initData. It is null until then, or if the argument is missing.
     */
    private var orderTypeFilter: String? = null

    companion object {

        private const val ORDER_TYPE_FILTER = "order_type_filter"

        /**
         * Takes a non-null filter, so fragments built here always carry a value for
         * createRecyclerAdapter.
         */
        fun newInstance(orderTypeFilter: String): UserOrderListFragment {
            val fragment = UserOrderListFragment()
            val bundle = ArgumentsUtils.newArguments()
            bundle.putString(ORDER_TYPE_FILTER, orderTypeFilter)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createRecyclerAdapter(): SingleDataListAdapter<Order, BaseOrderViewHolder> {
        // The !! throws if orderTypeFilter was not read from arguments before this call.
        return BaseOrderListAdapter(dataHelper, false, orderTypeFilter!!, SA_APP_VIEW_SCREEN_HELPER)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            orderTypeFilter = it.getString(ORDER_TYPE_FILTER)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("发起的约聊")
        setRecyclerViewBackgroundResource(R.color.color_white)
        // Tags the go-to button for analytics. Its click only posts BackToMainPagerFragmentEvent,
        // and whatever listens on the bus handles the navigation.
        findViewById<TextView>(R.id.text_view_go_to).let {
            val map = hashMapOf<String, Any>()
            map["element_content"] = "找行家"
            AppClickUtils.bindSaAppViewScreenHelper(it, SA_APP_VIEW_SCREEN_HELPER, map)
            it.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    GKEventBus.post(BackToMainPagerFragmentEvent())
                }
            })
        }
    }

    /**
     * The page and perPage arguments from the base class are passed through unchanged and may be
     * null. The filter is the last argument, and the request runs on the io scheduler.
     */
    override fun createDataListObservable(page: Int?, perPage: Int?): Observable<List<Order>> {
        return Mentormeetv2NetManager.getInstance().create(MEETApi::class.java)
                .getSelfMeets(null, null, null, page, perPage, null, orderTypeFilter)
                .subscribeOn(Schedulers.io())
    }

    override fun getViewLayoutId(): Int = R.layout.fragment_user_order_list

}
