package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.mentorflashtalkv1.Mentorflashtalkv1NetManager as UserApiClient
import com.veltadex.mentor.mentorflashtalkv1.api.UserInfoApi
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.maskedball.view.adapter.MaskedBallAdapter
import com.veltadex.mentor.feature.maskedball.view.helper.BottomBarHelper
import com.veltadex.mentor.feature.maskedball.view.helper.MaskedBallMenuHelper
import com.veltadex.mentor.feature.maskedball.view.helper.MaskedBallToolbarHelper
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager as ApiClient
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import com.veltadex.mentor.mentorflashtalkv2.api.MemberQuestionApi
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail
import com.veltadex.mentor.mentorflashtalkv2.model.Question as MemberQuestion
import com.veltadex.mentor.api.model.Topic
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.module.maskedball.data.event.DataUpdatedEvent
import com.veltadex.mentor.module.flashtalk.chat.event.PermissionGrantedEvent
import com.veltadex.mentor.module.maskedball.data.helper.MaskedBallDataHelper
import com.veltadex.mentor.module.maskedball.data.repository.TopicRepository
import rx.Observable
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * topic detail container and events handler
 */
class MaskedBallDetailFragment : FDFragment() {

    private var recyclerView: RecyclerView? = null
    private var toolbarHelper: MaskedBallToolbarHelper? = null
    private var maskedBallMenuHelper: MaskedBallMenuHelper? = null

    /**
     * When this is true, initView fills a recreated view from dataHelper with no new request, and
     * onResume skips the retry.
     */
    internal var isRetrieveDataSuccessfully = false
    internal var bottomBarHelper: BottomBarHelper? = null

