/*
 * Shows the signed-in account's own meet orders, filtered by the order type passed to newInstance.
 * The base class drives paging through createDataListObservable and renders the rows with the
 * adapter from createRecyclerAdapter. Both of these depend on orderTypeFilter, which initData
 * reads from the arguments. A button in the layout starts a chain of two requests: first it
 * fetches the mentor record for the current account's uid, then it builds a card image from that
 * record and shares it as a mini program. Each request is bound to the fragment and registered
 * with addSubscription.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.me.view.adapter.BaseOrderListAdapter
import com.veltadex.mentor.feature.me.view.viewholder.BaseOrderViewHolder
import com.veltadex.mentor.feature.mentor.view.helper.MentorShareHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv2.Mentormeetv2NetManager
import com.veltadex.mentor.mentormeetv2.api.MEETApi
import com.veltadex.mentor.mentormeetv2.model.Order
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.Mentor

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class MentorOrderListFragment : BasicOrderListFragment() {

    companion object {

        private const val ORDER_TYPE_FILTER = "order_type_filter"

        /**
         * This is the only path that stores ORDER_TYPE_FILTER, and createRecyclerAdapter needs
         * that value to be non-null.
         */
        fun newInstance(orderTypeFilter: String): MentorOrderListFragment {
            return MentorOrderListFragment().apply {
                arguments = ArgumentsUtils.newArguments().apply {
                    putString(ORDER_TYPE_FILTER, orderTypeFilter)
                }
            }
        }
    }

    private var orderTypeFilter: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.run {
            orderTypeFilter = getString(ORDER_TYPE_FILTER)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("收到的约聊")
        setRecyclerViewBackgroundResource(R.color.color_white)
        findViewById<TextView>(R.id.text_view_go_to).apply {
            // Tags the button for screen-view analytics, with "element_content" as the extra
            // property.
            AppClickUtils.bindSaAppViewScreenHelper(this, SA_APP_VIEW_SCREEN_HELPER, mapOf("element_content" to "邀请好友"))
            setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    // Tapping without a valid account does nothing and shows no prompt.
                    if (AccountHelper.getInstance().isAccountValid()) {
                        retrieveMentor()
                    }
                }
            })
        }
    }

    private fun retrieveMentor() {
        // The request runs on the io scheduler, and bindFragment ties delivery of its result to
        // this fragment.
        addSubscription(bindFragment(Mentorv1NetManager.getInstance()
                .create(MENTORApi::class.java)
                .getMentors(
                        null,
                        AccountHelper.getInstance().getAccountDetail().uid,
                        false
                )
                .subscribeOn(Schedulers.io())
        ).subscribe(Action1 {
            // A null mentor quietly skips sharing; errors from this call go to
            // SimpleGKErrorHandler instead.
            if (it != null) {
                shareMentor(mentor = it)
            }
        }, SimpleGKErrorHandler(this)))
    }

    private fun shareMentor(mentor: Mentor) {
        // The observable emits the card image as bytes; null bytes show the failure toast instead
        // of sharing.
        addSubscription(bindFragment(MentorShareHelper.getShareMentorObservable(mentor))
                .subscribe(Action1 {
                    if (it != null) {
                        // isSelf is true because the mentor fetched in retrieveMentor belongs to
                        // the signed-in account.
                        MentorShareHelper.shareMiniProgram(
                                isSelf = true,
                                cardImageByteArray = it,
                                mentor = mentor,
                                pageId = pageId
                        )
                    } else {
                        showShortToast("分享失败")
                    }
                }, SimpleGKErrorHandler(this)))
    }

    override fun createRecyclerAdapter(): SingleDataListAdapter<Order, BaseOrderViewHolder> {
        // The !! throws if the arguments carried no filter, for example when the fragment was not
        // built with newInstance.
        return BaseOrderListAdapter(dataHelper, true, orderTypeFilter!!, SA_APP_VIEW_SCREEN_HELPER)
    }

    /**
     * page and perPage come from the base class's paging; every query argument except those two
     * and the order type filter is null.
     */
    override fun createDataListObservable(page: Int?, perPage: Int?): Observable<List<Order>> {
        return Mentormeetv2NetManager.getInstance().create(MEETApi::class.java)
                .getSelfMeetsOrder(
                        null,
                        null,
                        null,
                        page,
                        perPage,
                        null,
                        orderTypeFilter
                )
                .subscribeOn(Schedulers.io())
    }


    override fun getViewLayoutId(): Int {
        return R.layout.fragment_mentor_order_list
    }
}
