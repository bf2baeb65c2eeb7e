/*
 * Shows one meet as a chat-style screen: a message list drawn newest-at-bottom, plus status,
 * step-progress, comment, security-tip and bottom action bars, all drawn from one
 * MeetDetailDataHelper. A full refresh fetches the meet, newer messages and duration settings in
 * parallel, then the responder's profile and appointment board, writes the results into the shared
 * helper and redraws every bar from it; load-more pages older messages in behind the loaded ones.
 * Event-bus subscriptions, filtered by meetId or pageId, react to payments, countdown ticks, popup
 * menu picks, message input and call requests, and many of them end by triggering another refresh.
 * The helper goes into the saved-state bundle as JSON and is read back in initData, and after each
 * refresh handleOrderProcess picks at most one follow-up dialog or page.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import android.Manifest
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.ZipData3
import com.veltadex.mentor.common.model.ZipData5
import com.veltadex.mentor.common.model.action.CatchThrowableAction1
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.util.ModelUtil
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.feature.image.model.event.SelectImageCompletedEvent
import com.veltadex.mentor.feature.image.view.fragment.SelectImageFragment
import com.veltadex.mentor.feature.me.view.fragment.UserOrderListFragment
import com.veltadex.mentor.feature.meet.controller.helper.EnableWeChatSubscribeMsgDialogHelper
import com.veltadex.mentor.feature.meet.controller.helper.MeetAudioHelper
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailBottomBarHelper
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailCommentBarHelper
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailSecurityTipsHelper
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailStatusBarHelper
import com.veltadex.mentor.feature.meet.controller.helper.MeetVoicePlayHelper
import com.veltadex.mentor.feature.meet.controller.util.MeetCountDownUtils
import com.veltadex.mentor.feature.meet.controller.util.MeetDetailActionButtonUtils
import com.veltadex.mentor.feature.meet.controller.util.MeetDetailApiUtils
import com.veltadex.mentor.feature.meet.controller.util.jump2RefundExpiredPage
import com.veltadex.mentor.feature.meet.model.MeetDetailDataHelper
import com.veltadex.mentor.feature.meet.model.event.CallWithAliYunEvent
import com.veltadex.mentor.feature.meet.model.event.CreateTextMessageEvent
import com.veltadex.mentor.feature.meet.model.event.MeetCommentSubmittedEvent
import com.veltadex.mentor.feature.meet.model.event.MeetCountDownFinishedEvent
import com.veltadex.mentor.feature.meet.model.event.MeetCountDownTickEvent
import com.veltadex.mentor.feature.meet.model.event.MentorCommentSubmittedEvent
import com.veltadex.mentor.feature.meet.model.event.MentorRejectMeetEvent
import com.veltadex.mentor.feature.meet.model.event.PopupWindowItemClickedEvent
import com.veltadex.mentor.feature.meet.model.event.SelectPictureEvent
import com.veltadex.mentor.feature.meet.model.event.StudentQuestionSubmittedEvent
import com.veltadex.mentor.feature.meet.view.adapter.MeetDetailAdapter
import com.veltadex.mentor.feature.meet.view.dialogfragment.CancelMeetConfirmDialogFragment
import com.veltadex.mentor.feature.meet.view.dialogfragment.SendPictureProgressDialogFragment
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.MessageCreatorViewHolder
import com.veltadex.mentor.feature.mentor.view.event.CompleteMeetEvent
import com.veltadex.mentor.feature.notification.controller.NotificationsDisabledDialogHelper
import com.veltadex.mentor.feature.order.controller.util.updateStepProgressView
import com.veltadex.mentor.feature.order.model.event.MeetIntroUpdatedEvent
import com.veltadex.mentor.feature.order.view.customview.OrderStepProgressView
import com.veltadex.mentor.feature.pay.model.ChangePreferredPayTypeEvent
import com.veltadex.mentor.feature.pay.model.MeetPayEvent
import com.veltadex.mentor.feature.pay.model.MeetPayResultEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.AppointmentBoard
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettingsBoard
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.model.CreateMessage
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.MeetCard
import com.veltadex.mentor.mentormeetv1.model.Message
import com.veltadex.mentor.mentormeetv1.model.PstnNumber
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.Error
import com.veltadex.mentor.mentorv1.model.Mentor
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.functions.Func2
import rx.functions.Func3
import rx.schedulers.Schedulers

/**
 * 咨询详情页面
 */
