/*
 * Shows one group chat room for a topic and keeps it in sync with the Hyphenate chat SDK, the
 * app's EventBus and the voice conference held by ConferenceHelper. A reload fetches four sources
 * in parallel: application detail, room detail (room, members, current question), chat captains
 * and message history. The results are zipped, and only the parts that succeeded are written into
 * a GroupChatDataHelper, which the group-info helper and the message adapter also read. SDK
 * listeners are added in initData and removed in clearData, and view references live only between
 * initView and clearView. The input area switches between conference controls and a text box,
 * depending on the application's "talking" status and whether the active voice session belongs to
 * this topic.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.SessionListener
import com.veltadex.mentor.common.core.DataQuadruple
import com.veltadex.mentor.common.core.TopicDateMemberTriple
import com.veltadex.mentor.common.core.error.DefaultErrorAction
import com.veltadex.mentor.common.core.event.EventBus
import com.veltadex.mentor.common.system.permission.PermissionRequester
import com.veltadex.mentor.common.tools.ui.KeyboardUtil
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.module.analytics.sensors.tracker.EventTracker
import com.veltadex.mentor.module.analytics.sensors.tracker.ScreenElementTracker
import com.veltadex.mentor.module.base.controller.ErrorAction
import com.veltadex.mentor.module.base.controller.ErrorHandler
import com.veltadex.mentor.module.base.controller.account.AccountHelper
import com.veltadex.mentor.module.base.controller.arguments.ArgumentsUtils
import com.veltadex.mentor.module.maskedball.chat.data.GroupChatDataHelper
import com.veltadex.mentor.module.maskedball.chat.event.ConversationReadEvent
import com.veltadex.mentor.module.maskedball.chat.event.GroupInfoChangedEvent
import com.veltadex.mentor.module.maskedball.chat.event.MemberRemovedEvent
import com.veltadex.mentor.module.maskedball.chat.event.MessageReceivedEvent
import com.veltadex.mentor.module.maskedball.chat.event.PermissionGrantedEvent
import com.veltadex.mentor.module.maskedball.chat.event.RoomQuestionChangedEvent
import com.veltadex.mentor.module.maskedball.chat.event.ApplicationChangedEvent
import com.veltadex.mentor.module.login.model.event.LoginStateEvent
import com.veltadex.mentor.module.maskedball.chat.repository.ChatMessageSender
import com.veltadex.mentor.module.maskedball.chat.repository.GroupChatRepository
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.ChatCaptain
import com.veltadex.mentor.api.model.ApplicationDetail
import com.veltadex.mentor.api.model.RoomCurrentQuestion
import com.veltadex.mentor.api.model.RoomDetail
import com.veltadex.mentor.api.model.RoomMemberList
import com.veltadex.mentor.feature.customerservice.controller.HXAccountHelper
import com.veltadex.mentor.feature.maskedball.controller.helper.ConferenceHelper
import com.veltadex.mentor.feature.maskedball.controller.helper.VoiceChatFloatingViewHelper
import com.veltadex.mentor.feature.maskedball.view.adapter.GroupChatMessageListAdapter2
import com.veltadex.mentor.feature.maskedball.view.customview.MaskedBallPopupMenu
import com.veltadex.mentor.feature.maskedball.view.helper.GroupInfoViewHelper
import com.veltadex.mentor.feature.maskedball.view.helper.MaskedBallMenuHelper
import com.hyphenate.EMGroupChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * A fragment and SessionListener. The boolean "is…ing" fields below are set before each request
 * starts, so a repeated tap or event is dropped while that request is still running.
 */
class GroupChatDetailFragment : FDFragment(), SessionListener {

    /**
     * Read from the fragment arguments in initData. Outside code can read these ids but only this
     * class assigns them.
     */
    var topicId: String? = null
        private set
    var applicationId: String? = null
        private set
    var chatId: String? = null
        private set
    /**
     * Created in initData and handed to GroupInfoViewHelper and the message adapter, so all three
     * see the same data. updateDataHelper is its writer in this class.
     */
    internal var dataHelper: GroupChatDataHelper? = null
    /**
     * Makes refresh() a no-op while a full reload is pending. refreshData clears it again when it
     * exits early.
     */
    internal var isRefreshing = false
    /**
     * The last input mode that was asked for: true means the text box, false means the conference
     * controls. updateViews and updateDataHelper reapply it.
     */
    private var showEditTextMessageContent: Boolean = false
    /**
     * True only when all four sources succeeded on the last reload. While it is true,
     * refreshAutomatically does not reload on resume or show.
     */
    private var refreshDataSuccessfullyForLastTime = false
    /**
     * The four per-source flags are reset in initData. updateDataHelper reads them to decide which
     * slices of the zipped result to trust.
     */
    internal var retrieveApplicationDetailSuccessfullyForLastTime = false
    internal var retrieveApplicationRoomDetailSuccessfullyForLastTime = false
    internal var retrieveChatCaptainListSuccessfullyForLastTime = false
    internal var retrieveMessageListSuccessfullyForLastTime = false
    private var emGroupChangeListener: EMGroupChangeListener? = null
    private var emMessageListener: EMMessageListener? = null
    private var groupInfoViewHelper: GroupInfoViewHelper? = null
    internal var groupChatMessageListAdapter: GroupChatMessageListAdapter2? = null
    private var maskedBallMenuHelper: MaskedBallMenuHelper? = null
    /**
     * Errors gathered during one retrieveAllData pass. The list is cleared when a pass starts and
     * emptied by handleThrowableList after the results are applied.
     */
    internal val throwableList = mutableListOf<Throwable>()

