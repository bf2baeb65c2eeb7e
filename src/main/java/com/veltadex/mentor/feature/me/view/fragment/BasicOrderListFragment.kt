/*
 * Base for screens that list Order items. It binds SingleDataListFragment to Order and
 * BaseOrderViewHolder, and it supplies the layout, the empty-state view id and the Gson type
 * tokens for the parent's helpers. A subclass only writes createDataListObservable, and
 * createRetrieveDataListObservable forwards to it with the same page and perPage. Once the
 * parent's subscriptions exist, every MeetStatusChangedEvent on GKEventBus calls refresh.
 */
package com.veltadex.mentor.feature.me.view.fragment

import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.SingleDataListFragment
import com.veltadex.mentor.common.view.helper.PagerHelper
import com.veltadex.mentor.feature.me.view.viewholder.BaseOrderViewHolder
import com.veltadex.mentor.feature.meet.model.event.MeetStatusChangedEvent
import com.veltadex.mentor.mentormeetv2.model.Order

import java.lang.reflect.Type

import rx.Observable
import rx.functions.Action1

abstract class BasicOrderListFragment : SingleDataListFragment<Order, BaseOrderViewHolder>() {

    /**
     * The anonymous TypeToken subclass keeps the generic argument, so the returned Type is
     * DataListDataHelper<Order> rather than the raw class.
     */
    override fun getDataListDataHelperType(): Type = object : TypeToken<DataListDataHelper<Order>>() {}.type

    override fun getPagerHelperType(): Type = object : TypeToken<PagerHelper<Order>>() {}.type

    override fun getNoDataHintCustomViewId(): Int = R.id.constraint_empty_layout

    protected abstract fun createDataListObservable(page: Int?, perPage: Int?): Observable<List<Order>>

    override fun createRetrieveDataListObservable(page: Int?, perPage: Int?): Observable<List<Order>> = createDataListObservable(page, perPage)

    override fun getViewLayoutId(): Int = R.layout.fragment_user_order_list

    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(GKEventBus.createObservable(MeetStatusChangedEvent::class.java))
                .subscribe(
                        object : Action1<MeetStatusChangedEvent> {
                            override fun call(t: MeetStatusChangedEvent?) {
                                // Any meet status change reloads the list from the data source;
                                // errors on the event stream go to IgnoreThrowableAction1.
                                refresh()
                            }
                        },
                        IgnoreThrowableAction1())
        )

    }


}