class MeetDetailFragment : FDSwipeRefreshListFragment<MeetDetailAdapter>(), OnBackPressedListener,
    MeetDetailBottomBarHelper.MeetOperateListener {

    /**
     * Set only when the confirm-complete request succeeds; handleJumpToScore consumes and clears
     * it after the next full refresh, so one confirmation opens the score page at most once.
     */
    private var autoJumpToScorePage = false

    /**
     * Single holder of meet, messages, mentor and settings. The adapter is built with this same
     * instance, so refreshes change its fields in place instead of replacing it; it is only
     * reassigned in initData and nulled in clearData.
     */
    private var dataHelper: MeetDetailDataHelper? = null

    /**
     * Non-null only while a picture upload is running; the show and hide methods keep at most one
     * such dialog.
     */
    private var sendPictureProgressDialogFragment: SendPictureProgressDialogFragment? = null

    private var text_view_action: TextView? = null
    private var image_view_back: ImageView? = null
    internal var appBarLayout: AppBarLayout? = null
    private var order_step_progress_view: OrderStepProgressView? = null

    /**
     * Read from the arguments in initData; every event filter keyed on meetId compares against it,
     * and refreshData and loadMoreData stop the loading indicators at once when it is null.
     */
    var meetId: String? = null

    /**
     * Three states: null before initData, then true only when both the meet and its messages
     * loaded in the last full refresh. refreshAutomatically fetches again on resume or show
     * whenever it is not true.
     */
    private var refreshDataSuccessfullyForLastTime: Boolean? = null

    /**
     * Starts as the new-meet argument and is cleared the first time the payment dialog is posted,
     * so a new order prompts for payment once.
     */
    private var shouldShowPayDialog: Boolean = false

    private var statusBarHelper: MeetDetailStatusBarHelper? = null

    /**
     * True when the page was opened for a newly created order; back navigation then pops two
     * entries instead of one.
     */
    private var isNewOrder: Boolean? = null
    /**
     * Overwritten by ChangePreferredPayTypeEvent for this page and passed into MeetPayEvent.
     */
    private var preferredPayType: String? = null

    /**
     * Created in initData rather than initView, so it outlives view recreation; clearView only
     * clears its views and clearData drops it.
     */
    private var bottomBarHelper: MeetDetailBottomBarHelper? = null
    private var sourcePage: String? = null

    /**
     * Keeps repeated refreshes of a finished trade from opening the refund-expired page more than
     * once per fragment instance.
     */
    private var hasHandledRefundExpired: Boolean = false

    private var commentBarHelper: MeetDetailCommentBarHelper? = null
    private var securityTipsHelper: MeetDetailSecurityTipsHelper? = null

    private var meetVoicePlayHelper: MeetVoicePlayHelper? = null
    private var meetAudioHelper: MeetAudioHelper? = null
    private var enableWechatSubscribeMsgDialogHelper: EnableWeChatSubscribeMsgDialogHelper? = null

    /**
     * Per-request results of the latest retrieveAllData, written by doOnNext and doOnError before
     * the zip combines the results and read by the subscriber to decide which parts of the helper
     * to overwrite.
     */
    private var retrieveMeetSuccessfullyForLastTime = false
    private var retrieveMeetMessageListSuccessfullyForLastTime = false
    /**
     * Errors from the meet and message requests, held back so the zip can still emit and replayed
     * through SimpleGKErrorHandler after the UI update. Cleared at the start of each full refresh.
     */
    private val throwableList: MutableList<Throwable> = mutableListOf()

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_meet_detail
    }

    override fun isAnimateManually(): Boolean {
        return true
    }

    /**
     * Gson needs the full generic type to rebuild the helper from the saved JSON; the anonymous
     * TypeToken subclass captures it.
     */
    private fun getDataListDataHelperType(): Type = object : TypeToken<MeetDetailDataHelper?>() {}.type

    private fun createDataListDataHelper(): MeetDetailDataHelper {
        return MeetDetailDataHelper()
    }

    /**
     * Reads the arguments, restores or creates the data helper and builds the helpers that do not
     * need a view. On restore, a missing key, a null result or malformed JSON all end with a fresh
     * empty helper through the finally block, while the saved success flag still decides whether
     * the next resume refreshes.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        sourcePage = arguments?.getString(ARG_SOURCE_PAGE)
        meetId = arguments?.getString(ARG_MEET_ID)
        // Bundle.getBoolean gives false for an absent key, so this is null only when there are no
        // arguments, and the elvis below turns that into false too.
        isNewOrder = arguments?.getBoolean(ARG_IS_NEW_MEET)
        shouldShowPayDialog = isNewOrder ?: false
        retrieveMeetSuccessfullyForLastTime = false
        retrieveMeetMessageListSuccessfullyForLastTime = false
        // The scroll listener in initRecyclerView only loads data when mode is one of the values
        // it checks, and "both" is one of them.
        mode = "both"
        if (savedInstanceState == null) {
            refreshDataSuccessfullyForLastTime = false
            dataHelper = createDataListDataHelper()
        } else {
            val gson = Gson()
            refreshDataSuccessfullyForLastTime =
                savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false)
            try {
                dataHelper =
                    gson.fromJson(savedInstanceState.getString("data-helper"), getDataListDataHelperType())
            } catch (ignore: JsonSyntaxException) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = createDataListDataHelper()
                }
            }
        }

        meetVoicePlayHelper = MeetVoicePlayHelper()
        meetAudioHelper = MeetAudioHelper(this).apply { initData() }
        // Needs meetAudioHelper from the previous line, hence the non-null assertion; it is added
        // as a lifecycle observer so it receives this fragment's lifecycle callbacks.
        bottomBarHelper = MeetDetailBottomBarHelper(meetId, pageId, this, meetAudioHelper!!).also {
            lifecycle.addObserver(it)
        }

        enableWechatSubscribeMsgDialogHelper = EnableWeChatSubscribeMsgDialogHelper().also {
            lifecycle.addObserver(it)
        }

        // Default channel for the payment dialog until a ChangePreferredPayTypeEvent for this page
        // arrives; reset on every initData.
        preferredPayType = "weixin_pay"

        activity?.let { KeyboardUtils.hideSoftInput(it) }
    }

    override fun initSubscription() {
        super.initSubscription()

        // Only a result of 0 for this meet refreshes; other result codes are ignored here.
        addSubscription(bindFragment(GKEventBus.createObservable(MeetPayResultEvent::class.java))
            .filter { it.meetId == meetId && it.result == 0 }
            .subscribe({
                refresh()
            }, IgnoreThrowableAction1()))

        // Ticks change only the expiry field and redraw the two bars that show it, with no network
        // request per tick; the finished event below fetches fresh state instead.
        addSubscription(bindFragment(GKEventBus.createObservable(MeetCountDownTickEvent::class.java))
            .filter { meetId == it.meetId }
            .subscribe({
                dataHelper?.meet?.expiryIn = it.expiryIn
                statusBarHelper?.updateStatusBarViews(dataHelper?.meet, SA_APP_VIEW_SCREEN_HELPER)
                bottomBarHelper?.updateViewHolderContainCountDown(dataHelper)
            }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(MeetCountDownFinishedEvent::class.java))
            .filter { meetId == it.meetId }
            .subscribe({
                refresh()
            }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(MeetCommentSubmittedEvent::class.java))
            .filter { meetId == it.meetId }
            .subscribe({
                refresh()
            }, IgnoreThrowableAction1()))

        // The image picker is opened with pageId as its filter, so only selections started from
        // this page arrive here.
        addSubscription(bindFragment(GKEventBus.createObservable(SelectImageCompletedEvent::class.java))
            .filter { pageId == it.eventFilter }
            .subscribe({
                createPictureMessage(meetId, it.pictureList)
            }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(PopupWindowItemClickedEvent::class.java))
            .filter { pageId == it.sourcePageId }
            .subscribe({
                handlePopupWindowItemClicked(it)
            }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(CompleteMeetEvent::class.java))
            .filter { meetId == it.meetId }
            .subscribe({
                postConfirmMeetComplete()
            }, IgnoreThrowableAction1()))

        // Call flow: look up the account's mobile, ask the server for a PSTN number for this meet
        // (or pass null when there is no mobile), then request CALL_PHONE, which ACTION_CALL in
        // dial needs. The permission is requested even when no number came back.
        addSubscription(bindFragment(GKEventBus.createObservable(CallWithAliYunEvent::class.java)
            .filter {
                pageId == it.sourcePageId
            }.flatMap {
                // run returns mobile, so userBean is the phone string, or null when there is no
                // account detail or no mobile.
                val userBean = AccountHelper.getInstance().accountDetail?.run {
                    mobile
                }
                if (userBean == null)
                    Observable.just(null)
                else
                    MeetDetailApiUtils.getPostPstnObservable(meetId!!, userBean)
            })
            .flatMap {
                PermissionsRequestHelper.requestPermissions(activity, Manifest.permission.CALL_PHONE)
                        .map { granted -> ZipData2(it, granted) }

            }
            .subscribe(object : CatchThrowableAction1<ZipData2<PstnNumber?, Boolean>>() {

                override fun catchThrowableCall(it: ZipData2<PstnNumber?, Boolean>) {
                    // A denied permission shows a toast; a granted one dials only a non-empty
                    // secretNo, so a null PstnNumber or empty number does nothing.
                    if (it.data2 == false) {
                        showShortToast("授权失败，请到设置页面打开拨号权限")
                    } else {
                        it.data1?.secretNo?.let { number ->
                            if (number.isNotEmpty())
                                dial(number)
                        }
                    }
                }
            }, SimpleGKErrorHandler(this)))

        // A mentor rejection cancels right away with the given reason, without the confirmation
        // dialog that cancelMeetImpl shows.
        addSubscription(bindFragment(GKEventBus.createObservable(MentorRejectMeetEvent::class.java))
            .filter { meetId == it.meetId }
            .subscribe({
                cancelMeet(it.reason)
            }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(CreateTextMessageEvent::class.java))
            .filter { pageId == it.pageId }
            .subscribe({
                createTextMessage(it.editText)
            }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(SelectPictureEvent::class.java))
            .filter { pageId == it.pageId }
            .subscribe({
                selectPictureList()
            }, IgnoreThrowableAction1()))

        // Matched against the comment id of the loaded meet rather than against meetId.
        addSubscription(bindFragment(GKEventBus.createObservable(MentorCommentSubmittedEvent::class.java))
            .filter { it.commentId == dataHelper?.meet?.comment?.id }
            .subscribe({
                refresh()
            }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(ChangePreferredPayTypeEvent::class.java))
            .filter { it.sourcePageId == pageId }
            .subscribe({
                preferredPayType = it.preferredPayType
            }, IgnoreThrowableAction1()))

        addSubscription(bindFragment(GKEventBus.createObservable(StudentQuestionSubmittedEvent::class.java))
            .filter { meetId == it.meetId }
            .subscribe({
                refresh()
            }, IgnoreThrowableAction1()))

        // The event must carry a non-null pageId equal to this page's; the new card is converted
        // into the MeetCard model and only the list is redrawn, with no refresh.
        addSubscription(bindFragment(GKEventBus.createObservable(MeetIntroUpdatedEvent::class.java))
            .filter { it.pageId?.let { pageId == it } ?: false }
            .subscribe({
                dataHelper?.meet?.meetCard = ModelUtil.convertTo(it.meetCard, MeetCard::class.java)
                updateRecyclerView()
            }, IgnoreThrowableAction1()))

    }

    /**
     * Confirms completion, then refreshes; the flag set in doOnNext makes that refresh open the
     * score page when the meet is then in "no_score" state. A 400 with error code
     * "not_allow_to_confirm" also refreshes, but without the flag, so no score page opens.
     */
    private fun postConfirmMeetComplete() {
        addSubscription(bindFragment(MeetDetailApiUtils.getConfirmMeetCompleteObservable(meetId!!))
            .doOnNext {
                autoJumpToScorePage = true
            }
            .subscribe(object : CatchThrowableAction1<Meet>() {
                override fun catchThrowableCall(it: Meet?) {
                    refresh()
                }
            }, object : SimpleGKErrorHandler(this@MeetDetailFragment) {
                override fun onHttpError(statusCode: Int, error: Error?) {
                    if (statusCode == 400 && error?.errorCode == "not_allow_to_confirm") {
                        refresh()
                    } else {
                        super.onHttpError(statusCode, error)
                    }

                }
            }))
    }


    /**
     * ACTION_CALL starts the call directly, so it relies on the CALL_PHONE grant checked in the
     * call flow of initSubscription.
     */
    private fun dial(number: String) {
        startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)))
    }

    /**
     * Dispatches on the exact popup title text; an unmatched title only gets tracked. "协商取消" and
     * "申请退款" share the refund-apply path, and the three "关于" titles open the same about dialog,
     * which is skipped while meetType is unknown.
     */
    private fun handlePopupWindowItemClicked(it: PopupWindowItemClickedEvent) {
        var showMeetIntroDialog = false

        when (it.title) {
            "取消订单" -> {
                cancelMeetImpl()
            }

            "申诉" -> {
                GKEventBus.post(ContactCustomerServiceEvent())
            }

            "协商取消", "申请退款" -> {
                refundCommunicationImpl(isApply = true)
            }

            "关于电话" -> {
                showMeetIntroDialog = true
            }
            "关于约见" -> {
                showMeetIntroDialog = true
            }

            "关于问答" -> {
                showMeetIntroDialog = true
            }

        }
        if (showMeetIntroDialog) {
            val meetType = dataHelper?.meet?.meetType
            if (meetType != null) {
                AboutMeetFragment.newInstance(dataHelper?.meet?.isMentor ?: false, meetType).show()
            }
        }


        // Every click is tracked, including titles that matched no branch.
        postSensorsClickEvent(it.title)

    }

    private fun postSensorsClickEvent(title: String?) {
        AppClickUtils.track(SA_APP_VIEW_SCREEN_HELPER, hashMapOf<String, Any?>("element_content" to title))
    }

    /**
     * With the reversed list the pull gesture sits where the oldest messages are, so it loads
     * older ones instead of refreshing.
     */
    override fun initSwipeRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener { loadMore() }
    }

    override fun initRecyclerView() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mode == "both" || mode == "load_more" || mode == "refresh") {
                        val scrollToBottom = !recyclerView.canScrollVertically(1)
                        val scrollToTop = !recyclerView.canScrollVertically(-1)

                        // 列表倒序显示：停在底部时刷新最新消息，停在顶部时加载更早的消息
                        when {
                            scrollToBottom && !scrollToTop -> {
                                refresh()
                            }
                            !scrollToBottom && scrollToTop -> {
                                loadMore()
                            }
                            // When the list is too short to scroll, both checks are true and the
                            // newest messages are refreshed; when neither is true nothing loads.
                            scrollToBottom && scrollToTop -> {
                                refresh()
                            }
                        }
                    }
                }
                // Dragging the list hides the keyboard; the touch listeners below do the same and
                // return false so the touch is not consumed.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    KeyboardUtils.hideSoftInput(activity)
                }
            }
        })

        findViewById<CoordinatorLayout>(R.id.coordinator_layout)?.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(activity)
            return@setOnTouchListener false

        }
        recyclerView?.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(activity)
            return@setOnTouchListener false
        }

        // reverseLayout puts adapter position 0 at the bottom, so the data list is kept
        // newest-first: newer pages are inserted at index 0 and older pages appended.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
            reverseLayout = true
            stackFromEnd = true
        }


        setRecyclerViewBackgroundResource(R.color.color_f3f3f3)
    }


    /**
     * Skips calls before the view exists or after it was cleared; otherwise the whole list is
     * redrawn.
     */
    private fun updateRecyclerView() {
        if (recyclerView != null && recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChangedManual()
        }
    }

    /**
     * The adapter gets the same helper and voice-play instances the fragment holds, so in-place
     * changes to the helper show up on the next redraw.
     */
    override fun createRecyclerAdapter() = MeetDetailAdapter(pageId, dataHelper, meetVoicePlayHelper)

    /**
     * Helpers that hold views are rebuilt on every view creation, while bottomBarHelper from
     * initData only binds to the new view. Tapping the title bar scrolls the list with no delay.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        initTitleBar()
        appBarLayout = findViewById(R.id.app_bar_layout)
        order_step_progress_view = findViewById(R.id.order_step_progress_view)

        statusBarHelper = MeetDetailStatusBarHelper(view, pageId)
        bottomBarHelper?.initView(view)
        commentBarHelper = MeetDetailCommentBarHelper(view)
        securityTipsHelper = MeetDetailSecurityTipsHelper(view)
        titleBarView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                scrollToRecyclerViewFirstItem(0L)
            }
        })

    }

    /**
     * Looks through the visible bottom-bar rows and updates only the first
     * MessageCreatorViewHolder found. With no visible rows both positions are
     * RecyclerView.NO_POSITION (-1), the range is just -1, the lookup yields null and nothing
     * happens.
     */
    fun updateImageViewCreateTextMessage() {
        (bottomBarHelper?.recycler_view_bottom_bar?.layoutManager as? LinearLayoutManager)?.apply {
            for (position in findFirstVisibleItemPosition()..findLastVisibleItemPosition()) {
                (bottomBarHelper?.recycler_view_bottom_bar?.findViewHolderForAdapterPosition(position) as? MessageCreatorViewHolder)?.let {
                    it.updateImageViewCreateTextMessage()
                    return
                }
            }
        }

    }

    /**
     * The back button mirrors handleBack: a new order pops two entries, a page opened with
     * SOURCE_PAGE_MEET_DETAIL pops back to the entry named after UserOrderListFragment, anything
     * else calls back().
     */
    private fun initTitleBar() {
        text_view_action = findViewById(R.id.text_view_action)

        image_view_back = findViewById(R.id.image_view_back)
        image_view_back?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                if (isNewOrder == true)
                    popBackStack(2)
                else if (sourcePage == SOURCE_PAGE_MEET_DETAIL) {
                    popBackStack(UserOrderListFragment::class.java.simpleName, false)
                } else {
                    back()
                }
            }
        })
    }

    private fun updateTitleBar() {

        val meetType = dataHelper?.meet?.meetType

        // An unknown or missing meetType sets a null title.
        setTitle(
            when (meetType) {
                "voice"
                -> "语音通话"
                "question"
                -> "线上问答"
                "offline"
                -> "线下约见"
                else
                -> null
            }
        )

        context?.let { context ->
            text_view_action?.setTextColor(ResUtil.getColor(context, R.color.color_f85f48))
            // OR-ing keeps the existing paint flags and adds fake bold; setting it again on later
            // updates leaves the flags unchanged.
            text_view_action?.paintFlags = (text_view_action?.paintFlags ?: 0) or Paint.FAKE_BOLD_TEXT_FLAG
            MeetDetailActionButtonUtils.updateActionButtonText(dataHelper?.meet, dataHelper?.mentor, text_view_action, SA_APP_VIEW_SCREEN_HELPER)
        }

    }


    /**
     * Drops view references and view-bound helpers. bottomBarHelper and meetAudioHelper only clear
     * their views, since they were created in initData and outlive the view; the upload dialog is
     * dismissed as well.
     */
    override fun clearView() {
        super.clearView()

        text_view_action = null
        image_view_back = null

        statusBarHelper?.clearView()
        statusBarHelper = null
        bottomBarHelper?.clearView()
        commentBarHelper?.clearView()
        commentBarHelper = null
        securityTipsHelper?.clearView()
        securityTipsHelper = null
        appBarLayout = null

        hideSendPictureProgressDialogFragment()
        meetAudioHelper?.clearView()
    }

    /**
     * Skips when the last full refresh succeeded, so returning to the page does not fetch again.
     * The zero-delay timer runs refresh as a separate emission instead of inside the onResume or
     * onShow call.
     */
    private fun refreshAutomatically() {
        if (refreshDataSuccessfullyForLastTime != true) {
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                .subscribe({
                    refresh()
                }, IgnoreThrowableAction1()))
        }

    }

    override fun onResume() {
        super.onResume()
        // onResume refreshes only while the fragment is visible; onShow covers it becoming
        // visible.
        if (isVisible)
            refreshAutomatically()
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    /**
     * Without a meetId there is nothing to fetch, so the loading indicators are stopped at once.
     */
    override fun refreshData() {
        val meetId = meetId
        if (meetId != null) {
            retrieveAllData(meetId)
        } else {
            stopRefreshingAndLoadingMore()
        }
    }

    override fun loadMoreData() {
        val meetId = meetId
        if (meetId != null) {
            retrieveMoreOldMeetMessageList(meetId)
        } else {
            stopRefreshingAndLoadingMore()
        }
    }

    /**
     * Error fallbacks for the zip: each turns a failed request into an empty result so the zip
     * still emits. Messages fall back to an empty list, the meet and duration settings to null.
     */
    private object MeetErrorFallback: Func1<Throwable, Meet?> {
        override fun call(it: Throwable): Meet? = null
    }

    private object MessageErrorFallback: Func1<Throwable, List<Message>> {
        override fun call(it: Throwable): List<Message> = listOf()
    }

    private object DurationErrorFallback: Func1<Throwable, MeetDurationSettingsBoard?> {
        override fun call(it: Throwable): MeetDurationSettingsBoard? = null
    }

    /**
     * Packs the three results in request order: data1 meet, data2 messages, data3 duration
     * settings.
     */
    private object AllDataZipFunc: Func3<Meet?, List<Message>?, MeetDurationSettingsBoard?, ZipData3<Meet?, List<Message>?, MeetDurationSettingsBoard?>> {
        override fun call(meet: Meet?, messages: List<Message>?, durations: MeetDurationSettingsBoard?): ZipData3<Meet?, List<Message>?, MeetDurationSettingsBoard?> {
            return ZipData3(meet, messages, durations)
        }
    }

    /**
     * Used only when the meet has a responder uid.
     */
    private object MentorAppointmentZipFunc:  Func2<Mentor, AppointmentBoard, ZipData2<Mentor, AppointmentBoard>> {
        override fun call(mentor: Mentor, appointmentBoard: AppointmentBoard): ZipData2<Mentor, AppointmentBoard> {
            return ZipData2(mentor, appointmentBoard)
        }
    }

    /**
     * Full refresh. The three requests run in parallel on the io scheduler; meet and message
     * failures are recorded, replaced by fallbacks and replayed later, while a duration-settings
     * failure is replaced silently. The combined result then fetches the mentor and appointment
     * board; an error there goes straight to the error handler and skips the whole update in the
     * subscriber. The loading indicators stop on either outcome.
     */
    private fun retrieveAllData(meetId: String) {
        throwableList.clear()
        // observeOn comes before the side effects so the flag writes and throwableList adds happen
        // on the main thread, the same thread on which the inner observables deliver to the
        // subscriber.
        addSubscription(bindFragment(Observable.zip(
            retrieveMeetDetail(meetId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { retrieveMeetSuccessfullyForLastTime = true }
                .doOnError {
                    retrieveMeetSuccessfullyForLastTime = false
                    throwableList.add(it)
                }
                .onErrorReturn( MeetErrorFallback ),
            retrieveNewMeetMessageList(meetId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { retrieveMeetMessageListSuccessfullyForLastTime = true }
                .doOnError {
                    retrieveMeetMessageListSuccessfullyForLastTime = false
                    throwableList.add(it)
                }
                .onErrorReturn( MessageErrorFallback ),
            retrieveMeetDurationSettingsList().onErrorReturn( DurationErrorFallback ),
            AllDataZipFunc)
            .flatMap { data ->
                retrieveMentorInfoAndAppointmentLimit(data.data1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { ZipData5(data.data1, data.data2, data.data3, it?.data1, it?.data2) }
            }
        )
            .doAfterTerminate {
                stopRefreshingAndLoadingMore()
            }
            .subscribe({
                // The page counts as loaded only when both meet and messages succeeded. Example:
                // meet ok but messages failed gives false, so the next resume refreshes again, yet
                // the meet part below is still applied.
                refreshDataSuccessfullyForLastTime = retrieveMeetSuccessfullyForLastTime && retrieveMeetMessageListSuccessfullyForLastTime
                setRefreshDataSuccessfully(refreshDataSuccessfullyForLastTime == true)
                dataHelper?.run {
                    if (retrieveMeetSuccessfullyForLastTime) {
                        meet = it.data1
                        updateMeetStatus()
                    }
                    if (retrieveMeetMessageListSuccessfullyForLastTime) {
                        // An empty list takes the page as it is, which is a newest-first first
                        // page; otherwise the newer messages are prepended at index 0 to keep
                        // newest-first order, and an empty page changes nothing.
                        if (dataList.isNullOrEmpty()) {
                            dataList = it.data2?.toMutableList()
                        } else {
                            it.data2?.let { list ->
                                if (list.isNotEmpty())
                                    dataList?.addAll(0, list)
                            }
                        }
                    }
                    // Duration settings, mentor and appointment board are overwritten every time,
                    // with null when their requests failed or the meet has no responder uid.
                    meetDurationSettingsList = it.data3?.values
                    mentor = it.data4

                    parseBoard(it.data5)
                }

                postSensors()

                // Countdown, views and scroll update only when at least one of the two main
                // requests succeeded; the follow-up handlers below run either way.
                if (retrieveMeetSuccessfullyForLastTime || retrieveMeetMessageListSuccessfullyForLastTime) {
                    updateCountDown()
                    updateViews()
                    scrollToRecyclerViewFirstItem(300L)
                }
                handleJumpToScore()
                handleOrderProcess()

                // Recorded errors are reported last, after the partial data has been applied to
                // the views.
                handleThrowableList()

            }, SimpleGKErrorHandler(this)))
    }

    /**
     * Drains the list front to back, one handler call per recorded error.
     */
    private fun handleThrowableList() {
        if (throwableList.isNotEmpty()) {
            val errorHandler = SimpleGKErrorHandler(this)
            do {
                errorHandler.call(throwableList.removeAt(0))
            } while(throwableList.isNotEmpty())
        }
    }

    /**
     * postDelayed runs the runnable on the main thread after delay milliseconds, and the runnable
     * gets the same delay; a refresh uses 300 ms, a title-bar tap 0.
     */
    private fun scrollToRecyclerViewFirstItem(delay: Long = 0) {
        recyclerView?.let {
            it.postDelayed(ScrollToFirstItemRunnable(it, this, delay), delay)
        }
    }

    /**
     * Hands the freshly loaded meet to MeetCountDownUtils; clearData cancels it.
     */
    private fun updateCountDown() {
        MeetCountDownUtils.update(dataHelper?.meet)
    }

    /**
     * Redraws every part of the page from the helper; the order step progress uses
     * updateStepProgressView from the order feature.
     */
    private fun updateViews() {
        updateTitleBar()
        updateStepProgressView(order_step_progress_view, dataHelper?.meet)
        updateRecyclerView()
        statusBarHelper?.updateStatusBarViews(dataHelper?.meet, SA_APP_VIEW_SCREEN_HELPER)
        bottomBarHelper?.updateView(dataHelper, SA_APP_VIEW_SCREEN_HELPER)
        commentBarHelper?.updateViews(dataHelper?.meet, dataHelper?.mentor)
        securityTipsHelper?.update(dataHelper?.meet)
    }

    /**
     * One-shot: the flag is cleared before the checks, so if the meet is not in "no_score" state
     * or the mentor is missing, no later refresh opens the page either.
     */
    private fun handleJumpToScore() {
        if (autoJumpToScorePage) {
            autoJumpToScorePage = false
            val meet = dataHelper?.meet
            val mentor = dataHelper?.mentor
            if (meet != null && mentor != null && meet.status == "no_score") {
                ScoreAnonymityFragment.newInstance(meet, mentor).show()
            }
        }
    }

    /**
     * First match wins. A student's non-appointment meet in "pending" state gets the payment
     * dialog while shouldShowPayDialog is still set; a student's meet in "trade_has_finished" gets
     * the refund-expired page once per instance; any other case may show the notifications dialog
     * once per helper and the WeChat subscribe dialog only when the notifications dialog did not
     * actually appear. A null meet fails the first two checks.
     */
    private fun handleOrderProcess() {
        val meet = dataHelper?.meet
        if (
                shouldShowPayDialog &&
                meet?.isMentor == false &&
                meet?.isAppointment == false &&
                meet?.status == "pending"
        ) {
            shouldShowPayDialog = false
            showPaymentDialog()

        } else if (meet?.isMentor == false && meet?.status == "trade_has_finished") {
            if (!hasHandledRefundExpired) {
                hasHandledRefundExpired = true
                jump2RefundExpiredPage(meet?.id)
            }

        } else {
            var requestPermissionHasShown = false

            dataHelper?.let {
                // The shown flag lives in the helper, so it resets whenever a new helper is
                // created; it is set even when the notifications helper decided not to show
                // anything.
                if (!it.haveShownNotificationsDisabledDialog && activity != null) {
                    requestPermissionHasShown = NotificationsDisabledDialogHelper.showNotificationsDisabledDialogIfNeededAndReturnHasRealShown(activity, SA_APP_VIEW_SCREEN_HELPER)
                    it.haveShownNotificationsDisabledDialog = true
                }
            }
            if (!requestPermissionHasShown) {
                enableWechatSubscribeMsgDialogHelper?.showEnableWeChatSubscribeMsgDialogIfNeededAndReturnHasRealShown(dataHelper?.meet?.subscribeWeixinMp)
            }
        }
    }

    /**
     * Posts the payment request with the current preferred channel; a MeetPayResultEvent with
     * result 0 for this meet then refreshes the page.
     */
    private fun showPaymentDialog() {
        meetId?.let {
            GKEventBus.post(MeetPayEvent(it, pageId, preferredPayType ?: "weixin_pay"))
        }
    }

    private fun retrieveMeetDetail(meetId: String): Observable<Meet> {
        return Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
            .getMeets(null, meetId)
            .subscribeOn(Schedulers.io())
    }

    /**
     * With no loaded message this fetches the newest page (descending, no end time); otherwise it
     * fetches from the dateCreated of the newest held message, the one at index 0.
     */
    private fun retrieveNewMeetMessageList(meetId: String): Observable<List<Message>> {
        val dateCreated = dataHelper?.dataList?.firstOrNull()?.dateCreated
        return if (dateCreated == null)
            retrieveOldMeetMessageList(meetId, null)
        else
            retrieveNewMeetMessageList(meetId, dateCreated)
    }

    private fun retrieveMeetDurationSettingsList(): Observable<MeetDurationSettingsBoard> {
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
            .getMeetDurationSettings()
            .subscribeOn(Schedulers.io())
    }

    /**
     * With no responder uid it emits a single null, and the caller's it?. access then gives a null
     * mentor and board.
     */
    private fun retrieveMentorInfoAndAppointmentLimit(meet: Meet?): Observable<ZipData2<Mentor, AppointmentBoard>> {
        return if (meet?.responder?.uid.isNullOrEmpty()) {
            Observable.just(null)
        } else {
            Observable.zip<Mentor, AppointmentBoard, ZipData2<Mentor, AppointmentBoard>>(
                retrieveMentorInfo(meet?.responder!!.uid!!),
                retrieveBigOrderInfo(),
                MentorAppointmentZipFunc
            )
        }
    }

    private fun retrieveMentorInfo(mentorId: String): Observable<Mentor> {
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
            .getMentors(null, mentorId, false)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Only the first board value is read; its appointmentLimit is scaled by 100 and truncated,
     * e.g. 0.25 becomes 25 and 0.155 becomes 15. A missing or empty board keeps the previous
     * limit.
     */
    private fun parseBoard(appointmentInfo: AppointmentBoard?) {
        appointmentInfo?.values?.let {
            if (it.isNotEmpty()) {
                val result = it[0]
                result.appointmentLimit?.let {
                    dataHelper?.appointmentLimit = (it * 100).toInt()
                }
            }
        }
    }

    private fun retrieveBigOrderInfo(): Observable<AppointmentBoard> {
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
            .getAppointmentInfo("meet_config")
            .subscribeOn(Schedulers.io())
    }

    /**
     * Page 1 of 20 ordered by date_created descending, bounded by endTime when one is given;
     * OldMeetMessagesMapper shapes the response.
     */
    private fun retrieveOldMeetMessageList(meetId: String, endTime: String?): Observable<List<Message>> {
        return Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
            .getMeetsMessages(null, meetId, null, null, 1, 20, "date_created", "desc", null, endTime)
            .subscribeOn(Schedulers.io())
            .map(OldMeetMessagesMapper)
    }

    /**
     * Same query ordered ascending from startTime, mapped by NewMeetMessagesMapper before the
     * result is prepended.
     */
    private fun retrieveNewMeetMessageList(meetId: String, startTime: String): Observable<List<Message>> {
        return Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
            .getMeetsMessages(null, meetId, null, null, 1, 20, "date_created", "asc", startTime, null)
            .subscribeOn(Schedulers.io())
            .map(NewMeetMessagesMapper)
    }

    /**
     * Pages backward from the oldest loaded message, the last element; addDataList's return value
     * decides whether the list redraws.
     */
    private fun retrieveMoreOldMeetMessageList(meetId: String) {
        val endTime = dataHelper?.dataList?.lastOrNull()?.dateCreated
        addSubscription(bindFragment(retrieveOldMeetMessageList(meetId, endTime))
            .doAfterTerminate {
                stopRefreshingAndLoadingMore()
            }
            .subscribe({
                dataHelper?.run {
                    if (!it.isNullOrEmpty()) {
                        if (addDataList(it))
                            updateRecyclerView()
                    }
                }
            }, SimpleGKErrorHandler(this)))
    }

    /**
     * The text is trimmed, so whitespace-only input sends nothing. The field is cleared only after
     * the server accepts the message, so a failed send keeps the text.
     */
    private fun createTextMessage(editTextMessageContent: EditText?) {
        val content = editTextMessageContent?.text?.toString()?.trim()
        if (!meetId.isNullOrEmpty() && !content.isNullOrEmpty()) {
            val createMessage = CreateMessage().apply {
                type = "text"
                setContent(content)
            }
            addSubscription(bindFragment(
                createMessage(meetId!!, createMessage)
            )
                .subscribe({
                    editTextMessageContent?.setText(null as CharSequence?)
                    refresh()
                }, SimpleGKErrorHandler(this)))
        }
    }

    /**
     * Returns the bare request on the io scheduler; both callers here wrap it in bindFragment
     * before subscribing.
     */
    fun createMessage(meetId: String, createMessage: CreateMessage): Observable<Message> {
        return Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
            .postMeetsMessages(null, meetId, createMessage)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Both storage permissions must be granted; the picker is opened with SELECT_PICTURE_MAX_NUM
     * (3) and pageId, and its result comes back through SelectImageCompletedEvent.
     */
    private fun selectPictureList() {
        addSubscription(bindFragment(PermissionsRequestHelper.requestPermissions(this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE))
            .subscribe({
                if (it)
                    SelectImageFragment.newInstance(pageId, SELECT_PICTURE_MAX_NUM, null).show()
                else {
                    showShortToast("获取权限失败！")
                }
            }, IgnoreThrowableAction1()))
    }

    /**
     * concatMap uploads the pictures one at a time in selection order; the collected results are
     * turned into keys and sent as one picture message with empty text. The progress dialog stays
     * up until the whole chain ends, whether it succeeds or fails.
     */
    private fun createPictureMessage(meetId: String?, pictureList: List<String>?) {
        if (!meetId.isNullOrEmpty() && !pictureList.isNullOrEmpty()) {
            showSendPictureProgressDialogFragment()
            addSubscription(bindFragment(Observable.from(pictureList)
                .concatMap(PictureUploadFunc)
                .toList()
                .map(UploadKeysFunc)
                .flatMap {
                    val createMessage = CreateMessage().apply {
                        type = "picture"
                        keys = it
                        setContent("")
                    }

                    createMessage(meetId, createMessage)
                })
                .doAfterTerminate {
                    hideSendPictureProgressDialogFragment()
                }
                .subscribe({
                    refresh()
                }, SimpleGKErrorHandler(this)))
        }
    }

    /**
     * Cancels only when the confirm dialog emits true; reason is null for user-started cancels.
     */
    private fun cancelMeetImpl(reason: String? = null) {
        addSubscription(bindFragment(CancelMeetConfirmDialogFragment.newInstance()
            .showObservable())
            .subscribe({
                if (it == true)
                    cancelMeet(reason)
            }, IgnoreThrowableAction1()))
    }

    /**
     * Uses the loaded meet's id rather than meetId, so nothing is sent before the meet has loaded.
     * A response whose ok is not true shows a failure toast.
     */
    private fun cancelMeet(reason: String? = null) {
        dataHelper?.meet?.id.let {
            if (!it.isNullOrEmpty()) {
                addSubscription(bindFragment(MeetDetailApiUtils.getCancelMeetObservable(it, reason))
                    .subscribe({
                        if (it.ok == true) {
                            refresh()
                        } else {
                            showShortToast("操作失败")
                        }
                    }, SimpleGKErrorHandler(this)))
            }
        }
    }

    /**
     * Applying from the popup passes isApply true; agreeing or refusing from the bottom bar passes
     * only isAgree. An error from the dialog observable is shown as a toast with its message
     * instead of going through the error handler.
     */
    private fun refundCommunicationImpl(isApply: Boolean = false, isAgree: Boolean = false) {
        addSubscription(bindFragment(MeetDetailApiUtils.getRefundCommunicationDialogObservable(dataHelper, isApply, isAgree, SA_APP_VIEW_SCREEN_HELPER))
            .subscribe({
                refundCommunication(isApply, isAgree)
            }, {
                showShortToast(it.message)
            }))
    }

    /**
     * Any non-null response counts as success and refreshes; null shows a failure toast.
     */
    private fun refundCommunication(isApply: Boolean, isAgree: Boolean) {
        dataHelper?.meet?.id.let {
            if (!it.isNullOrEmpty()) {
                addSubscription(bindFragment(MeetDetailApiUtils.getPutRefundCommunication(it, isApply, isAgree))
                    .subscribe({
                        if (it != null) {
                            refresh()
                        } else {
                            showShortToast("操作失败")
                        }
                    }, SimpleGKErrorHandler(this)))
            }
        }
    }

    /**
     * The keys must match the ones read in initData; the helper is written as a Gson JSON string.
     */
    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val gson = Gson()
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshDataSuccessfullyForLastTime == true)
        outState.putString("data-helper", gson.toJson(dataHelper))
    }

    /**
     * Voice playback is released whenever the page pauses or is hidden.
     */
    override fun onPause() {
        super.onPause()
        meetVoicePlayHelper?.release()
    }

    override fun onHide() {
        super.onHide()
        meetVoicePlayHelper?.release()
    }

    /**
     * Cancels the countdown utility and releases each data-side helper; bottomBarHelper is only
     * dropped, with no clear call.
     */
    override fun clearData() {
        super.clearData()

        MeetCountDownUtils.cancel()
        dataHelper?.clearData()
        dataHelper = null

        meetVoicePlayHelper?.release()
        meetVoicePlayHelper = null

        meetAudioHelper?.clearData()
        meetAudioHelper = null

        securityTipsHelper?.clearData()
        securityTipsHelper = null

        bottomBarHelper = null

        enableWechatSubscribeMsgDialogHelper?.clearData()
        enableWechatSubscribeMsgDialogHelper = null
    }

    override fun onBackPressed(): Boolean {
        return handleBack()

    }

    /**
     * Returns true when it navigated itself; false leaves back handling to the caller, unlike the
     * title-bar button, which calls back() in that case.
     */
    private fun handleBack(): Boolean {
        var isBack = true
        if (isNewOrder == true)
            popBackStack(2)
        else if (sourcePage == SOURCE_PAGE_MEET_DETAIL) {
            popBackStack(UserOrderListFragment::class.java.simpleName, false)
        } else
            isBack = false

        return isBack
    }


    /**
     * Only the mentor side may accept; a null response shows a failure toast.
     */
    override fun mentorAcceptMeet() {
        if (dataHelper?.meet?.isMentor == true) {
            dataHelper?.meet?.id?.let {
                if (it.isNotEmpty()) {
                    addSubscription(bindFragment(MeetDetailApiUtils.getMentorAcceptMeetObservable(it))
                        .subscribe(
                            { if (it != null) refresh() else showShortToast("操作失败") },
                            SimpleGKErrorHandler(this)
                        ))
                }
            }
        }
    }

    override fun operateRefund(isAgree: Boolean) {
        refundCommunicationImpl(isAgree = isAgree)
    }

    /**
     * Only the student side pays, through the same dialog as the new-order prompt.
     */
    override fun studentPayImmediate() {
        if (dataHelper?.meet?.isMentor == false) {
            if (!meetId.isNullOrEmpty()) {
                showPaymentDialog()
            }
        }
    }

    override fun studentCancelMeet() {
        cancelMeetImpl()
    }

    /**
     * Refreshes only when ok is true; any other answer is silent.
     */
    override fun studentNotifyMentor() {
        if (!meetId.isNullOrEmpty()) {
            addSubscription(bindFragment(MeetDetailApiUtils.getPostRemindObservable(meetId!!))
                .subscribe(
                    { if (it?.ok == true) refresh() },
                    SimpleGKErrorHandler(this)
                ))
        }
    }

    /**
     * Reuses the existing dialog while an upload runs, so repeated calls show a single dialog.
     */
    private fun showSendPictureProgressDialogFragment() {
        if (sendPictureProgressDialogFragment == null) {
            sendPictureProgressDialogFragment = SendPictureProgressDialogFragment.newInstance().also { it.show() }
        }
    }

    /**
     * dismissAllowingStateLoss lets this run from clearView or from a finishing upload chain even
     * after state has been saved.
     */
    private fun hideSendPictureProgressDialogFragment() {
        sendPictureProgressDialogFragment?.dismissAllowingStateLoss()
        sendPictureProgressDialogFragment = null
    }

    /**
     * Fills the shared screen-view tracking helper from the loaded meet and mentor and sends it; a
     * missing id or type is reported as "未知". topicId is written only when the meet has a topic
     * id, so otherwise the earlier value stays.
     */
    private fun postSensors() {
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "咨询详情页"
            contentId = dataHelper?.meet?.id ?: "未知"
            contentName = when (dataHelper?.meet?.meetType) {
                "voice" -> "语音电话"
                "question" -> "线上问答"
                "offline" -> "线下约见"
                else -> "未知"
            }
            tutorId = dataHelper?.mentor?.uid
            tutorName = dataHelper?.mentor?.name
            isMentor = getIsMentor()
            payValue = dataHelper?.meet?.price
            beAbove = dataHelper?.meet?.isAppointment

            dataHelper?.meet?.topic?.id?.let { topicId = it.toString() }
            track()
        }

    }

    /**
     * Compares the loaded mentor's uid with the signed-in account's uid; when both are null the
     * result is true as well.
     */
    private fun getIsMentor(): Boolean {
        return dataHelper?.mentor?.uid == AccountHelper.getInstance().accountDetail?.uid
    }

    companion object {
        /**
         * Passed by callers as sourcePage; it selects the pop-back-to-order-list path in both back
         * handlers.
         */
        const val SOURCE_PAGE_MEET_DETAIL = "MeetDetailFragment"

        private const val ARG_SOURCE_PAGE = "source_page"
        private const val ARG_MEET_ID = "meet-id"
        private const val ARG_IS_NEW_MEET = "is_new_meet"

        private const val SELECT_PICTURE_MAX_NUM = 3

        /**
         * Builds the arguments read in initData on top of the analytics arguments from
         * ArgumentsUtils; isNewMeet true turns on the one-time payment prompt and the two-entry
         * back navigation.
         */
        @JvmStatic
        fun newInstance(sourcePage: String? = null, meetId: String?, isNewMeet: Boolean = false, saFrom: String? = null, saFromCategory: String? = null): MeetDetailFragment {
            val args = ArgumentsUtils.newArguments(saFrom, saFromCategory, null, null, null, null)
                    .apply {
                        putString(ARG_SOURCE_PAGE, sourcePage)
                        putString(ARG_MEET_ID, meetId)
                        putBoolean(ARG_IS_NEW_MEET, isNewMeet)
                    }
            return MeetDetailFragment().apply { arguments = args }
        }
    }
}
