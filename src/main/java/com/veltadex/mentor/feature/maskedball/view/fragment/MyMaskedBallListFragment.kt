/*
 * Loads and shows the current user's masked-ball entries by plugging into SingleDataListFragment.
 * The base class calls createRetrieveDataListObservable for the data, uses the two type tokens for
 * its data and pager helpers, and fills the list through MyMaskedBallListAdapter. The whole list
 * comes from one getUserTalks request, so there is no paging, and loadMoreData only ends the
 * loading state. The list is fetched again when the event bus delivers a PermissionGrantedEvent or
 * a CalendarPermissionEvent whose isGranted() is true.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.veltadex.mentor.R
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager as ApiClient
import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import androidx.core.content.ContextCompat as ColorResolver
import com.veltadex.mentor.common.view.adapter.SingleDataListAdapter
import com.veltadex.mentor.common.view.fragment.SingleDataListFragment
import com.veltadex.mentor.feature.maskedball.view.adapter.MyMaskedBallListAdapter
import com.veltadex.mentor.feature.maskedball.view.viewholder.MaskedBallViewHolder
import com.veltadex.mentor.module.flashtalk.chat.event.CalendarPermissionEvent
import com.veltadex.mentor.module.flashtalk.chat.event.PermissionGrantedEvent
import rx.Observable
import rx.schedulers.Schedulers
import java.lang.reflect.Type

class MyMaskedBallListFragment : SingleDataListFragment<MaskedBallItem, MaskedBallViewHolder>() {

    override fun getViewLayoutId(): Int = R.layout.fragment_my_masked_ball_list

    /**
     * start and limit are ignored. The request passes null and "all", so every entry comes back in
     * one response and runs on the io scheduler.
     */
    override fun createRetrieveDataListObservable(start: Int?, limit: Int?): Observable<List<MaskedBallItem>> {
        return ApiClient.getInstance().create(FlashTalkApi::class.java).getUserTalks(null, "all")
                .subscribeOn(Schedulers.io())
    }

    override fun getDataListDataHelperType(): Type {
        return MyMaskedBallDataTypeToken().type
    }

    override fun getPagerHelperType(): Type {
        return MyMaskedBallPagerTypeToken().type
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Sets scene and viewScene on the shared tracking helper before track(), so this screen
        // view is recorded with these values.
        SA_APP_VIEW_SCREEN_HELPER.also {
            it.scene = "快闪聊天"
            it.viewScene = "我的局"
        }.track()
    }

    override fun initSubscription() {
        super.initSubscription()

        addSubscription(bindFragment(EventBus.createObservable(PermissionGrantedEvent::class.java)).subscribe({
            refresh()
        }, DefaultErrorAction()))

        // Only granted calendar-permission events pass the filter and trigger a refresh. Denied
        // results leave the list as it is.
        addSubscription(bindFragment(EventBus.createObservable(CalendarPermissionEvent::class.java))
                .filter { it.isGranted()!! }
                .subscribe({
                    refresh()
                }, DefaultErrorAction()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("我的聚会")
        findViewById<ImageView>(R.id.image_view_nav_back)?.visibility = View.VISIBLE
        // context!! requires the fragment to be attached when initView runs.
        setRecyclerViewBackgroundColor(ColorResolver.getColor(context!!, R.color.common_background_color))
    }

    override fun loadMoreData() {
        // Stops the refresh and load-more indicators first, so the spinner does not hang. Then it
        // tells the user nothing more can load, since the single request already returned
        // everything.
        stopRefreshingAndLoadingMore()
        showShortToast("没有更多了")
    }

    override fun createRecyclerAdapter(): SingleDataListAdapter<MaskedBallItem, MaskedBallViewHolder> {
        // The adapter gets the same dataHelper the base class fills, plus the tracking helper and
        // pageId, so item events can be tracked against this page.
        return MyMaskedBallListAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER, pageId)
    }

    override fun getNoDataHintCustomViewId(): Int = R.id.view_empty_masked_ball

    companion object {
        fun newInstance() = MyMaskedBallListFragment()
    }
}
