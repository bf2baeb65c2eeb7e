/*
 * Shows one mentor's profile page. On resume, until a load succeeds, it waits 300 ms and then
 * fetches five things in parallel: the mentor, the first comments, an appointment board, meet
 * duration settings and similar mentors. Once all five arrive it stores them in a
 * MentorInfoDataHelper, then looks up image info for the introduction and achievement pictures
 * before drawing. That one data helper is created in initData and handed to the toolbar, top-image
 * and bottom-bar helpers and the adapter, so they all read the same state. Event-bus subscriptions
 * either reload everything or patch single rows.
 */
package com.veltadex.mentor.feature.mentor.view.fragment

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.ZipData5
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.qiniu.ZHImageInfo
import com.veltadex.mentor.common.qiniu.retrieveQiniuImageInfo
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.LoginSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.LogoutSuccessfullyEvent
import com.veltadex.mentor.feature.common.model.event.WeixinShareBackEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.customerservice.model.event.BindRecommendedMentorListSuccessfullyEvent
import com.veltadex.mentor.feature.me.model.event.RefreshReviewStatusEvent
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.feature.mentor.view.adapter.MentorInfoAdapter
import com.veltadex.mentor.feature.mentor.view.datahelper.MentorInfoDataHelper
import com.veltadex.mentor.feature.mentor.view.event.MentorStarStatusChangedEvent
import com.veltadex.mentor.feature.mentor.view.event.PostLikeCommentSuccessfullyEvent
import com.veltadex.mentor.feature.mentor.view.event.ShareEvent
import com.veltadex.mentor.feature.mentor.view.helper.MentorExceptedInfoHelper
import com.veltadex.mentor.feature.mentor.view.helper.MentorInfoBottomBarHelper
import com.veltadex.mentor.feature.mentor.view.helper.MentorInfoToolbarHelper
import com.veltadex.mentor.feature.mentor.view.helper.MentorInfoTopImgHelper
import com.veltadex.mentor.feature.mentor.view.helper.MentorReviewStatusHelper
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.AppointmentBoard
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettingsBoard
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.COMMENTApi
import com.veltadex.mentor.mentormeetv1.model.CommentDetail
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.MentorLite
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

// 个人名片
class MentorInfoFragment : FDFragment() {
    
    override fun getBackViewId(): Int = R.id.iv_btn_back
    
    override fun getBackHomeViewId(): Int = R.id.iv_btn_back_home
    
    @LayoutRes
    override fun getViewLayoutId(): Int = R.layout.fragment_mentor_info_new
    
    /**
     * Created in initData, before any view exists, and shared by reference with every helper and
     * the adapter; replacing it would leave them pointing at the old instance.
     */
    private var dataHelper: MentorInfoDataHelper? = null
    private var recyclerView: RecyclerView? = null
    private var toolbarHelper: MentorInfoToolbarHelper? = null
    private var topImgHelper: MentorInfoTopImgHelper? = null
    private var bottomBarHelper: MentorInfoBottomBarHelper? = null
    private var mentorReviewStatusHelper: MentorReviewStatusHelper? = null
    private var exceptedInfoHelper: MentorExceptedInfoHelper? = null
    
    /**
     * Set true when the whole load chain completes and false on error. It stops onResume from
     * reloading and lets initView redraw from stored data when the view is recreated.
     */
    private var isRetrieveDataSuccessfully = false
    
