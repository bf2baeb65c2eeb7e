/*
 * Shows the home tab's masked-ball list. refreshData fetches four sources in parallel: the guide
 * banner, the "all" talks, the "waiting" talks and the topic list from ChatInfoProvider. It then
 * merges whichever succeeded into one DataHelper, which the adapter also holds. Per-source success
 * flags are written by the stream callbacks in refreshData and read in updateDataHelper. Their
 * conjunction, refreshDataSuccessfullyForLastTime, decides whether onResume and bus events trigger
 * a new fetch. The DataHelper and that flag are saved as JSON and a boolean in saveInstanceState
 * and restored in initData.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager as BoardNetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi as BoardApi
import com.veltadex.mentor.mentorboardv1.model.MaskedBallGuide as GuideBanner
import com.veltadex.mentor.common.tools.ResultBundle
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper as PreferenceHolder
import androidx.core.content.ContextCompat as ColorResolver
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.feature.maskedball.view.adapter.MaskedBallListAdapter
import com.veltadex.mentor.feature.maskedball.view.dialog.MaskedBallGuideDialogFragment
import com.veltadex.mentor.feature.maskedball.view.viewholder.MaskedBallViewHolder
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager as ApiClient
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.api.model.MaskedBallItem
import com.veltadex.mentor.api.model.Topic as TopicItem
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent as LoginEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent as LogoutEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.module.flashtalk.chat.event.CalendarPermissionEvent
import com.veltadex.mentor.module.maskedball.base.event.ChatEndEvent
import com.veltadex.mentor.module.maskedball.base.event.ChatInfoUpdateEvent
import com.veltadex.mentor.module.maskedball.base.event.ConversationReadEvent
import com.veltadex.mentor.module.maskedball.base.event.MessageEvent
import com.veltadex.mentor.module.flashtalk.chat.event.PermissionGrantedEvent
import com.veltadex.mentor.feature.maskedball.model.event.TryMeEvent
import com.veltadex.mentor.module.maskedball.base.helper.DataHelper
import com.veltadex.mentor.module.maskedball.base.util.ChatInfoProvider
import com.veltadex.mentor.module.topic.base.event.TopicEvent
import rx.Observable
import rx.functions.Func4
import rx.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * 〈首页-快闪列表〉
 *
 */
