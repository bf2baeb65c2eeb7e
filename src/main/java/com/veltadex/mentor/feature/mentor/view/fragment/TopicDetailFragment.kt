/*
 * Shows one topic's detail in a pull-to-refresh list, with a bottom bar and a share button. A
 * refresh first loads the topic. It then loads, in parallel, meet duration settings, an
 * appointment limit, image info for each topic image and recommended topics, and copies all five
 * into one TopicDetailDataHelper that the adapter and bottom bar helper read from. Login, logout,
 * mentor binding and star-change events on GKEventBus trigger either a full refresh or a partial
 * view update. On state save the helper is written as JSON and the success flag as a boolean, and
 * initData restores both.
 */
package com.veltadex.mentor.feature.mentor.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.ZipData4
import com.veltadex.mentor.common.model.ZipData5
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.qiniu.ZHImageInfo
import com.veltadex.mentor.common.qiniu.retrieveQiniuImageInfo
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.WeixinShareBackEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.customerservice.model.event.BindRecommendedMentorListSuccessfullyEvent
import com.veltadex.mentor.feature.mentor.controller.helper.shareTopic
import com.veltadex.mentor.feature.mentor.view.adapter.TopicDetailAdapter
import com.veltadex.mentor.feature.mentor.view.datahelper.TopicDetailDataHelper
import com.veltadex.mentor.feature.mentor.view.event.MentorStarStatusChangedEvent
import com.veltadex.mentor.feature.mentor.view.helper.TopicDetailBottomBarHelper
import com.veltadex.mentor.feature.mentor.view.viewholder.topicdetail.TopicDetailMentorInfoViewHolder
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaAppShareUtils
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.AppointmentBoard
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.TOPICApi
import com.veltadex.mentor.mentorv1.model.TopicDetail
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action1
import rx.functions.Func4
import rx.schedulers.Schedulers

class TopicDetailFragment : FDSwipeRefreshListFragment<TopicDetailAdapter>() {

    /**
     * Read from the arguments; Bundle.getInt yields 0 when the key is absent, so a fragment not
     * built through newInstance requests topic 0.
     */
    private var topicId:Int? = null
    /**
     * Single holder of all loaded data: the same instance is handed to the adapter, filled in
     * place by each successful refresh and serialized on state save.
     */
    private var dataHelper: TopicDetailDataHelper? = null
    private var bottomBarHelper: TopicDetailBottomBarHelper? = null
    private var saMentorPageFrom: String? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setMode("refresh")