    /**
     * Bundle.getInt returns 0 when the key is missing, so a fragment built without a topic gets
     * targetTopicId 0, not null.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        dataHelper = MentorInfoDataHelper()
        arguments?.let {
            dataHelper?.mentorId = it.getString(MENTOR_ID)
            dataHelper?.targetTopicId = it.getInt(ARG_TARGET_TOPIC_ID)
        }
        // These two helpers need only the fragment and the data helper, so they are built here and
        // survive clearView. Helpers that need the inflated view are built in initView.
        topImgHelper = MentorInfoTopImgHelper(this, dataHelper!!)
        toolbarHelper = MentorInfoToolbarHelper(this, dataHelper!!)
    }
    
    override fun clearData() {
        super.clearData()
        dataHelper?.clearData()
        mentorReviewStatusHelper?.clearData()
    }
    
    /**
     * Every stream is wrapped in bindFragment and added with addSubscription, tying it to the
     * fragment's lifecycle. The like handler drops events for comments not in the loaded list and
     * drops null results from handleCommentLike, so updateItemView always gets a comment.
     */
    override fun initSubscription() {
        super.initSubscription()
        
        // 处理评论点赞事件
        addSubscription(bindFragment(GKEventBus.createObservable(PostLikeCommentSuccessfullyEvent::class.java))
                .filter { event -> dataHelper?.dataList?.firstOrNull { it?.id == event.commentId } != null }
                .map { event -> dataHelper?.handleCommentLike(event.commentId, event.isLiked) }
                .filter { it != null }
                .subscribe({ updateItemView(it!!) }, IgnoreThrowableAction1()))
        
        // 处理微信分享页返回事件
        addSubscription(bindFragment(GKEventBus.createObservable(WeixinShareBackEvent::class.java))
                .filter { pageId == it.targetPageId }
                .subscribe({ showShortToast(it.errorMessage) }, IgnoreThrowableAction1()))
        
        // 处理行家审核状态刷新事件
        addSubscription(bindFragment(GKEventBus.createObservable(RefreshReviewStatusEvent::class.java))
                .filter { dataHelper?.mentorId == it.mentorId }
                .subscribe({ retrieveData() }, IgnoreThrowableAction1()))
        
        // Share requests count only when they come from this page, and are ignored until the
        // mentor has loaded.
        addSubscription(bindFragment(GKEventBus.createObservable(ShareEvent::class.java))
                .filter { pageId == it.sourcePageId }
                .subscribe({ event ->
                    dataHelper?.mentor?.let {
                        bottomBarHelper?.shareMentor(pageId, it, event.channel, MentorUtils.isHostVision(it))
                    }
                }, IgnoreThrowableAction1()))
        
        // doOnNext writes the new star state into the data helper first, so updateLikeMentorView
        // reads the changed value.
        addSubscription(bindFragment(GKEventBus.createObservable(MentorStarStatusChangedEvent::class.java))
                .filter { it.mentorId == dataHelper?.mentorId }
                .doOnNext { dataHelper?.handleStarMentor(it.star) }
                .subscribe({
                    dataHelper?.mentor?.let {
                        bottomBarHelper?.updateLikeMentorView(it, true)
                    }
                }, IgnoreThrowableAction1()))
        
        // Login, logout and list binding can change whether the page is the user's own and what it
        // shows, so each triggers a full reload.
        addSubscription(bindFragment(GKEventBus.createObservable(LoginSuccessfullyEvent::class.java))
                .subscribe({ retrieveData() }, IgnoreThrowableAction1()))
        
        addSubscription(bindFragment(GKEventBus.createObservable(LogoutSuccessfullyEvent::class.java))
                .subscribe({ retrieveData() }, IgnoreThrowableAction1()))
        
        addSubscription(bindFragment(GKEventBus.createObservable(BindRecommendedMentorListSuccessfullyEvent::class.java))
                .subscribe({ retrieveData() }, IgnoreThrowableAction1()))
    }
    
    /**
     * Runs after initData, so topImgHelper and toolbarHelper already exist here.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
       
        topImgHelper?.initView()

        toolbarHelper?.initView()
        
        // 初始化 recycler view
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.apply {
            // Turning off change animations keeps the notifyItemChanged calls from like events
            // from cross-fading the row.
            setHasFixedSize(true)
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }
        // The bottom bar, review-status and exception helpers take the inflated view, so they are
        // rebuilt every time the view is created.
        bottomBarHelper = MentorInfoBottomBarHelper(this, dataHelper, SA_APP_VIEW_SCREEN_HELPER, view)
        mentorReviewStatusHelper = MentorReviewStatusHelper(view)
        // The callback lets exceptedInfoHelper close the page itself.
        exceptedInfoHelper = MentorExceptedInfoHelper(view, {
            back()
        })
        // After a rotation or view recreation, the stored data is drawn again without a new
        // request.
        if (isRetrieveDataSuccessfully) {
            updateView()
        }
    }
    
    override fun onResume() {
        super.onResume()
        // After one successful load, later resumes do not fetch again; only events trigger
        // reloads.
        if (!isRetrieveDataSuccessfully) {
            // 延迟 300 毫秒后获取数据
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe({ retrieveData() }, IgnoreThrowableAction1()))
        }
        
    }
    
    /**
     * Refreshes the review-status view for the user's own page when hidden. This uses the same
     * draft rule as updateView: isDraft true with status "pending" shows "draft", while isDraft
     * false with "pending" keeps "pending".
     */
    override fun onHide() {
        super.onHide()
        if (isSelf()) {
           val isDraft = dataHelper?.mentor?.isDraft ?: false
            val reviewStatus = if (isDraft && dataHelper?.mentor?.reviewStatus == "pending") {
                "draft"
            } else {
                dataHelper?.mentor?.reviewStatus
            }
            val reviewRemark = dataHelper?.mentor?.reviewRemark
            mentorReviewStatusHelper?.updateView(reviewStatus, reviewRemark, isDraft)
        }
        
    }
    