    /**
     * Views are found in initView and set to null in clearView, which is why every access below
     * goes through ?.
     */
    private var imageViewFold: ImageView? = null
    private var textViewConferenceDuration: TextView? = null
    internal var recyclerViewMessageList: RecyclerView? = null
    private var constrainLayoutRoomCurrentQuestion: ConstraintLayout? = null
    private var textViewRoomCurrentQuestionContent: TextView? = null
    private var imageViewCloseRoomQuestion: ImageView? = null
    private var textViewSwitchRoomQuestion: TextView? = null
    private var imageViewConferenceActionBg: ImageView? = null
    private var imageViewShowKeyboard: ImageView? = null
    private var imageViewCreateAndJoinConference: ImageView? = null
    private var textViewOpenVoiceTransfer: TextView? = null
    private var textViewCloseVoiceTransfer: TextView? = null
    private var textViewOpenSpeaker: TextView? = null
    private var textViewCloseSpeaker: TextView? = null
    private var imageViewExitConference: ImageView? = null
    private var imageViewInputAreaBg: ImageView? = null
    internal var editTextMessageContent: EditText? = null
    private var textViewSendMessage: TextView? = null
    private var imageViewHideKeyboard: ImageView? = null
    private var groupInputArea: Group? = null

    internal var isSendingGroupTxtMessage = false
    internal var isRefreshingApplicationRoomDetail = false
    internal var isClosingRoomQuestion = false
    internal var isRefreshingRoomCurrentQuestion = false
    internal var isSwitchingRoomQuestion = false

    /**
     * Resume does nothing when the fragment is hidden. Otherwise it retries an incomplete load and
     * refreshes the floating voice view if this topic owns the current voice session.
     */
    override fun onResume() {
        super.onResume()
        if (!isVisible) return
        refreshAutomatically()
        val voiceSession = ConferenceHelper.getSession()
        if (voiceSession != null && voiceSession.topicId == topicId) {
            VoiceChatFloatingViewHelper.refresh()
        }
    }

    /**
     * Leaving the screen during this topic's conference brings the floating voice view back, so
     * the call stays reachable.
     */
    override fun onHide() {
        super.onHide()
        val voiceSession = ConferenceHelper.getSession()
        if (voiceSession != null && voiceSession.topicId == topicId) {
            VoiceChatFloatingViewHelper.show()
        }
    }

    override fun onShow() {
        super.onShow()
        refreshAutomatically()
        val voiceSession = ConferenceHelper.getSession()
        if (voiceSession != null && voiceSession.topicId == topicId) {
            VoiceChatFloatingViewHelper.refresh()
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_board_group_chat_detail_v2
    }

    /**
     * Builds a tag such as "GroupChatDetailFragment@topic:42". With no arguments the id part
     * becomes "null". onBackPressed builds sibling fragment tags in the same form.
     */
    override fun getCustomTag(): String? {
        return GroupChatDetailFragment::class.java.simpleName + "@topic:" + arguments?.getString(ARG_TOPIC_ID)
    }

    /**
     * Resets every success flag so a reused instance starts a clean load. dataHelper is created
     * before the helpers that take it as a constructor argument.
     */
    override fun initData(data: Bundle?) {
        super.initData(data)
        val arguments = arguments
        topicId = arguments?.getString(ARG_TOPIC_ID)
        applicationId = arguments?.getString(ARG_APPLICATION_ID)
        chatId = arguments?.getString(ARG_CHAT_ID)
        dataHelper = GroupChatDataHelper()
        refreshDataSuccessfullyForLastTime = false
        retrieveApplicationDetailSuccessfullyForLastTime = false
        retrieveApplicationRoomDetailSuccessfullyForLastTime = false
        retrieveChatCaptainListSuccessfullyForLastTime = false
        retrieveMessageListSuccessfullyForLastTime = false
        isRefreshing = false
        showEditTextMessageContent = false
        groupInfoViewHelper = GroupInfoViewHelper(topicId, dataHelper)
        emGroupChangeListener = GroupChangeListener(this, TAG)
        emMessageListener = MessageListener(this, TAG)
        maskedBallMenuHelper = MaskedBallMenuHelper(this, TAG)
        // The listeners registered here hold this fragment and must be removed in clearData, as is
        // done there.
        EMClient.getInstance().groupManager().addGroupChangeListener(emGroupChangeListener)
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener)
        // Page metadata for analytics. The topic name and subtitle are added in updateDataHelper
        // once the application detail arrives.
        SA_APP_VIEW_SCREEN_HELPER.apply {
            setPageName("聊天界面")
            setPageTitle("聊天界面_房间")
            setPageCategory("快闪聊天")
            setTopicId(this@GroupChatDetailFragment.topicId)
        }
    }

