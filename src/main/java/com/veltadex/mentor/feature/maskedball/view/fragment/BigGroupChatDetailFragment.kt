/*
 * Displays a large group chat hall for one topic, combining the hall member list, the message
 * scroll, a countdown to the start of voice linking and a send box. initData reads the topic,
 * application and chat ids from the arguments, creates the ChatDataHelper and registers Hyphenate
 * group and message listeners that clearData removes again. initView hands that dataHelper to both
 * adapters, so initData has to run first. A refresh fetches the application detail with its member
 * list, the captain list and the message history as three parallel sources, and updateDataHelper
 * writes each one that succeeded into the helper and redraws. After that, a per-second countdown
 * timer and incoming messages keep the views current.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.board.BoardNetManager
import com.veltadex.mentor.board.api.BoardApi
import com.veltadex.mentor.board.model.ChatCaptain
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.SessionListener
import com.veltadex.mentor.common.rx.DataTuple5
import com.veltadex.mentor.common.rx.TopicDateMemberTriple
import com.veltadex.mentor.common.rx.TopicDatePair
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.rx.bus.EventBus
import com.veltadex.mentor.common.util.ui.KeyboardUtil
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.customerservice.controller.HXAccountHelper
import com.veltadex.mentor.feature.maskedball.controller.helper.MaskedBallSignInHelper
import com.veltadex.mentor.feature.maskedball.view.adapter.GroupChatMessageListAdapter
import com.veltadex.mentor.feature.maskedball.view.adapter.MaskedBallMemberListAdapter
import com.veltadex.mentor.feature.maskedball.view.customview.MaskedBallPopupMenu
import com.veltadex.mentor.feature.maskedball.view.helper.MaskedBallMenuHelper
import com.veltadex.mentor.flashtalk.ApiClient
import com.veltadex.mentor.flashtalk.api.FlashTalkApi
import com.veltadex.mentor.flashtalk.model.ApplicationDetail
import com.veltadex.mentor.flashtalk.model.GroupMemberList
import com.veltadex.mentor.module.account.data.event.LoginStateEvent
import com.veltadex.mentor.module.base.helper.ErrorHandler
import com.veltadex.mentor.module.base.helper.arguments.ArgumentsUtils
import com.veltadex.mentor.module.maskedball.chat.event.ConversationReadEvent
import com.veltadex.mentor.module.maskedball.chat.event.GroupStateEvent
import com.veltadex.mentor.module.maskedball.chat.event.PermissionGrantedEvent
import com.veltadex.mentor.module.maskedball.chat.helper.ChatDataHelper
import com.veltadex.mentor.module.maskedball.chat.util.ChatMessageSender
import com.veltadex.mentor.module.maskedball.chat.util.DateFormatUtil
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class BigGroupChatDetailFragment : FDFragment(), SessionListener {

    companion object {

        /**
         * Also passed to the listener and menu helpers created in initData.
         */
        const val TAG = "BigGroupChatDetailFragment"

        private const val ARG_TOPIC_ID = "topic-id"
        private const val ARG_APPLICATION_ID = "application-id"
        private const val ARG_CHAT_ID = "chat-id"

        /**
         * The same pattern parses dateStarted in updateTalkingLeftTime and is handed to
         * DateFormatUtil by the three start-time getters, so all of them read the timestamp the
         * same way.
         */
        private const val INPUT_PATTERN_TOPIC_DATE_STARTED = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"

        /**
         * Every id goes into the arguments bundle instead of a field, so initData can read it back
         * whenever the fragment is created; prePageId goes through ArgumentsUtils together with
         * five nulls.
         */
        fun newInstance(
            topicId: String, applicationId: String, chatId: String, prePageId: String? = null): BigGroupChatDetailFragment {
            val fragment = BigGroupChatDetailFragment()
            val args = ArgumentsUtils.createArguments(prePageId, null, null, null, null, null)
            args.putString(ARG_TOPIC_ID, topicId)
            args.putString(ARG_APPLICATION_ID, applicationId)
            args.putString(ARG_CHAT_ID, chatId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built in initView from dataHelper; clearView sets it to null.
     */
    internal var bigGroupChatMemberListAdapter: MaskedBallMemberListAdapter? = null

    internal var groupChatMessageListAdapter: GroupChatMessageListAdapter? = null

    private var imageViewFold: ImageView? = null

    private var textViewCountDown: TextView? = null

    private var imageViewProgress: ImageView? = null

    private var textViewProgress1: TextView? = null

    private var textViewProgress2: TextView? = null

    private var recyclerViewMemberList: RecyclerView? = null

    internal var recyclerViewMessageList: RecyclerView? = null

    private var groupInputAreaHint: Group? = null

    private var groupInputArea: Group? = null

    internal var textViewMessageContentHint: TextView? = null

    internal var editTextMessageContent: EditText? = null

    private var textViewSendMessage: TextView? = null

    private var imageViewHideKeyboard: ImageView? = null

    /**
     * Shared model that the adapters, the popup menu and updateDataHelper read and write; created
     * once per initData.
     */
    internal var dataHelper: ChatDataHelper? = null

    private var maskedBallMenuHelper: MaskedBallMenuHelper? = null

    /**
     * Remembers whether the edit box or the hint row was last requested, so updateViews and
     * updateDataHelper can reapply that state after new data arrives.
     */
    internal var showEditTextMessageContent: Boolean = false

    /**
     * Formats a remaining duration in milliseconds as a clock time; with the UTC zone, 3,725,000
     * ms becomes "01:02:05" without a local offset being added.
     */
    private val talkingLeftTimeDateFormat: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Only one timer is kept; updateTalkingLeftTime cancels it before replacing it, and clearData
     * cancels it.
     */
    private var talkingLeftTimeCountDownTimer: CountDownTimer? = null

    internal var maskedBallSignInHelper: MaskedBallSignInHelper? = null

    private var emGroupChangeListener: EMGroupChangeListener? = null

    private var emMessageListener: EMMessageListener? = null

    /**
     * This and the next two flags are reset in initData and read by updateDataHelper to decide
     * which parts of a combined result get applied.
     */
    internal var retrieveApplicationDetailAndMemberListSuccessfullyForLastTime: Boolean = false

    internal var retrieveChatCaptainListSuccessfullyForLastTime: Boolean = false

    internal var retrieveMessageListSuccessfullyForLastTime: Boolean = false

    /**
     * Guards refresh so that only one combined load runs at a time; refreshData clears it when the
     * ids are missing.
     */
    internal var isRefreshing: Boolean = false

    /**
     * Set from judgeRefreshDataSuccessfullyForLastTime; while false, every onResume or onShow
     * triggers another automatic refresh.
     */
    private var refreshDataSuccessfullyForLastTime: Boolean = false

    /**
     * Blocks a second send while one is still in progress; set in sendGroupTxtMessage.
     */
    internal var isSendingGroupTxtMessage: Boolean = false

    /**
     * Set in handleGKMemberSignedMessageImpl so that a burst of sign-in messages starts only one
     * refetch.
     */
    internal var isHandlingGKMemberSignedMessage: Boolean = false

    internal var isHandlingGKSysInfoMessage: Boolean = false

    /**
     * Cleared at the start of each retrieveAllData and drained in order by handleThrowableList at
     * the end of updateDataHelper.
     */
    internal val throwableList: MutableList<Throwable> = mutableListOf()

    var topicId: String? = null

    var applicationId: String? = null

    var chatId: String? = null

    /**
     * Undoes the registrations made in initData; the listeners must be removed here because the
     * EMClient singleton would otherwise keep calling into this fragment.
     */
    override fun clearData() {
        super.clearData()
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener)
        EMClient.getInstance().groupManager().removeGroupChangeListener(emGroupChangeListener)
        maskedBallMenuHelper = null
        talkingLeftTimeCountDownTimer?.cancel()
        maskedBallSignInHelper = null
    }

    /**
     * Drops every view and adapter reference; the posting helpers below use safe calls, so after
     * this they simply do nothing.
     */
    override fun clearView() {
        super.clearView()
        bigGroupChatMemberListAdapter = null
        groupChatMessageListAdapter = null
        imageViewFold = null
        textViewCountDown = null
        imageViewProgress = null
        textViewProgress1 = null
        textViewProgress2 = null
        recyclerViewMemberList = null
        recyclerViewMessageList = null
        textViewMessageContentHint = null
        editTextMessageContent = null
        textViewSendMessage = null
        imageViewHideKeyboard = null
        groupInputAreaHint = null
        groupInputArea = null
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_big_group_chat_detail
    }

    override fun getCustomTag(): String? {
        return BigGroupChatDetailFragment::class.java.simpleName + "@topic:" + arguments?.getString(ARG_TOPIC_ID)
    }

    /**
     * Resets every success flag and the input mode, so a recreated fragment starts as if nothing
     * had loaded, and then sets up the screen-view tracking fields for this topic.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        topicId = arguments?.getString(ARG_TOPIC_ID)
        applicationId = arguments?.getString(ARG_APPLICATION_ID)
        chatId = arguments?.getString(ARG_CHAT_ID)
        dataHelper = ChatDataHelper()
        refreshDataSuccessfullyForLastTime = false
        retrieveApplicationDetailAndMemberListSuccessfullyForLastTime = false
        retrieveChatCaptainListSuccessfullyForLastTime = false
        retrieveMessageListSuccessfullyForLastTime = false
        isRefreshing = false
        showEditTextMessageContent = false
        emGroupChangeListener = GroupChangeListener(this, TAG)
        emMessageListener = MessageListener(this, TAG)
        maskedBallMenuHelper = MaskedBallMenuHelper(this, TAG)
        EMClient.getInstance().groupManager().addGroupChangeListener(emGroupChangeListener)
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener)
        maskedBallSignInHelper = MaskedBallSignInHelper(this)
        val saAppViewScreenHelper = SA_APP_VIEW_SCREEN_HELPER
        saAppViewScreenHelper.setScreenName("聊天界面")
        saAppViewScreenHelper.setScreenTitle("聊天界面_大厅")
        saAppViewScreenHelper.setModule("快闪聊天")
        saAppViewScreenHelper.setTopicId(topicId)
    }

    /**
     * Each event stream is bound to the fragment and wired to its filter and handler classes; the
     * menu helper adds its own subscriptions afterwards.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(
                bindFragment(EventBus.toObservable(PermissionGrantedEvent::class.java))
                        .b(PermissionGrantedFilter(this))
                        .subscribe(PermissionGrantedOnNext(this), DefaultErrorAction())
        )
        addSubscription(
                bindFragment(EventBus.toObservable(LoginStateEvent::class.java))
                        .subscribe(LoginStateOnNext(this), DefaultErrorAction())
        )
        addSubscription(
                bindFragment(EventBus.toObservable(GroupStateEvent::class.java))
                        .b(GroupStateFilter(this))
                        .subscribe(GroupStateOnNext(this), DefaultErrorAction())
        )
        maskedBallMenuHelper?.initSubscription()
    }

    /**
     * Binds views, wires click handlers and finally calls updateViews, so the countdown, progress
     * and input area match whatever dataHelper holds at that moment.
     */
    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        bigGroupChatMemberListAdapter = MaskedBallMemberListAdapter(dataHelper)
        groupChatMessageListAdapter = GroupChatMessageListAdapter(chatId, dataHelper)
        imageViewFold = findViewById(R.id.image_view_fold)
        textViewCountDown = findViewById(R.id.text_view_count_down)
        imageViewProgress = findViewById(R.id.image_view_progress)
        textViewProgress1 = findViewById(R.id.text_view_progress_1)
        textViewProgress2 = findViewById(R.id.text_view_progress_2)
        recyclerViewMemberList = findViewById(R.id.recycler_view_member_list)
        recyclerViewMessageList = findViewById(R.id.recycler_view_message_list)
        groupInputAreaHint = findViewById(R.id.group_input_area_hint)
        textViewMessageContentHint = findViewById(R.id.text_view_message_content_hint)
        groupInputArea = findViewById(R.id.group_input_area)
        editTextMessageContent = findViewById(R.id.edit_text_message_content)
        textViewSendMessage = findViewById(R.id.text_view_send_message)
        imageViewHideKeyboard = findViewById(R.id.image_view_hide_keyboard)

        imageViewFold?.setOnClickListener(object : GKOnClickListener() {
            override fun handleClick(position: Int, view: View?) {
                onBackPressed()
            }
        })
        // The popup is only shown when both a context and dataHelper exist; it receives the shared
        // dataHelper rather than a copy.
        findViewById<ImageView>(R.id.image_view_more)?.setOnClickListener(object : GKOnClickListener() {
            override fun handleClick(position: Int, view: View?) {
                val context = context
                if (context != null) {
                    dataHelper?.let { dataHelper ->
                        val bigGroupMemberListPopupMenu = MaskedBallPopupMenu(
                                pageId, context, saAppViewScreenHelper = SA_APP_VIEW_SCREEN_HELPER)
                        bigGroupMemberListPopupMenu.show(view, dataHelper)
                    }
                }
            }
        })
        initMemberListRecyclerView()
        initMessageListRecyclerView()
        textViewMessageContentHint?.setOnClickListener(object : GKOnClickListener() {
            override fun handleClick(position: Int, view: View?) {
                updateInputAreaViews(true)
            }
        })
        editTextMessageContent?.addTextChangedListener(MessageInputWatcher(this))
        textViewSendMessage?.setOnClickListener(object : GKOnClickListener() {
            override fun handleClick(position: Int, view: View?) {
                // The text is trimmed first, so input made only of whitespace becomes empty and is
                // dropped by the guard in sendGroupTxtMessage.
                sendGroupTxtMessage(chatId, editTextMessageContent?.text?.toString()?.trim())
            }
        })
        imageViewHideKeyboard?.setOnClickListener(object : GKOnClickListener() {
            override fun handleClick(position: Int, view: View?) {
                updateInputAreaViews(false)
            }
        })
        updateViews()
    }

    /**
     * Prefers returning to this topic's MaskedBallDetailFragment and keeps it on the stack;
     * otherwise it pops up to and including this topic's ChatStateFragment; otherwise it pops one
     * entry. It always reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        val fragmentManager = activity?.supportFragmentManager
        val maskedBallDetailFragmentTag = MaskedBallDetailFragment::class.java.simpleName + "@topic:" + topicId
        val chatStateFragmentTag = ChatStateFragment::class.java.simpleName + "@topic:" + topicId
        if (fragmentManager?.findFragmentByTag(maskedBallDetailFragmentTag) != null) {
            popBackStack(maskedBallDetailFragmentTag, false)
        } else if (fragmentManager?.findFragmentByTag(chatStateFragmentTag) != null) {
            popBackStack(chatStateFragmentTag, true)
        } else {
            popBackStack(1)
        }
        return true
    }

    /**
     * Only refreshes while the fragment is visible; onShow covers the case where it becomes
     * visible again without a resume.
     */
    override fun onResume() {
        super.onResume()
        if (isVisible) {
            refreshAutomatically()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
    }

    /**
     * 初始化大厅成员区RecyclerView
     */
    private fun initMemberListRecyclerView() {
        // The member list has a fixed size, so a change in item count does not make the
        // RecyclerView remeasure itself.
        recyclerViewMemberList?.let {
            it.setHasFixedSize(true)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = bigGroupChatMemberListAdapter
            it.addOnAttachStateChangeListener(MemberListAttachListener(this))
        }
    }

    /**
     * 初始化大厅消息滚轴RecyclerView
     */
    private fun initMessageListRecyclerView() {
        recyclerViewMessageList?.let {
            it.setHasFixedSize(true)
            it.itemAnimator = DefaultItemAnimator()
            it.adapter = groupChatMessageListAdapter
            it.addOnAttachStateChangeListener(MessageListAttachListener(this))
            addOnScrollListenerForMessageListRecyclerView()
        }
    }

    /**
     * 为大厅消息滚轴RecyclerView添加[RecyclerView.OnScrollListener]
     */
    private fun addOnScrollListenerForMessageListRecyclerView() {
        recyclerViewMessageList?.addOnScrollListener(MessageScrollListener(this))
    }

    /**
     * 刷新界面
     */
    fun refresh() {
        if (isRefreshing) return
        isRefreshing = true
        refreshData(applicationId, chatId)
    }

    /**
     * Redraws all time-dependent parts from dataHelper without fetching anything.
     */
    fun updateViews() {
        updateCountDownView()
        updateProgressViews()
        updateInputAreaViews(showEditTextMessageContent)
    }

    /**
     * 获取输入区的提示文本
     */
    private fun getMessageContentHint(detail: ApplicationDetail?, talkingLeftTime: Long): String {
        // The start-time hint appears only for a valid team status with time still left; after the
        // start, or with no detail, the generic text is used.
        return if (isValidStatus(detail) && talkingLeftTime > 0) {
            "${getTopicStartDateStr(detail)}准时连麦，随便聊聊先"
        } else {
            "文明聊天"
        }
    }

    /**
     * 获取会议连麦的输出的开始时间, 例如 21:00
     */
    private fun getTopicStartDateStr(detail: ApplicationDetail?): String {
        return DateFormatUtil.formatDate(detail?.topic?.dateStarted, INPUT_PATTERN_TOPIC_DATE_STARTED,
                "HH:mm", "--")
    }

    /**
     * 获取会议签到的输出的开始时间, 连麦前十分钟, 例如 20:50
     */
    private fun getTopicSignStartDateStr(detail: ApplicationDetail?): String {
        // Shifts the start by −600,000 ms (ten minutes), so a start of 21:00 gives 20:50; "--" is
        // passed as the placeholder argument.
        return DateFormatUtil.formatDate(detail?.topic?.dateStarted, INPUT_PATTERN_TOPIC_DATE_STARTED,
                "HH:mm", "--", -600000L)
    }

    /**
     * 获取会议签到的输出的截止时间, 连麦前一分钟, 例如 20:59
     */
    private fun getTopicSignEndDateStr(detail: ApplicationDetail?): String {
        // Shifts by −60,000 ms (one minute), so a start of 21:00 gives 20:59.
        return DateFormatUtil.formatDate(detail?.topic?.dateStarted, INPUT_PATTERN_TOPIC_DATE_STARTED,
                "HH:mm", "--", -60000L)
    }

    /**
     * 自动刷新
     */
    private fun refreshAutomatically() {
        // Schedules a refresh only while the last combined load was not fully successful, so a
        // good load is not repeated on every resume.
        if (!refreshDataSuccessfullyForLastTime) {
            addSubscription(
                    bindFragment(Observable.b(0, TimeUnit.MILLISECONDS))
                            .subscribe(AutoRefreshOnNext(this), DefaultErrorAction())
            )
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData(applicationId: String?, chatId: String?) {
        // Both ids are required; without them the refresh guard is released at once so a later
        // refresh can still run.
        if (applicationId.isNullOrEmpty() || chatId.isNullOrEmpty()) {
            isRefreshing = false
            return
        }
        retrieveAllData(applicationId, chatId)
    }

    /**
     * 获取所有数据
     */
    private fun retrieveAllData(applicationId: String?, chatId: String?) {
        // Clearing first keeps errors from an earlier run from being reported again by
        // handleThrowableList.
        throwableList.clear()
        val applicationDetailAndMemberListObservable = retrieveApplicationDetailAndMemberListObservable(applicationId)
                .observeOn(AndroidSchedulers.mainThread())
                .b(RefreshApplicationOnNext(this))
                .a(RefreshApplicationMap(this))
                .e(ApplicationFallback)
        // The captain list comes from the board service on the io scheduler and is observed on the
        // main thread, like the other two sources.
        val chatCaptainListObservable = BoardNetManager.getInstance().create(BoardApi::class.java)
                .getChatCaptains()
                .subscribeOn(Schedulers.io())
                .d(ChatMessageFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .b(ChatCaptainOnNext(this))
                .a(ChatCaptainMap(this))
                .e(ChatCaptainFallback)
        val messageListObservable = refreshMessageListWithLoginObservable(chatId)
                .d(RefreshMessageFilter(this))
                .observeOn(AndroidSchedulers.mainThread())
                .b(RefreshMessageOnNext(this))
                .a(RefreshMessageMap(this))
                .e(RefreshMessageFallback)
        // The three sources are combined with CombineAll into a single result, then passed through
        // RefreshAllFlatMap before RefreshAllOnNext receives it.
        addSubscription(
                bindFragment(
                        Observable.a(
                                applicationDetailAndMemberListObservable,
                                chatCaptainListObservable,
                                messageListObservable,
                                CombineAll
                        )
                )
                        .a(RefreshAllFlatMap(this))
                        .subscribe(RefreshAllOnNext(this), DefaultErrorAction())
        )
    }

    /**
     * 获取会议详情和成员名单
     */
    private fun retrieveApplicationDetailAndMemberListObservable(applicationId: String?): Observable<TopicDateMemberTriple<ApplicationDetail, Date, GroupMemberList>> {
        // Fetches the detail first; ApplicationMemberMap receives the same applicationId so the
        // member list request can follow it, and the result carries detail, a Date and the member
        // list together.
        return retrieveApplicationDetailObservable(applicationId)
                .c(ApplicationMemberMap(this, applicationId))
    }

    /**
     * 获取会议详情
     */
    private fun retrieveApplicationDetailObservable(applicationId: String?): Observable<TopicDatePair<ApplicationDetail, Date>> {
        return ApiClient.getInstance()
                .create(FlashTalkApi::class.java)
                .getApplication(null, applicationId)
                .subscribeOn(Schedulers.io())
                .c(ApplicationDetailMap)
    }

    /**
     * 获取会议成员信息
     */
    internal fun retrieveApplicationMemberListObservable(applicationId: String?): Observable<GroupMemberList> {
        return ApiClient.getInstance()
                .create(FlashTalkApi::class.java)
                .getApplicationMembers(null, applicationId)
                .subscribeOn(Schedulers.io())
    }

    /**
     * 加载更多消息
     */
    internal fun loadMoreMessageList() {
        // Needs a Hyphenate login first; errors go to ErrorHandler, while the refresh path
        // collects them in throwableList.
        addSubscription(
                bindFragment(loadMoreMessageListWithLoginObservable(chatId))
                        .d(LoadMoreFilter(this))
                        .subscribe(LoadMoreOnNext(this), ErrorHandler(this, true))
        )
    }

    /**
     * 获取加载更多消息时使用的数据源
     */
    internal fun loadMoreMessageListObservable(chatId: String?): Observable<List<EMMessage>> {
        return Observable.unsafeCreate(LoadMoreSource(chatId))
    }

    /**
     * 获取加载更多消息时使用的数据源且保证登录到环信
     */
    private fun loadMoreMessageListWithLoginObservable(chatId: String?): Observable<List<EMMessage>> {
        // The mapping step runs on the main thread after the login observable emits.
        return HXAccountHelper.loginObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .c(LoadMoreWithLoginMap(this, chatId))
    }

    /**
     * 获取刷新数据时使用的数据源
     */
    internal fun refreshMessageListObservable(chatId: String?): Observable<List<EMMessage>> {
        return Observable.unsafeCreate(RefreshMessageSource(chatId))
    }

    /**
     * 获取刷新数据时使用的数据源且保证登录到环信
     */
    private fun refreshMessageListWithLoginObservable(chatId: String?): Observable<List<EMMessage>> {
        return HXAccountHelper.loginObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .c(RefreshMessageWithLoginMap(this, chatId))
    }

    /**
     * 更新所有数据
     */
    internal fun updateDataHelper(data: DataTuple5<ApplicationDetail, Date, GroupMemberList, List<ChatCaptain>, List<EMMessage>>) {
        // Overall success is computed first, so refreshAutomatically retries whenever any one of
        // the three parts failed, even if the others were applied.
        refreshDataSuccessfullyForLastTime = judgeRefreshDataSuccessfullyForLastTime()
        dataHelper?.let { dataHelper ->
            if (retrieveApplicationDetailAndMemberListSuccessfullyForLastTime) {
                dataHelper.applicationDetail = data.first
                dataHelper.memberList = data.third
                val saAppViewScreenHelper = SA_APP_VIEW_SCREEN_HELPER
                saAppViewScreenHelper.setTopicTitle(dataHelper.applicationDetail?.topic?.title)
                saAppViewScreenHelper.setTopicDateStarted(dataHelper.applicationDetail?.topic?.dateStarted)
                saAppViewScreenHelper.trackViewScreen()
            }
            if (retrieveChatCaptainListSuccessfullyForLastTime) {
                dataHelper.chatCaptainList = data.fourth
            }
            if (retrieveMessageListSuccessfullyForLastTime) {
                dataHelper.messageListRetrieved = true
            }
            // Runs after the fields above are updated, so the menu helper sees the newest detail,
            // or the earlier one when this fetch failed.
            maskedBallMenuHelper?.let {
                val detail = dataHelper.applicationDetail
                it.updateTopicInfo(
                        detail?.topic?.id,
                        detail?.id,
                        topicTitle = dataHelper.applicationDetail?.topic?.title,
                        topicDateStarted = dataHelper.applicationDetail?.topic?.dateStarted
                )
            }
        }
        if (retrieveApplicationDetailAndMemberListSuccessfullyForLastTime) {
            // data.second is the Date delivered together with the detail; updateTalkingLeftTime
            // uses it as the current time in place of the device clock.
            updateTalkingLeftTime(data.first, data.second, data.third)
            updateMemberListRecyclerView()
            updateInputAreaViews(showEditTextMessageContent)
        }
        if (retrieveMessageListSuccessfullyForLastTime) {
            // A successful but empty history leaves the list and its scroll position unchanged.
            if (!(data.fifth.isNullOrEmpty())) {
                updateMessageListRecyclerView()
                scrollToLastPositionForRecyclerView()
            }
        }
        // Errors are reported only after all successful parts have been drawn.
        handleThrowableList()
    }

    /**
     * 判断刷新数据是否都成功
     */
    private fun judgeRefreshDataSuccessfullyForLastTime(): Boolean {
        return retrieveApplicationDetailAndMemberListSuccessfullyForLastTime &&
                retrieveChatCaptainListSuccessfullyForLastTime &&
                retrieveMessageListSuccessfullyForLastTime
    }

    /**
     * 一次处理[throwableList]的所有元素
     */
    private fun handleThrowableList() {
        // A single ErrorHandler takes the errors in insertion order, removing each one so the list
        // ends up empty.
        if (throwableList.isNotEmpty()) {
            val errorAction = ErrorHandler(this, true)
            do {
                errorAction.call(throwableList.removeAt(0))
            } while (throwableList.isNotEmpty())
        }
    }

    /**
     * 更新大厅成员区列表
     */
    internal fun updateMemberListRecyclerView() {
        // Posting defers the adapter update to the view's message queue; after clearView the view
        // is null and the update is skipped.
        recyclerViewMemberList?.post(MemberListRunnable(this))
    }

    /**
     * 更新大厅消息滚轴列表
     */
    internal fun updateMessageListRecyclerView() {
        recyclerViewMessageList?.post(MessageListRunnable(this))
    }

    /**
     * 发送群组文字消息
     */
    private fun sendGroupTxtMessage(chatId: String?, messageContent: String?) {
        // Null or empty chat ids and message texts are ignored, as is any tap while a send is
        // still pending.
        if (chatId.isNullOrEmpty() || messageContent.isNullOrEmpty()) return
        if (isSendingGroupTxtMessage) return
        isSendingGroupTxtMessage = true
        addSubscription(
                bindFragment(ChatMessageSender.sendGroupTxtMessage(chatId, messageContent))
                        .b(SendTxtFilter(this))
                        .a(SendTxtMap(this))
                        .subscribe(SendTxtOnNext(this), ErrorHandler(this, true))
        )
    }

    /**
     * 更新输入区区域视图
     */
    internal fun updateInputAreaViews(showEditTextMessageContent: Boolean) {
        // Stores the requested mode before checking status, so the request is kept even while the
        // input area is hidden for an invalid status and is applied once the status becomes valid.
        this.showEditTextMessageContent = showEditTextMessageContent
        val detail = dataHelper?.applicationDetail
        val talkingLeftTime = dataHelper?.talkingLeftTime ?: 0L
        if (isValidStatus(detail)) {
            if (showEditTextMessageContent) {
                showEditTextMessageContentViews()
            } else {
                hideEditTextMessageContentViews(detail, talkingLeftTime)
            }
        } else {
            groupInputAreaHint?.visibility = View.GONE
            groupInputArea?.visibility = View.GONE
        }
    }

    /**
     * 显示发消息的输入的视图
     */
    private fun showEditTextMessageContentViews() {
        groupInputAreaHint?.visibility = View.GONE
        // Acts only on a change from GONE, so repeated calls do not request focus again or reopen
        // the keyboard.
        if (groupInputArea?.visibility == View.GONE) {
            groupInputArea?.visibility = View.VISIBLE
            editTextMessageContent?.visibility = View.VISIBLE
            editTextMessageContent?.requestFocus()
            KeyboardUtil.showSoftInput(activity, editTextMessageContent)
        }
    }

    /**
     * 隐藏发消息的输入的视图
     */
    private fun hideEditTextMessageContentViews(detail: ApplicationDetail?, talkingLeftTime: Long) {
        // The hint text is refreshed on every call, even when the edit area is already hidden, so
        // it follows the countdown state.
        groupInputAreaHint?.visibility = View.VISIBLE
        textViewMessageContentHint?.hint = getMessageContentHint(detail, talkingLeftTime)
        // The keyboard is hidden and focus cleared before the group is set to GONE, and only when
        // it was visible.
        if (groupInputArea?.visibility == View.VISIBLE) {
            KeyboardUtil.hideSoftInput(activity, editTextMessageContent)
            editTextMessageContent?.clearFocus()
            groupInputArea?.visibility = View.GONE
        }
    }

    /**
     * 更新倒计时
     */
    @SuppressLint("SetTextI18n")
    internal fun updateCountDownView() {
        dataHelper?.let { dataHelper ->
            if (isValidStatus(dataHelper.applicationDetail) && dataHelper.talkingLeftTime > 0) {
                textViewCountDown?.visibility = View.VISIBLE
                textViewCountDown?.text = "距离连麦还有 ${talkingLeftTimeDateFormat.format(dataHelper.talkingLeftTime)}"
            } else {
                textViewCountDown?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 更新进度图片和文字
     */
    @SuppressLint("SetTextI18n")
    internal fun updateProgressViews() {
        dataHelper?.let { dataHelper ->
            val signStartDateStr = getTopicSignStartDateStr(dataHelper.applicationDetail)
            val signEndDateStr = getTopicSignEndDateStr(dataHelper.applicationDetail)
            val startDateStr = getTopicStartDateStr(dataHelper.applicationDetail)
            // signStatus holds the application detail itself; a null detail shows the same state
            // as the earliest phase.
            val signStatus = dataHelper.applicationDetail
            when {
                signStatus == null -> {
                    imageViewProgress?.setImageResource(R.drawable.ic_bar_masked_ball_pre_sign)
                    textViewProgress1?.let {
                        it.text = "${signStartDateStr}签到"
                        it.isSelected = true
                    }
                    textViewProgress2?.let {
                        it.text = "${startDateStr}连麦"
                        it.isSelected = false
                    }
                }
                // Branches are tested in order: above 600,000 ms is pre sign-in; from 600,000 down
                // to just above 60,000 is sign-in; 60,000 or less, including the 0 stored when the
                // start is unknown, is sign-in ended. For example, 300,000 ms (five minutes)
                // selects the sign-in branch, and exactly 600,000 ms does too.
                dataHelper.talkingLeftTime > TimeUnit.MINUTES.toMillis(10) -> {
                    imageViewProgress?.setImageResource(R.drawable.ic_bar_masked_ball_pre_sign)
                    textViewProgress1?.let {
                        it.text = "${signStartDateStr}签到"
                        it.isSelected = true
                    }
                    textViewProgress2?.let {
                        it.text = "${startDateStr}连麦"
                        it.isSelected = false
                    }
                }
                dataHelper.talkingLeftTime > TimeUnit.MINUTES.toMillis(1) -> {
                    imageViewProgress?.setImageResource(R.drawable.ic_bar_masked_ball_signing)
                    textViewProgress1?.let {
                        it.text = "$signStartDateStr-$signEndDateStr 签到中"
                        it.isSelected = true
                    }
                    textViewProgress2?.let {
                        it.text = "${startDateStr}连麦"
                        it.isSelected = false
                    }
                }
                else -> {
                    imageViewProgress?.setImageResource(R.drawable.ic_bar_masked_ball_chat)
                    textViewProgress1?.let {
                        it.text = "签到结束"
                        it.isSelected = false
                    }
                    textViewProgress2?.let {
                        it.text = "${startDateStr}连麦"
                        it.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * 计算距离连麦的剩余时间并启动倒计时
     */
    internal fun updateTalkingLeftTime(detail: ApplicationDetail?, currentDate: Date?, memberList: GroupMemberList?) {
        // Stays null when dateStarted is missing or fails to parse; in that case no timer starts
        // and the sign-in helper is not called.
        var talkingLeftTime: Long? = null
        val dateStarted = detail?.topic?.dateStarted
        if (dateStarted != null) {
            val topicDateStarted: Date? = try {
                SimpleDateFormat(INPUT_PATTERN_TOPIC_DATE_STARTED, Locale.getDefault()).parse(dateStarted)
            } catch (e: ParseException) {
                null
            }
            if (topicDateStarted != null) {
                // Example: a start at 21:00:00 and a current Date of 20:45:00 give 900,000 ms,
                // which shows "00:15:00" and the pre sign-in progress.
                talkingLeftTime = topicDateStarted.time - (currentDate?.time ?: System.currentTimeMillis())
            }
        }
        // The old timer is cancelled before the new value is stored, so two timers never update
        // the same views.
        talkingLeftTimeCountDownTimer?.cancel()
        // Unknown time is stored as 0, which hides the countdown and selects the last progress
        // branch.
        dataHelper?.talkingLeftTime = talkingLeftTime ?: 0L
        updateCountDownView()
        updateProgressViews()
        if (talkingLeftTime != null) {
            if (talkingLeftTime > 0L) {
                // Total time and starting value are both the full remaining time, with a tick
                // every 1,000 ms.
                val timer = TalkingLeftTimeCountDownTimer(this, detail, memberList, talkingLeftTime, talkingLeftTime, 1000L)
                timer.start()
                talkingLeftTimeCountDownTimer = timer
            } else {
                // Reached when the start time has already passed; the sign-in helper gets 0 as the
                // remaining time.
                maskedBallSignInHelper?.updateSignInState(detail, memberList, 0L)
            }
        }
    }

    /**
     * 处理组员签到消息
     */
    private fun handleGKMemberSignedMessage(applicationId: String?) {
        // Posted on the member list view so the work runs on its queue; nothing happens once
        // clearView has dropped the view.
        recyclerViewMemberList?.post(HandleMemberSignedRunnable(this, applicationId))
    }

    /**
     * 处理组员签到消息的具体方法
     */
    internal fun handleGKMemberSignedMessageImpl(applicationId: String?) {
        // Only one refetch runs at a time; calls made while the flag is set are dropped, not
        // queued.
        if (isHandlingGKMemberSignedMessage) return
        isHandlingGKMemberSignedMessage = true
        addSubscription(
                bindFragment(retrieveApplicationDetailAndMemberListObservable(applicationId))
                        .a(MemberSignedDetailFunc(this))
                        .subscribe(MemberSignedOnNext(this), DefaultErrorAction())
        )
    }

    /**
     * 处理系统消息
     */
    internal fun handleGKSysInfoMessage(applicationId: String?) {
        // Same posting pattern as the member-signed path, using its own guard flag.
        recyclerViewMemberList?.post(HandleSysInfoRunnable(this, applicationId))
    }

    /**
     * 处理系统消息的具体方法
     */
    internal fun handleGKSysInfoMessageImpl(applicationId: String?) {
        if (isHandlingGKSysInfoMessage) return
        isHandlingGKSysInfoMessage = true
        addSubscription(
                bindFragment(retrieveApplicationDetailAndMemberListObservable(applicationId))
                        .a(SysInfoDetailFunc(this))
                        .subscribe(SysInfoOnNext(this), DefaultErrorAction())
        )
    }

    /**
     * 标记所有消息为已读
     */
    internal fun markAllMessagesAsRead(chatId: String?) {
        // Loads all conversations before the lookup; if no conversation comes back for chatId,
        // nothing is marked and no ConversationReadEvent is posted.
        if (!chatId.isNullOrEmpty()) {
            EMClient.getInstance().chatManager().loadAllConversations()
            EMClient.getInstance().chatManager().getConversation(chatId)?.let {
                it.markAllMessagesAsRead()
                EventBus.post(ConversationReadEvent(chatId))
            }
        }
    }

    /**
     * 滚动到RecyclerView的最后一条
     */
    internal fun scrollToLastPositionForRecyclerView(delayMillis: Long = 0L) {
        // The same delay is passed to the runnable and to postDelayed.
        recyclerViewMessageList?.postDelayed(ScrollToLastRunnable(this, delayMillis), delayMillis)
    }

    /**
     * 滚动到RecyclerView的指定position。
     *
     * @param delayMillis 延迟的毫秒数。
     */
    private fun scrollToPositionForRecyclerView(position: Int, delayMillis: Long = 0L) {
        recyclerViewMessageList?.postDelayed(ScrollToPositionRunnable(this, position, delayMillis), delayMillis)
    }

    /**
     * 滚动到RecyclerView的前一个显示位置
     */
    internal fun scrollToPreviousPositionForRecyclerView(
        previousLastPosition: Int, previousFirstCompletelyVisiblePosition: Int, previousMessageListSize: Int) {
        // Shifts the old position by previousMessageListSize. Example with a size of 20: last 5
        // and first fully visible 3 give 23; last and first both 5 give 24; last 5 and no fully
        // visible item (−1) give 24; no last position gives 19.
        val scrollToPosition = if (previousLastPosition >= 0) {
            if (previousLastPosition == previousFirstCompletelyVisiblePosition) {
                previousMessageListSize + previousLastPosition - 1
            } else if (previousFirstCompletelyVisiblePosition >= 0) {
                previousMessageListSize + previousFirstCompletelyVisiblePosition
            } else {
                previousMessageListSize + previousLastPosition - 1
            }
        } else {
            previousMessageListSize - 1
        }
        scrollToPositionForRecyclerView(scrollToPosition)
    }

    /**
     * 判断组队状态是否合法
     */
    internal fun isValidStatus(detail: ApplicationDetail?): Boolean {
        // && binds tighter than ||, so this reads as confirmed and ready, or signed; a null ready
        // counts as not ready.
        return detail != null
                && (detail.status == "confirmed" && detail.ready == true || detail.status == "signed")
    }

    /**
     * 判断EMMessage是否为普通消息
     */
    internal fun isNormalMessage(message: EMMessage?): Boolean {
        // Text messages count as normal when gk_conference_op is absent or is "gk_sysinfo"; every
        // other value, and every non-text message, does not.
        return if (message?.type == EMMessage.Type.TXT) {
            when (message.getStringAttribute("gk_conference_op", null)) {
                null, "gk_sysinfo" -> {
                    true
                }
                else -> {
                    false
                }
            }
        } else {
            false
        }
    }

    internal fun onUserRemoved(chatId: String?) {
        // Acts only on a removal from this fragment's own non-empty chat.
        if (!chatId.isNullOrEmpty() && chatId == this.chatId) {
            EventBus.post(PermissionGrantedEvent(topicId, applicationId))
            markAllMessagesAsRead(this.chatId)
            val gkActivity = activity
            if (gkActivity is GKActivity) {
                // The removal handling is posted to the UI thread and only runs when the host
                // activity is a GKActivity.
                gkActivity.runOnUiThread(UserRemovedRunnable(gkActivity, this))
            }
        }
    }

    internal fun handleReceivedMessages(messages: List<EMMessage?>?) {
        // Messages addressed to other chats are skipped entirely, and each matching message, of
        // any type, marks the conversation read once.
        messages?.forEach { message ->
            if (message?.to == chatId) {
                if (message?.type == EMMessage.Type.TXT) {
                    // Text messages are routed by their gk_conference_op attribute: absent means
                    // an ordinary chat line, which redraws and scrolls; "gk_sysinfo" and
                    // "gk_member_signed" trigger a refetch of the detail and member list;
                    // "gk_sign" and any other value change nothing here.
                    when (message.getStringAttribute("gk_conference_op", null)) {
                        null -> {
                            // 普通消息
                            updateMessageListRecyclerView()
                            scrollToLastPositionForRecyclerView()
                        }
                        "gk_sysinfo" -> {
                            handleGKSysInfoMessage(applicationId)
                        }
                        "gk_sign" -> {
                        }
                        "gk_member_signed" -> {
                            handleGKMemberSignedMessage(applicationId)
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }
                markAllMessagesAsRead(chatId)
            }
        }
    }

}