    /**
     * The first call creates the adapter. Later calls tell the existing adapter to rebuild its
     * items from the data helper.
     */
    private fun updateRecyclerView() {
        val adapter = recyclerView?.adapter as? MentorInfoAdapter
        if (adapter == null) {
            recyclerView?.adapter = MentorInfoAdapter(context!!, dataHelper!!, SA_APP_VIEW_SCREEN_HELPER)
        } else {
            adapter.updateItemInfoListManually()
        }
    }
    
    /**
     * Redraws only the row holding this comment. Nothing happens if the adapter or its position is
     * missing.
     */
    private fun updateItemView(commentDetail: CommentDetail) {
        val adapter = recyclerView?.adapter as? MentorInfoAdapter
        adapter?.getCommentPosition(commentDetail)?.let { index ->
            adapter.notifyItemChanged(index)
        }
    }
    
    /**
     * zip emits only when all five sources have emitted, and each source subscribes on the io
     * scheduler, so the requests run concurrently. An error in any one fails the whole chain, goes
     * to SimpleGKErrorHandler and leaves the flag false.
     */
    private fun retrieveData() {
        addSubscription(bindFragment(Observable.zip(
                retrieveMentor(dataHelper?.targetTopicId),
                getCommentDetailsObservable(),
                retrieveBigOrderInfo(),
                retrieveMeetDurationSettingsList(),
                retrieveRecommendMentorList(),
                { mentor, commentDetailList, appointmentBoard, meetDurationSettingsList, recommendedMentorList ->
                    ZipData5(mentor, commentDetailList, appointmentBoard, meetDurationSettingsList, recommendedMentorList)
                }
        )).doOnNext {
                    dataHelper?.mentor = it.data1
                    // as? gives null instead of throwing if the result is not a MutableList.
                    dataHelper?.dataList = it.data2 as? MutableList<CommentDetail>
                    dataHelper?.meetDurationSettings = it.data4?.values
                    // parseBoard runs after mentor is stored but does not depend on it.
                    parseBoard(it.data3)
                    dataHelper?.recommendedMentorList = it.data5
                }
                .flatMap { retrieveImageInfo() }
                .doOnNext {
                    // retrieveImageInfo is built inside flatMap, so the URL lists are read from
                    // the data helper only after the zip results have been stored. Null image
                    // infos are dropped here.
                    dataHelper!!.introductionImages = it.data1?.filterNotNull()
                    dataHelper!!.achievementImages = it.data2?.filterNotNull()
                }
                .doOnCompleted { isRetrieveDataSuccessfully = true }
                .doOnError { isRetrieveDataSuccessfully = false}
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // saPV runs before updateView on the main thread. Both depend on the mentor
                    // fields stored above.
                    saPV()
                    updateView()
                }, SimpleGKErrorHandler(this)))
    }
    
    /**
     * When exceptedInfoHelper reports that it has handled this mentor, the normal toolbar, list
     * and bottom bar are left untouched.
     */
    private fun updateView() {
        if (exceptedInfoHelper?.updateView(dataHelper?.mentor) == true) {
            return
        }
        toolbarHelper?.updateView()
        topImgHelper?.updateView()
        updateRecyclerView()
        bottomBarHelper?.updateViews()
        if (isSelf()) {
            val isDraft = dataHelper?.mentor?.isDraft ?: false
            val reviewStatus = if (isDraft && dataHelper?.mentor?.reviewStatus == "pending") "draft" else dataHelper?.mentor?.reviewStatus
            val reviewRemark = dataHelper?.mentor?.reviewRemark
            mentorReviewStatusHelper?.updateView(reviewStatus, reviewRemark, isDraft)
        }
    }
    
    /**
     * Runs both image lookups in parallel. data1 holds the introduction results and data2 the
     * achievement results.
     */
    private fun retrieveImageInfo(): Observable<ZipData2<List<ZHImageInfo?>, List<ZHImageInfo?>>> {
        return Observable.zip(
                retrieveIntroductionImageInfo(),
                retrieveAchievementImageInfo(),
                { introductionImages, achievementImages -> ZipData2(introductionImages, achievementImages) })
                .subscribeOn(Schedulers.io())
    }
    
    /**
     * Only http and https URLs are looked up. concatMap fetches them one at a time in list order.
     * toList emits one list at the end, which is empty if no URL passes.
     */
    private fun retrieveIntroductionImageInfo(): Observable<List<ZHImageInfo?>> {
        return Observable.from(dataHelper!!.getIntroductionImageUrlList())
                .filter { it.startsWith("https://") || it.startsWith("http://") }
                .concatMap { retrieveQiniuImageInfo(it) }
                .observeOn(Schedulers.io())
                .toList()
                .subscribeOn(Schedulers.io())
    }
    
    /**
     * Same pipeline as the introduction images, over the achievement URL list.
     */
    private fun retrieveAchievementImageInfo(): Observable<List<ZHImageInfo?>> {
        return Observable.from(dataHelper!!.getAchievementImageUrlList())
                .filter { it.startsWith("https://") || it.startsWith("http://") }
                .concatMap { retrieveQiniuImageInfo(it) }
                .observeOn(Schedulers.io())
                .toList()
                .subscribeOn(Schedulers.io())
    }
    
    /**
     * Only the first board value is read; an empty or null list leaves appointmentLimit unchanged.
     * The limit is scaled by 100 and truncated, so 0.5 becomes 50.
     */
    private fun parseBoard(appointmentBoard: AppointmentBoard?) {
        appointmentBoard?.values?.let {
            if (it.isNotEmpty()) {
                it[0].appointmentLimit?.let {
                    dataHelper?.appointmentLimit = (it * 100).toInt()
                }
            }
        }
    }
    
    /**
     * After the request, the mentor's topics are reordered so the target topic comes first; a
     * topic id of 0 or null is passed through as-is.
     */
    private fun retrieveMentor(targetTopicId: Int?): Observable<Mentor> {
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .getMentors(
                        null,
                        dataHelper?.mentorId,
                        false)
                .subscribeOn(Schedulers.io())
                .map { MentorUtils.moveTargetTopicToFirst(it, targetTopicId) }
    }
    
    /**
     * Requests the appointment info stored under the "meet_config" key.
     */
    private fun retrieveBigOrderInfo(): Observable<AppointmentBoard> {
        return Mentorboardv1NetManager.getInstance()
                .create(OPENBOARDApi::class.java)
                .getAppointmentInfo("meet_config")
                .subscribeOn(Schedulers.io())
    }
    
    /**
     * Fetches comments from offset 0, limited to COMMENT_LIMIT (3).
     */
    private fun getCommentDetailsObservable(): Observable<List<CommentDetail>> {
        return Mentormeetv1NetManager.getInstance().create(COMMENTApi::class.java)
                .getMentorsComments(null,
                        dataHelper?.mentorId,
                        0,
                        COMMENT_LIMIT,
                        null,
                        null,
                        null)
                .subscribeOn(Schedulers.io())
    }
    
    private fun retrieveMeetDurationSettingsList(): Observable<MeetDurationSettingsBoard?> {
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
                .getMeetDurationSettings()
                .subscribeOn(Schedulers.io())
    }
    
    /**
     * The stored "current_geo" value, or null if it was never saved, goes with the request along
     * with 1 and RECOMMENDED_MENTOR_LIMIT (6).
     */
    private fun retrieveRecommendMentorList(): Observable<List<MentorLite>> {
        val appGeo = SharedPreferencesHelper.getString("current_geo", null)
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .getMentorsSimilars(
                        null,
                        dataHelper?.mentorId,
                        null,
                        appGeo,
                        1,
                        RECOMMENDED_MENTOR_LIMIT
                )
                .subscribeOn(Schedulers.io())
    }
    
    /**
     * The bottom bar and exception helpers are nulled because initView recreates them against the
     * new view. The toolbar and top-image helpers persist from initData and are only cleared.
     */
    override fun clearView() {
        super.clearView()
        toolbarHelper?.clearView()
        topImgHelper?.clearView()
        bottomBarHelper?.clearView()
        bottomBarHelper = null
        mentorReviewStatusHelper?.clearView()
        exceptedInfoHelper?.clearView()
        exceptedInfoHelper = null
    }
    
    /**
     * Fills the shared screen-view tracker with one set of fields for the user's own page and
     * another for someone else's, then sends it with track().
     */
    private fun saPV() {
        val mentorId = dataHelper!!.mentorId
        val accountDetail = AccountHelper.getInstance().accountDetail
        val selfId = accountDetail?.uid
        if (mentorId == selfId) {// 我
            SA_APP_VIEW_SCREEN_HELPER.apply {
                viewScene = "个人名片页"
                contentId = selfId
                contentName = accountDetail?.name
            }
        } else {// 行家
            SA_APP_VIEW_SCREEN_HELPER.apply {
                viewScene = "行家主页"
                tutorId = mentorId
                tutorName = dataHelper!!.mentor?.name
                helpedCount = dataHelper!!.mentor?.meetsCount?.toString()
                isActive = MentorUtils.isMentorAvailable(dataHelper!!.mentor)
                // rankScore is divided by 1000 before formatting, so 4500 becomes "4.5" and a
                // missing score becomes "0.0".
                rankScore = ((dataHelper!!.mentor?.rankScore ?: 0) / 1000.0f).toString()
                responsedRate = formatAcceptRate(dataHelper!!.mentor?.acceptRateZh)
            }
        }
        SA_APP_VIEW_SCREEN_HELPER.track()
    }
    
    /**
     * False when no account is logged in, so anonymous viewers never see review status.
     */
    private fun isSelf(): Boolean = AccountHelper.getInstance().accountDetail?.let { dataHelper?.mentorId == it.uid } ?: false
    
    /**
     * Null, "" and "-" map to "0", and the three listed labels map to "1" to "3" in order. Any
     * other value yields null.
     */
    private fun formatAcceptRate(acceptRateZh: String?): String? {
        return if (acceptRateZh == null) {
            "0"
        } else {
            when (acceptRateZh) {
                "" -> "0"
                "-" -> "0"
                "低" -> "1"
                "中" -> "2"
                "高" -> "3"
                else -> null
            }
        }
    }
    
    companion object {
        
        private const val MENTOR_ID = "mentor_id"
        private const val ARG_TARGET_TOPIC_ID = "target_topic_id"
        
        /**
         * The topic id is stored only when non-null, so a missing topic later reads as 0 in
         * initData. The tracking fields go to ArgumentsUtils, with null in its third position.
         */
        @JvmStatic
        fun newInstance(mentorId: String,
                        targetTopicId: Int? = null,
                        saFrom: String? = null,
                        saFromCategory: String? = null,
                        saFromContent: String? = null,
                        saFromOrder: String? = null,
                        saFromTag: String? = null): MentorInfoFragment {
            val arguments: Bundle = ArgumentsUtils.newArguments(
                    saFrom, saFromCategory, null, saFromContent, saFromOrder, saFromTag
            ).apply {
                putString(MENTOR_ID, mentorId)
                targetTopicId?.let {
                    putInt(ARG_TARGET_TOPIC_ID, it)
                }
            }
            return MentorInfoFragment().apply {
                setArguments(arguments)
            }
        }
        
        @JvmStatic
        fun newInstance(mentorId: String): MentorInfoFragment {
            // Java callers see only the full seven-parameter newInstance, since it has no
            // @JvmOverloads. This overload gives them a one-argument form, with every tracking
            // field null.
            return newInstance(mentorId, null, null, null)
        }
        
        /**
         * Page sizes for the comment and similar-mentor requests.
         */
        private const val COMMENT_LIMIT = 3
        private const val RECOMMENDED_MENTOR_LIMIT = 6
        
    }
}