    /**
     * Each EventBus stream is bound to the fragment through bindFragment and kept with
     * addSubscription. Where present, the doOnNext pre-handler runs before the subscriber for
     * every event, and stream errors go to DefaultErrorAction.
     */
    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(EventBus.observe(GroupInfoChangedEvent::class.java))
                .subscribe(GroupInfoChangedHandler(this), DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.observe(RoomQuestionChangedEvent::class.java))
                .doOnNext(RoomQuestionChangedPreHandler(this))
                .subscribe(RoomQuestionChangedHandler(this), DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.observe(MessageReceivedEvent::class.java))
                .doOnNext(MessageReceivedPreHandler(this))
                .subscribe(MessageReceivedHandler(this), DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.observe(MemberRemovedEvent::class.java))
                .doOnNext(MemberRemovedPreHandler(this))
                .subscribe(MemberRemovedHandler(this), DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.observe(ApplicationChangedEvent::class.java))
                .subscribe(ApplicationChangedHandler(this), DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.observe(PermissionGrantedEvent::class.java))
                .doOnNext(PermissionGrantedPreHandler(this))
                .subscribe(PermissionGrantedHandler(this), DefaultErrorAction()))
        addSubscription(bindFragment(EventBus.observe(LoginStateEvent::class.java))
                .subscribe(LoginStateHandler(this), DefaultErrorAction()))
        // The menu helper subscribes its own events. The safe call makes this a no-op once
        // clearData has set the helper to null.
        maskedBallMenuHelper?.subscribeEvents()
    }

    /**
     * The adapter gets chatId and the shared dataHelper from initData. The click handlers below
     * only start actions; updateViews at the end sets the first visible state before any data
     * arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        groupInfoViewHelper?.bindView(findViewById(R.id.constrain_layout_group_info))
        groupChatMessageListAdapter = GroupChatMessageListAdapter2(chatId, dataHelper)
        imageViewFold = findViewById(R.id.image_view_fold)
        textViewConferenceDuration = findViewById(R.id.text_view_conference_duration)
        recyclerViewMessageList = findViewById(R.id.recycler_view_message_list)
        constrainLayoutRoomCurrentQuestion = findViewById(R.id.constrain_layout_room_current_question)
        textViewRoomCurrentQuestionContent = findViewById(R.id.text_view_room_current_question_content)
        imageViewCloseRoomQuestion = findViewById(R.id.image_view_close_room_question)
        textViewSwitchRoomQuestion = findViewById(R.id.text_view_switch_room_question)
        imageViewConferenceActionBg = findViewById(R.id.image_view_conference_action_bg)
        imageViewShowKeyboard = findViewById(R.id.image_view_show_keyboard)
        imageViewCreateAndJoinConference = findViewById(R.id.image_view_create_and_join_conference)
        textViewOpenVoiceTransfer = findViewById(R.id.text_view_open_voice_transfer)
        textViewCloseVoiceTransfer = findViewById(R.id.text_view_close_voice_transfer)
        textViewOpenSpeaker = findViewById(R.id.text_view_open_speaker)
        textViewCloseSpeaker = findViewById(R.id.text_view_close_speaker)
        imageViewExitConference = findViewById(R.id.image_view_exit_conference)
        imageViewInputAreaBg = findViewById(R.id.image_view_input_area_bg)
        editTextMessageContent = findViewById(R.id.edit_text_message_content)
        textViewSendMessage = findViewById(R.id.text_view_send_message)
        imageViewHideKeyboard = findViewById(R.id.image_view_hide_keyboard)
        groupInputArea = findViewById(R.id.group_input_area)
        imageViewFold?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                onBackPressed()
            }
        })
        // The popup menu needs a Context, so nothing opens if the fragment is detached.
        findViewById<ImageView?>(R.id.image_view_more)?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                context?.let {
                    MaskedBallPopupMenu(pageId, it, saAppViewScreenHelper = SA_APP_VIEW_SCREEN_HELPER)
                            .show(v, dataHelper)
                }
            }
        })
        initMessageListRecyclerView()
        // Tracks "openVoiceChat" with whatever title and subtitle are cached at that moment, which
        // may be null before the first load.
        imageViewCreateAndJoinConference?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                createOrJoinConference(topicId, applicationId, chatId)
                EventTracker.trackEvent("openVoiceChat", topicId,
                        dataHelper?.getApplicationDetail()?.content?.title,
                        dataHelper?.getApplicationDetail()?.content?.subtitle,
                        "开麦")
            }
        })
        // The open and close views call the same toggle. updateSwitchMicViews keeps only one of
        // them visible.
        textViewCloseVoiceTransfer?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                switchVoiceTransfer()
            }
        })
        textViewOpenVoiceTransfer?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                switchVoiceTransfer()
            }
        })
        textViewCloseSpeaker?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                switchSpeaker()
            }
        })
        textViewOpenSpeaker?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                switchSpeaker()
            }
        })
        // Reports the call duration, or 0 when ConferenceHelper has no timer, before leaving the
        // conference.
        imageViewExitConference?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                EventTracker.trackEvent("closeVoiceChat", topicId,
                        dataHelper?.getApplicationDetail()?.content?.title,
                        dataHelper?.getApplicationDetail()?.content?.subtitle,
                        duration = ConferenceHelper.getTimer()?.duration ?: 0L)
                ConferenceHelper.exitConference2(true)
            }
        })
        imageViewShowKeyboard?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                updateInputAreaViews(true)
            }
        })
        imageViewHideKeyboard?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                updateInputAreaViews(false)
            }
        })
        editTextMessageContent?.addTextChangedListener(MessageTextWatcher())
        // The text is trimmed, so a message of only spaces becomes empty and sendGroupTxtMessage
        // ignores it.
        textViewSendMessage?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                val message = editTextMessageContent?.text?.toString()?.trim()
                sendGroupTxtMessage(chatId, message)
            }
        })
        imageViewCloseRoomQuestion?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                closeRoomQuestion(dataHelper?.getRoomDetail()?.currentQuestion?.id)
                ScreenElementTracker.track(SA_APP_VIEW_SCREEN_HELPER, hashMapOf<String, Any>(
                        "element_content" to "关闭话题"
                ))
            }
        })
        // The view is selected only when the current question is switchable (see
        // updateRoomCurrentQuestionView). The click is tracked even when no switch is requested.
        textViewSwitchRoomQuestion?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                if (textViewSwitchRoomQuestion?.isSelected == true) {
                    switchRoomQuestion(dataHelper?.getRoomDetail()?.currentQuestion?.id)
                }
                ScreenElementTracker.track(SA_APP_VIEW_SCREEN_HELPER, hashMapOf<String, Any>(
                        "element_content" to "切话题"
                ))
            }
        })
        updateViews()
    }

    /**
     * Adapter, animator, attach listener and scroll listener all go on the same RecyclerView.
     * Nothing is attached if the view was not found.
     */
    private fun initMessageListRecyclerView() {
        recyclerViewMessageList?.setHasFixedSize(true)
        recyclerViewMessageList?.itemAnimator = DefaultItemAnimator()
        recyclerViewMessageList?.adapter = groupChatMessageListAdapter
        recyclerViewMessageList?.addOnAttachStateChangeListener(MessageListAttachStateListener(this))
        addOnScrollListenerForMessageListRecyclerView()
    }

    private fun addOnScrollListenerForMessageListRecyclerView() {
        recyclerViewMessageList?.addOnScrollListener(MessageListScrollListener(this))
    }

    /**
     * Undoes the SDK registrations from initData. If this topic's call is still active, the
     * floating voice view is shown as the screen goes away.
     */
    override fun clearData() {
        super.clearData()
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener)
        EMClient.getInstance().groupManager().removeGroupChangeListener(emGroupChangeListener)
        maskedBallMenuHelper = null
        val voiceSession = ConferenceHelper.getSession()
        if (voiceSession != null && voiceSession.topicId == topicId) {
            VoiceChatFloatingViewHelper.show()
        }
    }

    /**
     * Drops every view reference and the adapter so the layout can be collected. The data and the
     * SDK listeners are handled in clearData.
     */
    override fun clearView() {
        super.clearView()
        groupInfoViewHelper?.dispose()
        groupChatMessageListAdapter = null
        imageViewFold = null
        textViewConferenceDuration = null
        recyclerViewMessageList = null
        constrainLayoutRoomCurrentQuestion = null
        textViewRoomCurrentQuestionContent = null
        imageViewCloseRoomQuestion = null
        textViewSwitchRoomQuestion = null
        imageViewConferenceActionBg = null
        imageViewShowKeyboard = null
        imageViewCreateAndJoinConference = null
        textViewOpenVoiceTransfer = null
        textViewCloseVoiceTransfer = null
        textViewOpenSpeaker = null
        textViewCloseSpeaker = null
        imageViewExitConference = null
        imageViewInputAreaBg = null
        editTextMessageContent = null
        textViewSendMessage = null
        imageViewHideKeyboard = null
        groupInputArea = null
    }

    /**
     * Reloads only after an incomplete load. A zero-delay timer makes RefreshAutomaticallySuccess
     * run asynchronously once the lifecycle callback has returned, under the fragment's
     * subscriptions.
     */
    private fun refreshAutomatically() {
        if (!refreshDataSuccessfullyForLastTime) {
            addSubscription(bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(RefreshAutomaticallySuccess(this), DefaultErrorAction()))
        }
    }

    /**
     * Entry point for a full reload. A second call while one is running is ignored.
     */
    fun refresh() {
        if (isRefreshing) return
        isRefreshing = true
        refreshData(applicationId, chatId)
    }

    /**
     * Both ids are needed. Without them the reload is abandoned and isRefreshing is cleared so a
     * later refresh can run.
     */
    private fun refreshData(applicationId: String?, chatId: String?) {
        if (applicationId.isNullOrEmpty() || chatId.isNullOrEmpty()) {
            isRefreshing = false
            return
        }
        retrieveAllData(applicationId, chatId)
    }

    /**
     * The LoadMoreStart step runs on subscribe and LoadMoreSuccess receives the older messages.
     * Errors go to ErrorHandler(this, true).
     */
    internal fun loadMoreMessageList() {
        addSubscription(bindFragment(loadMoreMessageListWithLoginObservable(chatId))
                .doOnSubscribe(LoadMoreStart(this))
                .subscribe(LoadMoreSuccess(this), ErrorHandler(this, true)))
    }

    /**
     * Makes sure the chat account is logged in, then moves to the main thread before
     * RefreshMessageListWithLogin builds the actual message load.
     */
    private fun refreshMessageListWithLoginObservable(chatId: String?): Observable<MutableList<EMMessage>> {
        return HXAccountHelper.ensureLogin()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(RefreshMessageListWithLogin(this, chatId))
    }

    /**
     * Same login-then-load chain as the refresh version, but the flatMap step loads older messages
     * instead.
     */
    private fun loadMoreMessageListWithLoginObservable(chatId: String?): Observable<MutableList<EMMessage>> {
        return HXAccountHelper.ensureLogin()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(LoadMoreMessagesWithLogin(this, chatId))
    }

    /**
     * With unsafeCreate, the source itself must call onNext and onCompleted or onError. RxJava
     * adds no extra safety wrapping here.
     */
    internal fun loadMoreMessageListObservable(chatId: String?): Observable<MutableList<EMMessage>> {
        return Observable.unsafeCreate(LoadMoreMessageListSource(chatId))
    }

    internal fun refreshMessageListObservable(chatId: String?): Observable<MutableList<EMMessage>> {
        return Observable.unsafeCreate(RefreshMessageListSource(chatId))
    }

    /**
     * Does nothing unless all three ids are present. The permission result goes to the granted and
     * denied actions; this call is not stored with addSubscription.
     */
    private fun createOrJoinConference(topicId: String?, applicationId: String?, chatId: String?) {
        if (topicId.isNullOrEmpty() || applicationId.isNullOrEmpty() || chatId.isNullOrEmpty()) {
            return
        }
        PermissionRequester.request(this, "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(PermissionGrantedAction(this, topicId, applicationId, chatId), PermissionDeniedAction(this))
    }

    /**
     * Ignores null or empty ids and text, and any send started while another is in flight. The
     * doAfterTerminate step runs whether the send succeeds or fails.
     */
    private fun sendGroupTxtMessage(chatId: String?, content: String?) {
        if (chatId.isNullOrEmpty() || content.isNullOrEmpty()) return
        if (isSendingGroupTxtMessage) return
        isSendingGroupTxtMessage = true
        addSubscription(bindFragment(ChatMessageSender.send(chatId, content))
                .doOnNext(SendTxtStart(this))
                .doAfterTerminate(SendTxtNext(this))
                .subscribe(SendTxtSuccess(this), ErrorHandler(this, true)))
    }

    /**
     * Each source turns its error into a fallback value with onErrorReturn, so zip still gets one
     * item from every source and a single failure does not cancel the others. If a source
     * completes without emitting, zip completes without calling RetrieveAllDataSuccess.
     */
    private fun retrieveAllData(applicationId: String?, chatId: String?) {
        // Cleared first so errors from an earlier pass are not reported again after this one.
        throwableList.clear()
        val applicationDetailObservable = GroupChatRepository.fetchApplicationDetail(applicationId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(FetchApplicationDetailStart(this))
                .doOnError(FetchApplicationDetailNext(this))
                .onErrorReturn(FetchApplicationDetailFallback)
        val roomDetailObservable = GroupChatRepository.fetchRoomDetail(applicationId)
                .flatMap(MapToRoomDetail)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(FetchRoomDetailStart(this))
                .doOnError(FetchRoomDetailNext(this))
                .onErrorReturn(FetchRoomDetailFallback)
        // The only source given an explicit IO scheduler. Its result is mapped and moved to the
        // main thread like the others.
        val chatCaptainsObservable = Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java).chatCaptains
                .subscribeOn(Schedulers.io())
                .map(MapToChatCaptains)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ChatCaptainsStart(this))
                .doOnError(ChatCaptainsNext(this))
                .onErrorReturn(ChatCaptainsFallback)
        // The run block simply passes chatId into the login-guarded message-list chain.
        val messageListObservable = chatId.run {
            refreshMessageListWithLoginObservable(this)
        }
                .doOnSubscribe(MessageListStart(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(MessageListNext(this))
                .doOnError(MessageListMapped(this))
                .onErrorReturn(MessageListFallback)
        // Zip pairs the first item of each of the four sources into one DataQuadruple.
        // RetrieveAllDataNext runs after the stream ends, whether it succeeded or failed.
        addSubscription(bindFragment(Observable.zip(applicationDetailObservable, roomDetailObservable,
                chatCaptainsObservable, messageListObservable, ZipResultCombiner))
                .doAfterTerminate(RetrieveAllDataNext(this))
                .subscribe(RetrieveAllDataSuccess(this), DefaultErrorAction()))
    }

    /**
     * Copies into dataHelper only the parts whose success flag is set, so a failed source keeps
     * its previous cached value. For example, if only room detail failed, the old room, members
     * and question stay while the other three parts update.
     */
    internal fun updateDataHelper(data: DataQuadruple<ApplicationDetail, TopicDateMemberTriple<RoomDetail, RoomMemberList,
            RoomCurrentQuestion>, MutableList<ChatCaptain>, MutableList<EMMessage>>) {
        // Computed first, so refreshAutomatically will retry on the next resume if any one of the
        // four sources failed.
        refreshDataSuccessfullyForLastTime = judgeRefreshDataSuccessfullyForLastTime()
        val dataHelper = this.dataHelper
        if (dataHelper != null) {
            if (retrieveApplicationDetailSuccessfullyForLastTime) {
                dataHelper.setApplicationDetail(data.first)
                SA_APP_VIEW_SCREEN_HELPER.apply {
                    setTopicName(dataHelper.getApplicationDetail()?.content?.title)
                    setTopicSubtitle(dataHelper.getApplicationDetail()?.content?.subtitle)
                }.track()
            }
            if (retrieveApplicationRoomDetailSuccessfullyForLastTime) {
                dataHelper.setRoomDetail(data.second?.first)
                dataHelper.setRoomMemberList(data.second?.second)
                dataHelper.setRoomCurrentQuestion(data.second?.third)
            }
            if (retrieveChatCaptainListSuccessfullyForLastTime) {
                dataHelper.setChatCaptains(data.third)
            }
            if (retrieveMessageListSuccessfullyForLastTime) {
                dataHelper.setMessagesLoaded(true)
            }
            // The menu is updated from dataHelper's cached values, which may come from an earlier
            // load when this pass failed for some parts.
            maskedBallMenuHelper?.updateMenu(
                    dataHelper.getApplicationDetail()?.content?.coverUrl,
                    dataHelper.getApplicationDetail()?.applicationId,
                    dataHelper.getRoomDetail()?.currentQuestion?.id,
                    dataHelper.getApplicationDetail()?.content?.title,
                    dataHelper.getApplicationDetail()?.content?.subtitle)
        }
        if (retrieveApplicationDetailSuccessfullyForLastTime) {
            updateInputAreaViews(showEditTextMessageContent)
        }
        if (retrieveApplicationRoomDetailSuccessfullyForLastTime) {
            updateGroupInfoView()
            updateRoomCurrentQuestionView()
        }
        // The list is redrawn and scrolled to the end only when the message load succeeded and
        // returned at least one message.
        if (retrieveMessageListSuccessfullyForLastTime) {
            val messageList = data.fourth
            if (!messageList.isNullOrEmpty()) {
                updateMessageListRecyclerView()
                scrollToLastPositionForRecyclerView()
            }
        }
        // Errors are reported after every successful slice has been applied and drawn.
        handleThrowableList()
    }

    private fun judgeRefreshDataSuccessfullyForLastTime(): Boolean {
        return retrieveApplicationDetailSuccessfullyForLastTime && retrieveApplicationRoomDetailSuccessfullyForLastTime &&
                retrieveChatCaptainListSuccessfullyForLastTime && retrieveMessageListSuccessfullyForLastTime
    }

    /**
     * Drains the list from the front with one ErrorHandler. For example, two collected failures
     * give two call() invocations in the order the errors were added, and the list ends empty.
     */
    private fun handleThrowableList() {
        if (throwableList.isNotEmpty()) {
            val errorAction: ErrorAction = ErrorHandler(this, true)
            do {
                errorAction.call(throwableList.removeAt(0))
            } while (throwableList.isNotEmpty())
        }
    }

    /**
     * Redraws everything that depends on the cached data or the voice session. The fold icon turns
     * into the voice hint while this topic owns the session.
     */
    fun updateViews() {
        updateGroupInfoView()
        updateConferenceDurationTextView()
        updateRoomCurrentQuestionView()
        val voiceSession = ConferenceHelper.getSession()
        if (voiceSession != null && voiceSession.topicId == topicId) {
            imageViewFold?.setImageResource(R.drawable.mask_hint_voice_transfer)
        } else {
            imageViewFold?.setImageResource(R.drawable.group_chat_detail_fold)
        }
        updateInputAreaViews(showEditTextMessageContent)
    }

    /**
     * The duration is shown only for this topic's session. Otherwise the text is cleared and its
     * space is removed.
     */
    internal fun updateConferenceDurationTextView() {
        val voiceSession = ConferenceHelper.getSession()
        if (voiceSession != null && voiceSession.topicId == topicId) {
            textViewConferenceDuration?.visibility = View.VISIBLE
            textViewConferenceDuration?.text = voiceSession.durationText
        } else {
            textViewConferenceDuration?.visibility = View.GONE
            textViewConferenceDuration?.text = null
        }
    }

    internal fun updateGroupInfoView() {
        groupInfoViewHelper?.update()
    }

    /**
     * Posting to the RecyclerView runs UpdateMessageListPost later on the main thread's message
     * queue. Nothing is posted once the view reference is null.
     */
    internal fun updateMessageListRecyclerView() {
        recyclerViewMessageList?.post(UpdateMessageListPost(this))
    }

    internal fun refreshApplicationRoomDetail(applicationId: String?) {
        recyclerViewMessageList?.post(RefreshApplicationRoomDetailRunnable(this, applicationId))
    }

    /**
     * Fetches room detail again. A second call while one is running is dropped, and
     * RefreshApplicationRoomDetailFinish runs when the request ends.
     */
    internal fun refreshApplicationRoomDetailImpl(applicationId: String?) {
        if (isRefreshingApplicationRoomDetail) return
        isRefreshingApplicationRoomDetail = true
        addSubscription(bindFragment(GroupChatRepository.fetchRoomDetail(applicationId))
                .doAfterTerminate(RefreshApplicationRoomDetailFinish(this))
                .subscribe(RefreshApplicationRoomDetailSuccess(this), DefaultErrorAction()))
    }

    /**
     * Posted on the question layout, so nothing happens after clearView has cleared that
     * reference.
     */
    private fun refreshRoomCurrentQuestion(questionId: String?) {
        constrainLayoutRoomCurrentQuestion?.post(RefreshRoomCurrentQuestionRunnable(this, questionId))
    }

    internal fun refreshRoomCurrentQuestionImpl(questionId: String?) {
        if (isRefreshingRoomCurrentQuestion) return
        isRefreshingRoomCurrentQuestion = true
        addSubscription(bindFragment(GroupChatRepository.fetchRoomCurrentQuestion(questionId))
                .doAfterTerminate(RefreshRoomCurrentQuestionFinish(this))
                .subscribe(RefreshRoomCurrentQuestionSuccess(this), DefaultErrorAction()))
    }

    /**
     * Both the post delay and the runnable receive the same delay. The default 0 still defers the
     * scroll to a later message-queue pass.
     */
    internal fun scrollToLastPositionForRecyclerView(delayedMillis: Long = 0) {
        recyclerViewMessageList?.postDelayed(ScrollToLastPositionRunnable(this, delayedMillis), delayedMillis)
    }

    private fun scrollToPositionForRecyclerView(position: Int, delayedMillis: Long = 0) {
        recyclerViewMessageList?.postDelayed(ScrollToPositionRunnable(this, position, delayedMillis), delayedMillis)
    }

    // Keeps the previously visible message in place after older messages were prepended.
    internal fun scrollToPreviousPositionForRecyclerView(messageListCount: Int, originalMessageListCount: Int,
                                                        originalPosition: Int) {
        // Conditions are checked in order. Example: originalPosition 2, originalMessageListCount
        // 20, messageListCount 35 gives 22. Equal counts of 20 give 2 + 19 = 21. A negative
        // messageListCount gives 1.
        var position = originalPosition
        when {
            messageListCount < 0 -> position--
            messageListCount == originalMessageListCount -> position += (messageListCount - 1)
            originalMessageListCount < 0 -> position += (messageListCount - 1)
            else -> position += originalMessageListCount
        }
        scrollToPositionForRecyclerView(position)
    }

    /**
     * Only messages sent to this chatId are handled. Text without the op attribute redraws the
     * list and scrolls to the end. The op "gk_sysinfo" reloads room detail and "gk_question"
     * reloads the current question. Any other op or message type triggers no view change.
     */
    internal fun handleReceivedMessages(messages: MutableList<EMMessage>?) {
        if (messages == null) return
        for (message in messages) {
            if (message?.to != chatId) continue
            if (message?.type == EMMessage.Type.TXT) {
                val op = message?.getStringAttribute("gk_conference_op", null)
                if (op == null) {
                    updateMessageListRecyclerView()
                    scrollToLastPositionForRecyclerView()
                } else {
                    when (op) {
                        "gk_sysinfo" -> {
                            refreshApplicationRoomDetail(applicationId)
                        }
                        "gk_question" -> {
                            refreshRoomCurrentQuestion(dataHelper?.getRoomDetail()?.currentQuestion?.id)
                        }
                    }
                }
            }
            // Runs once for each matching message, of any type, so a batch of three messages for
            // this chat marks the conversation read three times.
            markAllMessagesAsRead(chatId)
        }
    }

    /**
     * Acts only when the removal is for this chat. It posts a PermissionGrantedEvent, marks the
     * conversation read, and then runs UserRemovedRunnable on the UI thread if the host is a
     * GKActivity.
     */
    internal fun onUserRemoved(chatId: String?) {
        if (chatId.isNullOrEmpty() || chatId != this.chatId) return
        EventBus.post(PermissionGrantedEvent(topicId, applicationId))
        markAllMessagesAsRead(this.chatId)
        (activity as? GKActivity)?.apply {
            runOnUiThread(UserRemovedRunnable(this, this@GroupChatDetailFragment))
        }
    }

    private fun switchVoiceTransfer() {
        ConferenceHelper.toggleMute()
        updateSwitchMicViews()
    }

    private fun switchSpeaker() {
        ConferenceHelper.toggleSpeaker()
        updateSwitchSpeakerViews()
    }

    /**
     * When the mic is on, the "close" control is shown. A missing session counts as mic off.
     */
    private fun updateSwitchMicViews() {
        if (ConferenceHelper.getSession()?.isMicOn == true) {
            textViewOpenVoiceTransfer?.visibility = View.GONE
            textViewCloseVoiceTransfer?.visibility = View.VISIBLE
        } else {
            textViewOpenVoiceTransfer?.visibility = View.VISIBLE
            textViewCloseVoiceTransfer?.visibility = View.GONE
        }
    }

    /**
     * A missing RTC engine counts as speaker off, which shows the "open speaker" control.
     */
    private fun updateSwitchSpeakerViews() {
        if (ConferenceHelper.getRtcEngine()?.isSpeakerphoneEnabled == true) {
            textViewCloseSpeaker?.visibility = View.VISIBLE
            textViewOpenSpeaker?.visibility = View.GONE
        } else {
            textViewCloseSpeaker?.visibility = View.GONE
            textViewOpenSpeaker?.visibility = View.VISIBLE
        }
    }

    /**
     * Whether the bar is shown depends on question.textValue, while the text shown comes from
     * question.content. Only the current captain sees the close and switch controls, and an empty
     * captain id matches no user.
     */
    internal fun updateRoomCurrentQuestionView() {
        val roomCurrentQuestion = dataHelper?.getRoomCurrentQuestion()
        val questionContent = roomCurrentQuestion?.question?.textValue
        if (questionContent.isNullOrEmpty()) {
            constrainLayoutRoomCurrentQuestion?.visibility = View.GONE
        } else {
            constrainLayoutRoomCurrentQuestion?.visibility = View.VISIBLE
            textViewRoomCurrentQuestionContent?.text = roomCurrentQuestion?.question?.content
            val currentCaptainId = dataHelper?.getCurrentCaptainId()
            val isCaptain = !currentCaptainId.isNullOrEmpty() &&
                    currentCaptainId == AccountHelper.getInstance().userInfo?.id
            if (isCaptain) {
                imageViewCloseRoomQuestion?.visibility = View.VISIBLE
                textViewSwitchRoomQuestion?.visibility = View.VISIBLE
                textViewSwitchRoomQuestion?.isSelected = roomCurrentQuestion?.switchable == true
            } else {
                imageViewCloseRoomQuestion?.visibility = View.GONE
                textViewSwitchRoomQuestion?.visibility = View.GONE
            }
        }
    }

    /**
     * Stores the requested mode first so later redraws reuse it. Any status other than "talking",
     * including a missing detail, hides every input control.
     */
    internal fun updateInputAreaViews(showEditTextMessageContent: Boolean) {
        this.showEditTextMessageContent = showEditTextMessageContent
        val applicationDetail = dataHelper?.getApplicationDetail()
        val applicationStatus = applicationDetail?.status
        if (applicationStatus != "talking") {
            imageViewConferenceActionBg?.visibility = View.GONE
            imageViewShowKeyboard?.visibility = View.GONE
            imageViewCreateAndJoinConference?.visibility = View.GONE
            textViewOpenVoiceTransfer?.visibility = View.GONE
            textViewCloseVoiceTransfer?.visibility = View.GONE
            textViewOpenSpeaker?.visibility = View.GONE
            textViewCloseSpeaker?.visibility = View.GONE
            imageViewExitConference?.visibility = View.GONE
            groupInputArea?.visibility = View.GONE
        } else {
            if (showEditTextMessageContent) {
                showEditTextMessageContentViews()
            } else {
                imageViewConferenceActionBg?.visibility = View.VISIBLE
                imageViewShowKeyboard?.visibility = View.VISIBLE
                // Inside this topic's session, the mic, speaker and exit controls are shown.
                // Otherwise only the create-and-join button can appear.
                val voiceSession = ConferenceHelper.getSession()
                if (voiceSession != null && voiceSession.topicId == topicId) {
                    imageViewCreateAndJoinConference?.visibility = View.GONE
                    updateSwitchMicViews()
                    updateSwitchSpeakerViews()
                    imageViewExitConference?.visibility = View.VISIBLE
                } else {
                    if (enableConference(applicationDetail)) {
                        imageViewCreateAndJoinConference?.visibility = View.VISIBLE
                        textViewOpenVoiceTransfer?.visibility = View.GONE
                        textViewCloseVoiceTransfer?.visibility = View.GONE
                        textViewOpenSpeaker?.visibility = View.GONE
                        textViewCloseSpeaker?.visibility = View.GONE
                        imageViewExitConference?.visibility = View.GONE
                    } else {
                        imageViewCreateAndJoinConference?.visibility = View.GONE
                        textViewOpenVoiceTransfer?.visibility = View.GONE
                        textViewCloseVoiceTransfer?.visibility = View.GONE
                        textViewOpenSpeaker?.visibility = View.GONE
                        textViewCloseSpeaker?.visibility = View.GONE
                        imageViewExitConference?.visibility = View.GONE
                    }
                }
                // Switching back from text mode hides the keyboard, clears focus and hides the
                // input group, but only if the group was visible.
                if (groupInputArea?.visibility == View.VISIBLE) {
                    KeyboardUtil.hide(activity, editTextMessageContent)
                    editTextMessageContent?.clearFocus()
                    groupInputArea?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Hides the conference controls. The keyboard is opened only when the input group was hidden
     * before, so calling this again does not request focus again.
     */
    private fun showEditTextMessageContentViews() {
        imageViewConferenceActionBg?.visibility = View.GONE
        imageViewShowKeyboard?.visibility = View.GONE
        imageViewCreateAndJoinConference?.visibility = View.GONE
        textViewOpenVoiceTransfer?.visibility = View.GONE
        textViewCloseVoiceTransfer?.visibility = View.GONE
        textViewOpenSpeaker?.visibility = View.GONE
        textViewCloseSpeaker?.visibility = View.GONE
        imageViewExitConference?.visibility = View.GONE
        if (groupInputArea?.visibility == View.GONE) {
            groupInputArea?.visibility = View.VISIBLE
            editTextMessageContent?.visibility = View.VISIBLE
            editTextMessageContent?.requestFocus()
            KeyboardUtil.show(activity, editTextMessageContent)
        }
    }

    /**
     * Plain text and "gk_sysinfo" messages count as normal. A "gk_question" message counts only if
     * its text body is non-empty. Any other op, non-text type or null message does not.
     */
    internal fun isNormalMessage(emMessage: EMMessage?): Boolean {
        if (emMessage != null && emMessage.type == EMMessage.Type.TXT) {
            val op = emMessage.getStringAttribute("gk_conference_op", null)
            if (op == null) {
                return true
            } else {
                when (op) {
                    "gk_sysinfo" -> {
                        return true
                    }
                    "gk_question" -> {
                        val messageBody = emMessage.body
                        if ((messageBody as? EMTextMessageBody)?.message.isNullOrEmpty()) {
                            return false
                        } else {
                            return true
                        }
                    }
                    else -> return false
                }
            }
        } else {
            return false
        }
    }

    /**
     * Conferences are allowed only while the application status is exactly "talking".
     */
    private fun enableConference(applicationDetail: ApplicationDetail?): Boolean {
        return applicationDetail?.status == "talking"
    }

    /**
     * Needs a question id and ignores taps while a close request is running. CloseRoomQuestionNext
     * runs when the request ends.
     */
    private fun closeRoomQuestion(questionId: String?) {
        if (questionId.isNullOrEmpty()) return
        if (isClosingRoomQuestion) return
        isClosingRoomQuestion = true
        addSubscription(bindFragment(GroupChatRepository.closeRoomQuestion(questionId, false))
                .doAfterTerminate(CloseRoomQuestionNext(this))
                .subscribe(CloseRoomQuestionSuccess(this), ErrorHandler(this)))
    }

    /**
     * Same guard pattern as closeRoomQuestion. SwitchRoomQuestionSuccess also receives the id that
     * was switched from.
     */
    private fun switchRoomQuestion(questionId: String?) {
        if (questionId.isNullOrEmpty()) return
        if (isSwitchingRoomQuestion) return
        isSwitchingRoomQuestion = true
        addSubscription(bindFragment(GroupChatRepository.changeRoomQuestion(questionId))
                .doAfterTerminate(SwitchRoomQuestionNext(this))
                .subscribe(SwitchRoomQuestionSuccess(this, questionId), ErrorHandler(this)))
    }

    /**
     * Conversations are loaded into the SDK before the lookup. If no conversation exists, nothing
     * is marked and no ConversationReadEvent is posted.
     */
    internal fun markAllMessagesAsRead(conversationId: String?) {
        if (conversationId.isNullOrEmpty()) return
        EMClient.getInstance().chatManager().loadAllConversations()
        val emConversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        if (emConversation != null) {
            emConversation.markAllMessagesAsRead()
            EventBus.post(ConversationReadEvent(conversationId))
        }
    }

    /**
     * The first matching sibling tag wins: masked-ball detail, then chat state, then big group
     * chat. If none exists, one entry is popped. Always returns true, so the back press counts as
     * handled.
     */
    override fun onBackPressed(): Boolean {
        val fragmentManager = activity?.supportFragmentManager
        val maskedBallDetailFragmentTag = MaskedBallDetailFragment::class.java.simpleName + "@topic:" + topicId
        val chatStateFragmentTag = ChatStateFragment::class.java.simpleName + "@topic:" + topicId
        val bigGroupChatDetailFragmentTag = BigGroupChatDetailFragment::class.java.simpleName + "@topic:" + topicId
        if (fragmentManager?.findFragmentByTag(maskedBallDetailFragmentTag) != null) {
            popBackStack(maskedBallDetailFragmentTag, false)
        } else if (fragmentManager?.findFragmentByTag(chatStateFragmentTag) != null) {
            popBackStack(chatStateFragmentTag, true)
        } else if (fragmentManager?.findFragmentByTag(bigGroupChatDetailFragmentTag) != null) {
            popBackStack(bigGroupChatDetailFragmentTag, true)
        } else {
            popBackStack(1)
        }
        return true
    }

    companion object {
        private const val ARG_TOPIC_ID = "topic-id"
        private const val ARG_APPLICATION_ID = "application-id"
        private const val ARG_CHAT_ID = "chat-id"

        const val TAG = "GroupChatDetailFragment"

        /**
         * The base bundle from ArgumentsUtils carries the optional sessionId. The three ids are
         * added under the keys that initData and getCustomTag read.
         */
        fun newInstance(topicId: String, applicationId: String, chatId: String,
                        sessionId: String? = null): GroupChatDetailFragment {
            val fragment = GroupChatDetailFragment()
            val args = ArgumentsUtils.createBundle(sessionId, null, null, null, null, null)
            args.putString(ARG_TOPIC_ID, topicId)
            args.putString(ARG_APPLICATION_ID, applicationId)
            args.putString(ARG_CHAT_ID, chatId)
            fragment.arguments = args
            return fragment
        }
    }
}