        arguments?.let {
            topicId = it.getInt(ARG_TOPIC_ID)
            saMentorPageFrom = it.getString(ARG_SA_MENTOR_PAGE_FROM)
        }
        // On recreation, a missing or unparsable helper string is only logged, and the null check
        // below then supplies an empty helper, so later code can rely on a non-null instance.
        savedInstanceState?.let {
            isRefreshDataSuccessfully = it.getBoolean("refresh-data-successfully-for-last-time")
            try {
                dataHelper = Gson().fromJson(it.getString("data-helper"),
                    object : TypeToken<TopicDetailDataHelper>() {}.type)
            } catch (e: Exception) {
                GKLog.d(TAG, e.message)
            }
        }
        if(dataHelper == null) {
            dataHelper = TopicDetailDataHelper()
        }
    }

    override fun initSubscription() {
        super.initSubscription()
        // Login, logout and mentor-list binding can change the self checks that decide which
        // follow-up requests run, so each of these events reloads everything.
        addSubscription(bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
            .subscribe(Action1({
                refresh()
            }), IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
            .subscribe(Action1({
                refresh()
            }), IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(BindRecommendedMentorListSuccessfullyEvent::class.java))
            .subscribe(Action1({
                refresh()
            }), IgnoreThrowableAction1()))
        // Only events for this topic's mentor apply; the star flag is written into the helper
        // first so that the view update below reads the new value.
        addSubscription(bindFragment(GKEventBus.createObservable(MentorStarStatusChangedEvent::class.java))
            .filter { it.mentorId == dataHelper?.topic?.mentor?.uid }
            .doOnNext {
                dataHelper?.updateMentorStarStatus(it.star)
            }
            .subscribe(Action1({
                updateMentorStarView()
            }), IgnoreThrowableAction1()))
        // Share results are broadcast to every page; matching on pageId keeps other pages from
        // showing this toast.
        addSubscription(bindFragment(GKEventBus.createObservable(WeixinShareBackEvent::class.java))
            .filter { pageId == it.targetPageId }
            .subscribe(Action1({
                showShortToast(it.errorMessage)
            }), IgnoreThrowableAction1()))
    }

    /**
     * Updates the star only on an on-screen mentor info row, and stops at the first such row
     * found.
     */
    private fun updateMentorStarView() {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstPosition = layoutManager.findFirstVisibleItemPosition()
            val lastPosition = layoutManager.findLastVisibleItemPosition()
            for (i in firstPosition..lastPosition) {
                (recyclerView.findViewHolderForAdapterPosition(i) as? TopicDetailMentorInfoViewHolder)?.let {
                    it.updateStarView(dataHelper?.topic?.mentor, true)
                    return
                }
            }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle(TOPIC_DETAIL_PAGE_TITLE)
        initShareButton()
        setRecyclerViewBackgroundColor(Color.WHITE)
        // The bottom bar is built from the fragment's root view and released again in clearView.
        bottomBarHelper = TopicDetailBottomBarHelper(view, saMentorPageFrom)
    }

    private fun initShareButton() {
        imageViewAction?.visibility = View.VISIBLE
        updateShareButtonEnable()
        imageViewAction?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.icon_share_black, null))
        imageViewAction?.setOnClickListener(object : GKOnClickListener(){
            override fun onClick(viewId: Int, view: View) {
                this@TopicDetailFragment.shareTopic(recyclerView, dataHelper?.topic)
                // When the topic or its id is null, id.toString() sends the text "null" to
                // tracking instead of failing.
                SaAppShareUtils.track(getViewScene(),
                    dataHelper?.topic?.mentor?.uid,
                    dataHelper?.topic?.mentor?.name,
                    dataHelper?.topic?.id.toString(),
                    dataHelper?.topic?.title,
                    "message"
                    )
            }

        })
    }

    /**
     * Sharing needs a loaded topic, so the button is enabled only after a refresh that completed;
     * a null flag and false both disable it.
     */
    private fun updateShareButtonEnable() {
        imageViewAction?.isEnabled = isRefreshDataSuccessfully == true
    }

    override fun createRecyclerAdapter(): TopicDetailAdapter {
        // Passes the helper instance itself, which retrieveAllData later fills in place before
        // notifying the adapter.
        return TopicDetailAdapter(dataHelper, SA_APP_VIEW_SCREEN_HELPER, saMentorPageFrom)
    }

    override fun onResume() {
        super.onResume()
        // Retries a failed or never-run load each time the page resumes, after a 300 ms delay.
        if (isRefreshDataSuccessfully != true) {
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                .subscribe(Action1({
                    refresh()
                }), IgnoreThrowableAction1()))
        }
    }

    override fun refreshData() {
        retrieveAllData()
    }

    /**
     * The topic must arrive first because every follow-up request depends on its mentor uid, id or
     * image list. zip emits once, after all four have emitted, so a failure in any one of them
     * fails the whole refresh and nothing is copied into the helper.
     */
    private fun retrieveAllData() {
        addSubscription(bindFragment(getTopicObservable()
            .flatMap { topicDetail ->
                return@flatMap Observable.zip(
                    getMeetDurationSettingListObservable(topicDetail),
                    getAppointmentLimitObservable(topicDetail),
                    getImageInfoListObservable(topicDetail),
                    getRelativeTopicListObservable(topicDetail),
                    Func4 { meetDurationSettingList: List<MeetDurationSettings>?,
                            appointmentLimit: Int?,
                            imageInfoList: List<ZHImageInfo>,
                            relativeTopicList: List<TopicDetail>? ->
                        ZipData4(
                            meetDurationSettingList,
                            appointmentLimit,
                            imageInfoList,
                            relativeTopicList,
                        )
                        // This last expression is the lambda's result; its data1 to data5 order is
                        // the order in which the subscriber copies the fields into the helper.
                        ZipData5(
                            topicDetail,
                            meetDurationSettingList,
                            appointmentLimit,
                            imageInfoList,
                            relativeTopicList
                        )
                    })
            })
            .doOnCompleted {
                // doOnCompleted and doOnError run before the terminate hook below, so
                // updateShareButtonEnable sees the outcome of this refresh.
                isRefreshDataSuccessfully = true
            }
            .doOnError {
                isRefreshDataSuccessfully = false
            }
            .doAfterTerminate {
                stopRefreshingAndLoadingMore()
                updateShareButtonEnable()
            }
            .subscribe(Action1({
                // onNext runs before doOnCompleted, so tracking and views are updated with the new
                // data while the success flag still holds the previous load's result.
                dataHelper?.let { dataHelper ->
                    dataHelper.topic = it.data1
                    dataHelper.meetDurationSettings = it.data2
                    dataHelper.appointmentLimit = it.data3
                    dataHelper.imageInfoList = it.data4
                    dataHelper.relativeTopicList = it.data5
                    postSensors()
                    updateViews()
                }
            }), SimpleGKErrorHandler(this)))
    }

    private fun getTopicObservable(): Observable<TopicDetail> {
        return Mentorv1NetManager.getInstance().create(TOPICApi::class.java).getTopics(topicId)
            .subscribeOn(Schedulers.io())
    }

    private fun getAppointmentLimitObservable(topicDetail: TopicDetail?): Observable<Int?> {
        // A mentor viewing their own topic gets no booking data; just(null) still emits once, so
        // the zip is not held up.
        return if (!AccountHelper.getInstance().isSelf(topicDetail?.mentor?.uid)) {
            Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java).getAppointmentInfo("meet_config")
                .subscribeOn(Schedulers.io())
                .map { it?.parse() }
        } else {
            Observable.just(null)
        }
    }

    private fun AppointmentBoard.parse(): Int? {
        // Takes the limit from the first board value only and scales it by 100, and toInt drops
        // any fraction left after scaling, so a value of 2 becomes 200. No values or a null limit
        // yield null.
        return this.values?.firstOrNull()?.appointmentLimit?.let {
            return (it * 100).toInt()
        }
    }

    private fun getMeetDurationSettingListObservable(topicDetail: TopicDetail?): Observable<List<MeetDurationSettings>?> {
        return if (!AccountHelper.getInstance().isSelf(topicDetail?.mentor?.uid)) {
            Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java).getMeetDurationSettings()
                .subscribeOn(Schedulers.io())
                .map { it?.values }
        } else {
            Observable.just(null)
        }
    }

    private fun getImageInfoListObservable(topicDetail: TopicDetail?): Observable<List<ZHImageInfo>> {
        // Null or empty URLs are skipped. concatMap keeps the info list in the same order as the
        // image list, and toList emits an empty list when there are no images, so the zip still
        // receives a value.
        return Observable.from(topicDetail?.images ?: emptyList())
            .filter { !it.isNullOrEmpty() }
            .concatMap {
                retrieveQiniuImageInfo(it)
            }
            .toList()
            .subscribeOn(Schedulers.io())
    }

    private fun getRelativeTopicListObservable(topicDetail: TopicDetail?): Observable<List<TopicDetail>?> {
        // No topic id means no request. Otherwise the first page of 20 recommendations for the
        // stored current_geo value is fetched and cut to RECOMMEND_TOPIC_COUNT_LIMIT (6). The
        // viewer's own topics again yield null.
        return topicDetail?.id?.let {
            if (!AccountHelper.getInstance().isSelf(topicDetail.mentor?.uid)) {
                Mentorv1NetManager.getInstance().create(TOPICApi::class.java)
                    .getTopicsRecommends(topicDetail.id, SharedPreferencesHelper.getString("current_geo", null), 1, 20)
                    .subscribeOn(Schedulers.io())
                    .map { it?.take(RECOMMEND_TOPIC_COUNT_LIMIT) }
            } else {
                Observable.just(null)
            }
        } ?: Observable.just(null)
    }

    private fun postSensors() {
        // Fills the shared screen-view helper with this topic's fields and sends it; a null
        // topicId is sent as the text "null".
        SA_APP_VIEW_SCREEN_HELPER.let {
            it.viewScene = getViewScene()
            it.tutorId = dataHelper?.topic?.mentor?.uid
            it.tutorName = dataHelper?.topic?.mentor?.name
            it.topicId = topicId.toString()
            it.track()
        }
    }

    private fun getViewScene(): String {
        // Chooses the scene label ("my topic" or "his topic") by comparing the logged-in account
        // uid with the mentor uid. If both uids are null they compare equal, and the own-topic
        // label is used.
        return if (AccountHelper.getInstance().getAccountDetail()?.uid == dataHelper?.topic?.mentor?.uid) "我的话题" else "他的话题"
    }

    private fun updateViews() {
        updateRecyclerView()
        updateBottomBar()
    }

    private fun updateRecyclerView() {
        (recyclerView?.adapter as? TopicDetailAdapter)?.notifyDataSetChangedManual()
    }

    private fun updateBottomBar() {
        dataHelper?.let {
            bottomBarHelper?.updateViews(
                it.topic,
                it.meetDurationSettings,
                it.appointmentLimit,
                SA_APP_VIEW_SCREEN_HELPER,
            )
        }
    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)
        val gson = Gson()
        // Stored as a plain boolean, so a null flag is restored as false and onResume will reload.
        outState?.putBoolean("refresh-data-successfully-for-last-time",
            isRefreshDataSuccessfully == true)
        // The whole helper, loaded data included, goes into the bundle as JSON for initData to
        // read back.
        outState?.putString("data-helper", gson.toJson(dataHelper))
    }

    override fun clearView() {
        super.clearView()
        // Releases the bottom bar helper's views and drops the reference, so a later initView
        // builds a fresh one.
        bottomBarHelper?.clearView()
        bottomBarHelper = null
    }

    override fun clearData() {
        super.clearData()
        dataHelper?.clearData()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_topic_detail
    }

    companion object {

        private const val TAG = "TopicDetailFragment"

        private const val ARG_TOPIC_ID = "topic-id"

        private const val ARG_SA_MENTOR_PAGE_FROM = "sa_mentor_page_from"

        private const val RECOMMEND_TOPIC_COUNT_LIMIT = 6

        const val TOPIC_DETAIL_PAGE_TITLE = "话题详情"

        @JvmStatic
        fun newInstance(topicId: Int,
                        saFrom: String? = null,
                        saFromCategory: String? = null,
                        saMentorPageFrom: String? = null): TopicDetailFragment {
            val fragment = TopicDetailFragment()
            // The bundle from ArgumentsUtils carries the two tracking sources; the topic id and
            // page-from are added on top under this class's own keys.
            fragment.arguments = ArgumentsUtils.newArguments(saFrom, saFromCategory, null, null, null, null).apply {
                putInt(ARG_TOPIC_ID, topicId)
                putString(ARG_SA_MENTOR_PAGE_FROM, saMentorPageFrom)
            }
            return fragment
        }
    }

}