class HomeMaskedBallListFragment :
        FDSwipeRefreshListFragment<MaskedBallListAdapter>() {

    companion object {

        private const val ARG_TAB_ID = "tab-id"
        private const val ARG_VIEWED_GUIDE_OUT_OF_APP = "viewed-guide-out-of-app"

        /**
         * 构建 [HomeMaskedBallListFragment] 对象。
         * @param tabId 用于标识页卡。
         * @param viewedGuideOutOfApp 是否查看外部引导。
         * @return com.veltadex.mentor.feature.maskedball.view.fragment.HomeMaskedBallListFragment 对象。
         */
        @JvmStatic
        fun newInstance(tabId: Int, viewedGuideOutOfApp: Boolean?): HomeMaskedBallListFragment {
            val bundle = Bundle()
            bundle.putInt(ARG_TAB_ID, tabId)
            // The LoginEvent filter in initSubscription compares against this literal, so changing
            // it here without changing it there stops login-triggered refreshes.
            bundle.putString("fragment-tag", "HomeMaskedBallListFragment")
            // A null argument leaves the key absent, and initData then reads it as false through
            // Bundle.getBoolean's default.
            viewedGuideOutOfApp?.let { bundle.putBoolean(ARG_VIEWED_GUIDE_OUT_OF_APP, it) }
            val fragment = HomeMaskedBallListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * True only when all four sources succeeded in the last refreshData; while true,
     * refreshAutomatically does nothing. Each event that needs fresh data resets it to false
     * first.
     */
    private var refreshDataSuccessfullyForLastTime = false
    /**
     * The same instance is passed to MaskedBallListAdapter in createRecyclerAdapter, so the
     * setters called in updateDataHelper change what the adapter renders.
     */
    private var dataHelper: DataHelper? = null

    /**
     * 标识页卡。
     */
    private var tabId: Int? = null

    /**
     * 是否查看外部引导。
     */
    private var viewedGuideOutOfApp: Boolean = false

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_mentor_homepage_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // 首先处理输入参数。
        tabId = arguments?.getInt(ARG_TAB_ID)
        // Bundle.getBoolean returns false when the key is missing, so the elvis only covers absent
        // arguments.
        viewedGuideOutOfApp = arguments?.getBoolean(ARG_VIEWED_GUIDE_OUT_OF_APP) ?: false

        // A fresh start builds an empty DataHelper; a recreation restores the values written by
        // saveInstanceState under the same keys.
        if (null == savedInstanceState) {
            mode = "refresh"
            refreshDataSuccessfullyForLastTime = false
            dataHelper = createDataListDataHelper()
        } else {
            val gson = Gson()
            var str: String?
            mode = savedInstanceState.getString("mode", "refresh")
            refreshDataSuccessfullyForLastTime = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false)

            try {
                str = savedInstanceState.getString("data-helper")
                // Gson.fromJson returns null for a null string, so a missing "data-helper" entry
                // also ends in the finally branch.
                dataHelper = gson.fromJson(str, getDataListDataHelperType())
            } catch (e: JsonSyntaxException) {
                // 缓存的数据无法解析时，在 finally 中重新创建。
            } finally {
                // Covers both a parse failure and a null result, so dataHelper is never left null
                // after initData.
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper()
                }
            }
        }
        // Applied on both paths because the restored JSON may carry an old value and a new
        // instance carries none.
        dataHelper?.viewedGuideOutOfApp = viewedGuideOutOfApp
    }

    /**
     * Events fall into two groups: most reset the success flag and refetch everything, while read,
     * chat-end, message and calendar events only repaint rows already on screen.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(EventBus.createObservable(LoginEvent::class.java))
                .filter(fun(event: LoginEvent): Boolean {
                    // Compares this fragment's own argument rather than a field of the event, so
                    // every instance built by newInstance passes.
                    return "HomeMaskedBallListFragment" == arguments?.getString("fragment-tag")
                })
                .subscribe({
                    refreshDataSuccessfullyForLastTime = false
                    refreshAutomatically()
                }, DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.createObservable(LogoutEvent::class.java))
                .subscribe({
                    refreshDataSuccessfullyForLastTime = false
                    refreshAutomatically()
                }, DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.createObservable(PermissionGrantedEvent::class.java))
                .subscribe({
                    refreshDataSuccessfullyForLastTime = false
                    refreshAutomatically()
                }, DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.createObservable(TopicEvent::class.java))
                .filter(fun(event: TopicEvent): Boolean {
                    // Unlike the login filter, this one checks the tag carried by the event.
                    return "HomeMaskedBallListFragment" == event.fragmentTag
                })
                .subscribe({
                    refreshDataSuccessfullyForLastTime = false
                    refreshAutomatically()
                }, DefaultErrorAction()))
        // 监听会话未读
        addSubscription(bindFragment(EventBus.createObservable(ConversationReadEvent::class.java))
                .subscribe({
                    updateUnreadMsgView()
                }, DefaultErrorAction()))
        // 监听快闪聊天结束
        addSubscription(bindFragment(EventBus.createObservable(ChatEndEvent::class.java))
                .subscribe({
                    updateTalkingStatus()
                }, DefaultErrorAction()))
        // 监听进入快闪聊天
        addSubscription(bindFragment(EventBus.createObservable(TryMeEvent::class.java))
                .subscribe({
                    refreshDataSuccessfullyForLastTime = false
                    refreshAutomatically()
                }, DefaultErrorAction()))
        // 监听群信息更新
        addSubscription(bindFragment(EventBus.createObservable(ChatInfoUpdateEvent::class.java))
                .subscribe({
                    refreshDataSuccessfullyForLastTime = false
                    refreshAutomatically()
                }, DefaultErrorAction()))
        // 监听群通知
        addSubscription(bindFragment(EventBus.createObservable(MessageEvent::class.java))
                .subscribe({
                    updateTalkingStatus()
                    updateUnreadMsgView()
                }, DefaultErrorAction()))
        // 监听日历权限
        addSubscription(bindFragment(EventBus.createObservable(CalendarPermissionEvent::class.java))
                .filter(fun(event: CalendarPermissionEvent): Boolean {
                    return "HomeMaskedBallListFragment" == event.fragmentTag
                })
                .subscribe({
                    updateRecyclerView()
                }, DefaultErrorAction()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val backBt = findViewById<ImageView>(R.id.iv_title_back)
        if (null != backBt) {
            backBt.visibility = View.GONE
        }
        // Requires the fragment to be attached, otherwise context!! throws.
        setRecyclerViewBackgroundColor(ColorResolver.getColor(context!!, R.color.product_background_color))
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment skips the check; it runs again on the next resume while visible.
        if (isVisible) {
            refreshAutomatically()
        }
    }

    private fun refreshAutomatically() {
        // 上次未能成功刷新时才重新请求数据。
        if (!refreshDataSuccessfullyForLastTime) {
            // Runs refreshData from a zero-delay timer whose subscription is bound to the fragment
            // and tracked by addSubscription, instead of calling it inline.
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe({ refreshData() }, DefaultErrorAction()))
        }
    }

    /**
     * 上次是否成功获取引导。
     */
    private var retrieveGuideBannerSuccessfullyForLastTime = false

    /**
     * Emits null, which refreshData counts as success, when the banner was already shown or the
     * guide was viewed outside the app. Otherwise it takes the first of the response's values.
     */
    private fun retrieveGuideBanner(): Observable<GuideBanner?> {

        if (PreferenceHolder.getBoolean("has_shown_guide_banner", false) || viewedGuideOutOfApp) {
            return Observable.just(null)
        }

        val api = BoardNetManager.getInstance().create(BoardApi::class.java)
        return api.maskedBallGuideWebUrl
                .subscribeOn(Schedulers.io())
                .map { guideBanners -> guideBanners?.values?.firstOrNull() }
    }

    /**
     * 上次是否成功获取全部快闪。
     */
    private var retrieveAllApplicationListSuccessfullyForLastTime = false

    private fun retrieveAllApplicationList(): Observable<List<MaskedBallItem>?> {
        val value = PreferenceHolder.getBoolean("has_shown_guide_banner", false)
        val accountHelper = AccountHelper.getInstance()
        // Requests the "all" list only when the account is valid, has_shown_guide_banner is false
        // and viewedGuideOutOfApp is false. For example, a logged-in user who has already seen the
        // banner gets null here.
        return if (!(!accountHelper.isAccountValid() || value || viewedGuideOutOfApp)) {
            ApiClient.getInstance().create(FlashTalkApi::class.java)
                    .getUserTalks(null, "all")
                    .subscribeOn(Schedulers.io())
        } else {
            Observable.just(null)
        }
    }

    /**
     * 上次是否成功获取话题列表。
     */
    private var retrieveTopicListSuccessfullyForLastTime = false
    private fun createDataListDataHelper(): DataHelper {
        return DataHelper()
    }

    private fun getDataListDataHelperType(): Type {
        return object : TypeToken<DataHelper?>() {}.type
    }

    private fun readHasMaskedBallGuideShowedFromSP(): Boolean {
        // This key is separate from has_shown_guide_banner, which gates the banner and the "all"
        // list.
        val key = "has_masked_ball_guide_showed_v1"
        return PreferenceHolder.getBoolean(key, false)
    }

    // 上次是否成功获取我参与的快闪。
    private var retrieveApplicationListSuccessfullyForLastTime = false
    private fun retrieveApplicationList(): Observable<List<MaskedBallItem>?> {
        val accountHelper = AccountHelper.getInstance()
        // Without a valid account, null is emitted instead of a request and counted as a
        // successful fetch.
        return if (!accountHelper.isAccountValid()) {
            Observable.just(null)
        } else {
            ApiClient.getInstance().create(FlashTalkApi::class.java)
                    .getUserTalks(null, "waiting")
                    .subscribeOn(Schedulers.io())
        }
    }

    override fun refreshData() {
        // Each source replaces errors with null, so one failure cannot end the combined stream.
        // The doOnNext and doOnError flags record which sources really succeeded. combineLatest
        // emits only after all four have produced a value.
        addSubscription(bindFragment(Observable.combineLatest(
                retrieveGuideBanner()
                        .doOnNext { retrieveGuideBannerSuccessfullyForLastTime = true }
                        .doOnError { retrieveGuideBannerSuccessfullyForLastTime = false }
                        .onErrorReturn { null },
                retrieveAllApplicationList()
                        .doOnNext { retrieveAllApplicationListSuccessfullyForLastTime = true }
                        .doOnError { retrieveAllApplicationListSuccessfullyForLastTime = false }
                        .onErrorReturn { null },
                retrieveApplicationList()
                        .doOnNext { retrieveApplicationListSuccessfullyForLastTime = true }
                        .doOnError { retrieveApplicationListSuccessfullyForLastTime = false }
                        .onErrorReturn { null },
                ChatInfoProvider.getInstance()
                        .doOnNext { retrieveTopicListSuccessfullyForLastTime = true }
                        .doOnError { retrieveTopicListSuccessfullyForLastTime = false }
                        .onErrorReturn { null },
                Func4 { guideBanner: GuideBanner?, allApplicationList: List<MaskedBallItem>?, applicationList: List<MaskedBallItem>?, topicList: List<TopicItem>? ->
                    ResultBundle(guideBanner, allApplicationList, applicationList, topicList)
                }))
                .doOnTerminate { showMaskedBallGuideIfNeeded() }
                .subscribe({ result ->
                    updateDataHelper(result)
                    // Reports the screen view after the data update, only when the combined stream
                    // emits a value.
                    sensorTrack()
                }, ErrorHandler(this)))
    }

    private fun sensorTrack() {
        SA_APP_VIEW_SCREEN_HELPER.apply {
            scene = "快闪聊天"
            viewScene = "快闪_首页"
            track()
        }
    }

    /**
     * 第一次展示时，弹出引导提示。
     */
    private fun showMaskedBallGuideIfNeeded() {
        // Called from doOnTerminate, so it runs after every refresh, whether it succeeded or
        // failed.
        if (viewedGuideOutOfApp) {
            return
        }

        // This method never writes the key it reads, so the dialog appears after each refresh
        // until has_masked_ball_guide_showed_v1 becomes true.
        val viewed = readHasMaskedBallGuideShowedFromSP()
        if (viewed) {
            return
        }

        val fragment = MaskedBallGuideDialogFragment.create()
        fragment.show()
    }

    private fun updateDataHelper(result: ResultBundle<GuideBanner?, List<MaskedBallItem>?, List<MaskedBallItem>?, List<TopicItem>?>) {
        // All four must succeed. If only the banner fails, this stays false and the next onResume
        // or event refetches all four sources.
        refreshDataSuccessfullyForLastTime = retrieveGuideBannerSuccessfullyForLastTime && retrieveAllApplicationListSuccessfullyForLastTime && retrieveApplicationListSuccessfullyForLastTime && retrieveTopicListSuccessfullyForLastTime
        setRefreshDataSuccessfully(refreshDataSuccessfullyForLastTime)
        if (dataHelper != null) {
            // Each part is overwritten only when its source succeeded, so a failed source keeps
            // the previously cached data.
            if (retrieveGuideBannerSuccessfullyForLastTime) {
                dataHelper!!.setGuideBanner(result.first)
            }
            if (retrieveAllApplicationListSuccessfullyForLastTime) {
                // A list that is not a MutableList at runtime is passed on as null.
                dataHelper!!.setAllApplicationList(result.second as? MutableList<MaskedBallItem>)
            }
            if (retrieveApplicationListSuccessfullyForLastTime) {
                dataHelper!!.setApplicationList(result.third as? MutableList<MaskedBallItem>)
            }
            if (retrieveTopicListSuccessfullyForLastTime) {
                dataHelper!!.setTopicList(result.fourth as? MutableList<TopicItem>)
            }
        }
        // Re-renders if at least one part may have changed; when all four failed, the list is left
        // as it was.
        if (retrieveGuideBannerSuccessfullyForLastTime || retrieveAllApplicationListSuccessfullyForLastTime || retrieveApplicationListSuccessfullyForLastTime || retrieveTopicListSuccessfullyForLastTime) {
            updateRecyclerView()
        }
    }

    /**
     * 尝试重新渲染 RecyclerView。
     */
    private fun updateRecyclerView() {
        // Both can be null before the view is built, when bus events may already arrive.
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter.refreshItems()
        }
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val gson = Gson()
        outState.putString("mode", mode)
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime)
        // A null dataHelper is saved as the JSON "null", which restores as null and is rebuilt in
        // initData.
        outState.putString("data-helper", gson.toJson(dataHelper))
    }

    override fun createRecyclerAdapter(): MaskedBallListAdapter {
        return MaskedBallListAdapter(dataHelper, pageId)
    }

    /**
     * 尝试更新快闪状态
     */
    private fun updateTalkingStatus() {
        if (recyclerView == null || recyclerAdapter == null) {
            return
        }
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // On an empty list both positions are NO_POSITION, so the range is just -1.
            // findViewHolderForAdapterPosition(-1) returns null and nothing is updated.
            for (i in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()) {
                val holder = recyclerView.findViewHolderForAdapterPosition(i)
                if (holder is MaskedBallViewHolder) {
                    holder.updateStatus()
                    // Only the first visible MaskedBallViewHolder is refreshed; later ones in the
                    // range are skipped.
                    break
                }
            }
        }
    }

    /**
     * 尝试更新快闪未读数
     */
    private fun updateUnreadMsgView() {
        if (recyclerView == null || recyclerAdapter == null) {
            return
        }
        if (recyclerView.layoutManager is LinearLayoutManager) {
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Same scan as updateTalkingStatus: the first visible MaskedBallViewHolder gets
            // updateStatus.
            for (i in layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()) {
                val holder = recyclerView.findViewHolderForAdapterPosition(i)
                if (holder is MaskedBallViewHolder) {
                    holder.updateStatus()
                    break
                }
            }
        }
    }
}