    internal var dataHelper : MaskedBallDataHelper? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_masked_ball_detail
    }

    /**
     * get custom tag with topic id
     * @return custom tag
     */
    override fun getCustomTag(): String {
        // The topic id makes the tag differ for each topic, e.g.
        // "MaskedBallDetailFragment@topic:42". With no arguments it ends in "null".
        return MaskedBallDetailFragment::class.java.simpleName + "@topic:" + arguments?.getString(ARG_TOPIC_ID)
    }

    /**
     * init data from bundle
     * @param savedInstanceState bundle
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        /* initialize dataHelper */
        dataHelper = MaskedBallDataHelper()
        /* get topic-id and other arguments */
        val arguments = arguments
        // Without arguments the topic id stays unset, and retrieveTopicDetail then throws.
        if (arguments != null) {
            dataHelper?.setTopicId(arguments.getString(ARG_TOPIC_ID))
            dataHelper?.setApplicationId(arguments.getString(ARG_APPLICATION_ID))
        }
        /* init menu helper */
        maskedBallMenuHelper = MaskedBallMenuHelper(this, TAG)
        /* init toolbar helper */
        toolbarHelper = MaskedBallToolbarHelper(this)
    }

    /**
     * init subscriptions for events
     */
    override fun initSubscription() {
        super.initSubscription()
        maskedBallMenuHelper?.initSubscription()
        /* subscribe permission granted event */
        addSubscription(bindFragment(EventBus.createObservable(PermissionGrantedEvent::class.java))
                .subscribe(PermissionGrantedHandler(this), DefaultErrorAction()))
        /* subscribe data updated event */
        addSubscription(bindFragment(EventBus.createObservable(DataUpdatedEvent::class.java))
                .subscribe(DataUpdatedHandler(this), DefaultErrorAction()))
    }

    /**
     * init view components
     * @param savedInstanceState bundle
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        recyclerView = findViewById(R.id.recycler_view) as RecyclerView?
        recyclerView?.setHasFixedSize(true)
        /* bind event handler */
        toolbarHelper?.initView()
        /* init bottom bar helper */
        bottomBarHelper = BottomBarHelper(dataHelper, view)
        /* update view if data has retrieved */
        if (isRetrieveDataSuccessfully) updateView()
    }

    override fun onResume() {
        super.onResume()
        /* ensure view and data update for resumed fragment */
        if (!isRetrieveDataSuccessfully) // means retrieving data failed
            // Runs only while no retrieval has succeeded, so each resume after a failed load tries
            // again. It is bound to the fragment.
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe(ResumeRetrieveHandler(this), DefaultErrorAction()))
    }

    /**
     * retrieve fragment data
     */
    internal fun retrieveData() {
        // Nothing is requested without dataHelper. This guard also lets retrieveTopicDetail use !!
        // on dataHelper.
        if (dataHelper != null) {
            retrieveTopicAndMemberQuestions()
            retrieveAgeAndGender()
        }
    }

    /**
     * retrieve topic detail, application detail and member questions and combine them
     */
    private fun retrieveTopicAndMemberQuestions() {
        // The subscription is bound to the fragment. Failures go to ErrorHandler, not
        // DefaultErrorAction.
        addSubscription(
                bindFragment(Observable.zip(
                        retrieveTopicDetail(), retrieveApplicationDetail(), retrieveMemberQuestions(), DetailsCombiner
                ))
                        .doOnSubscribe(ShowLoadingAction(this))
                        .doAfterTerminate(HideLoadingAction(this))
                        .subscribe(TopicDataNextAction(this), ErrorHandler(this))
        )
    }

    /**
     * retrieve topic detail
     * @return topic detail observable
     */
    private fun retrieveTopicDetail(): Observable<Topic> {
        // The topic id is forced with !! here, unlike the safe call in retrieveMemberQuestions.
        return TopicRepository.getTopicDetail(dataHelper!!.getTopicId()!!) // fail on null topic-id
    }

    /**
     * retrieve application detail
     * @return application detail observable
     */
    private fun retrieveApplicationDetail(): Observable<ApplicationDetail> {
        /* skip application detail retrieving while no application is involved */
        return if (dataHelper != null && dataHelper!!.isApplicationAbsent()) {
            // Emits a single null instead of calling the API, so the consumer must accept a null
            // ApplicationDetail.
            Observable.just(null)
        } else {
            /* retrieving application detail */
            ApiClient.getInstance().create(FlashTalkApi::class.java)
                    .getApplicationDetail(null, dataHelper?.getApplicationId())
                    .subscribeOn(Schedulers.io())
        }
    }

    /**
     * retrieve member questions
     * @return member questions observable
     */
    private fun retrieveMemberQuestions(): Observable<List<MemberQuestion>> {
        // The topic id is passed with a safe call and may be null.
        return ApiClient.getInstance().create(MemberQuestionApi::class.java)
                .getMemberQuestions(null, dataHelper?.getTopicId())
                .subscribeOn(Schedulers.io())
    }

    /**
     * retrieve age and gender
     */
    private fun retrieveAgeAndGender() {
        // This is a separate subscription from the topic request, so a failure here goes only to
        // AgeGenderErrorAction.
        addSubscription(
                bindFragment(
                        UserApiClient.getInstance().create(UserInfoApi::class.java)
                                .getAgeAndGender(null).subscribeOn(Schedulers.io())
                ).subscribe(AgeGenderNextAction(this), AgeGenderErrorAction(this, this, true, true))
        )
    }

    /**
     * update view UI
     */
    internal fun updateView() {
        /* update toolbar */
        if (toolbarHelper != null) {
            // Both flags are null when dataHelper is null.
            toolbarHelper?.updateToolbar(dataHelper?.isToolbarPrimaryFlag() == true)
        }
        /* update menu by topic detail */
        updateMenuHelper()
        /* update recycler view */
        val adapter = recyclerView?.adapter
        if (adapter is MaskedBallAdapter) {
            // An existing adapter is refreshed in place. A new one is made only when none is set,
            // for example on a fresh view.
            adapter.updateContent() // adapter update content
        } else if (recyclerView != null) {
            // Needs dataHelper to be non-null, which initData ensures.
            recyclerView?.adapter = MaskedBallAdapter(dataHelper!!)
        }
        /* update bottom bar */
        bottomBarHelper?.update()
    }

    /**
     * update menu helper
     */
    private fun updateMenuHelper() {
        maskedBallMenuHelper?.apply {
            val password = dataHelper?.getTopic()?.getId()
            val detail = dataHelper?.getApplicationDetail()?.getDetail()
            val question = dataHelper?.getApplicationDetail()?.getId()
            val title   = dataHelper?.getTopic()?.getTitle()
            val description = dataHelper?.getTopic()?.getDescription()
            updateMenu(password, detail, null, title, description, question)
        }
    }

    /**
     * sa track event
     */
    internal fun sensorTrack() {
        SA_APP_VIEW_SCREEN_HELPER.let {
            it.scene = "快闪聊天"
            it.viewScene = "局介绍"
            /* track data */
            // Without an application the content fields come from the topic. With one, they come
            // from the application's topic info.
            val contentId = if (dataHelper?.isApplicationAbsent() == true) dataHelper?.getTopic()?.getId() else (dataHelper?.getApplicationDetail()?.getTopicInfo()?.getId())
            val contentTitle = if (dataHelper?.isApplicationAbsent() == true) dataHelper?.getTopic()?.getTitle() else (dataHelper?.getApplicationDetail()?.getTopicInfo()?.getTitle())
            /* call track event */
            it.track(newContentId = contentId, newContentName = contentTitle)
        }
    }

    /**
     * clear and reset data model
     */
    override fun clearData() {
        super.clearData()
        dataHelper?.clear()
        /* release menu helper */
        maskedBallMenuHelper = null
    }

    /**
     * clear all views
     */
    override fun clearView() {
        super.clearView()
        /* ensure release bottom bar helper */
        bottomBarHelper?.release()
        // Set to null after release, so a later update or clearView does not reach the released
        // helper.
        bottomBarHelper = null
    }

    companion object {

        const val TAG = "MaskedBallDetailFragment"

        private const val USER_NOT_FOUND = "user_not_found"

        private const val ARG_TOPIC_ID = "topic-id"
        private const val ARG_APPLICATION_ID = "application-id"

        /**
         * Exposes the factory as a static method for Java callers.
         */
        @JvmStatic
        fun newInstance(topicId: String, applicationId: String?, source: String?, sourceId: String?) =
                create(topicId, applicationId, source, sourceId)

        /**
         * create fragment with arguments
         * @param topicId topic id
         * @param applicationId application id
         * @param source           arguments source
         * @param sourceId         arguments source id
         * @return MaskedBallDetailFragment
         */
        fun create(
                topicId: String,
                applicationId: String? = null,
                source: String? = null,
                sourceId: String? = null
        ) = MaskedBallDetailFragment().apply {
            // The topic and application ids are added to the bundle built for source and sourceId,
            // so all of them travel in one arguments bundle.
            arguments = ArgumentsUtils.newArguments(source, sourceId, null, null, null, null).apply {
                putString(ARG_TOPIC_ID, topicId)
                putString(ARG_APPLICATION_ID, applicationId)
            }
        }
    }
}
