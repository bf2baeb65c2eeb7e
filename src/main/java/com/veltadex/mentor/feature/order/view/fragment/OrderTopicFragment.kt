/*
 * Drives the question-description step of booking a mentor meet. Arguments supply price, limit,
 * topic and meet type; from them initData derives the pay-later flag, which sets the action label,
 * the step display and the about text. Typed text is kept as a draft through SPDraftHelper, keyed
 * by mentor and topic. Selected pictures live in an OrderTopicDataHelper that is written to the
 * saved state as JSON. Pressing the action runs a validation chain, then uploads the pictures one
 * by one, posts the meet, and opens its detail page when the response carries an id.
 */
package com.veltadex.mentor.feature.order.view.fragment

import android.Manifest
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.helper.SPDraftHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseConfirmDialog
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.file.controller.helper.FileUploadHelper
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.file.model.UploadCompletionOK
import com.veltadex.mentor.feature.image.model.event.SelectImageCompletedEvent
import com.veltadex.mentor.feature.image.view.fragment.SelectImageFragment
import com.veltadex.mentor.feature.meet.view.fragment.MeetDetailFragment
import com.veltadex.mentor.feature.mentor.util.MentorApiUtils
import com.veltadex.mentor.feature.order.controller.util.ClickableSpannedStringUtils
import com.veltadex.mentor.feature.order.controller.util.updateStepProgressView
import com.veltadex.mentor.feature.order.model.OrderTopicDraft
import com.veltadex.mentor.feature.order.model.datahelper.OrderTopicDataHelper
import com.veltadex.mentor.feature.order.model.event.AddPictureEvent
import com.veltadex.mentor.feature.order.model.event.DeleteImageEvent
import com.veltadex.mentor.feature.order.view.adapter.OrderTopicPictureAdapter
import com.veltadex.mentor.feature.order.view.customview.OrderStepProgressView
import com.veltadex.mentor.feature.order.view.dialogfragment.OrderTopicProgressDialog
import com.veltadex.mentor.feature.order.view.helper.OrderTopicMeetCardHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaMeetIntroUtils
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.model.CreateMeet
import com.veltadex.mentor.mentormeetv1.model.InitialMeet

import java.io.File
import java.util.concurrent.TimeUnit

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Strips only spaces and newlines, so tabs and other whitespace stay. The result is what the
 * length rules in getCheckMeetValidObservable measure; for example " a b\n" becomes "ab", which
 * has length 2.
 */
fun String?.removeInvalidChar(): String? {
    return this?.replace(" ", "")?.replace("\n", "")
}

class OrderTopicFragment : FDFragment() {

    /**
     * Only the title-bar action view is routed here; a click starts validation, and posting
     * follows only if validation emits true.
     */
    private val gkOnclickListener = object : GKOnClickListener() {
        override fun onClick(id: Int, v: View?) {
            when (id) {
                R.id.text_view_action -> postMeetAfterCheckValid()
            }
        }
    }

    /**
     * These view references are looked up in initView; clearView sets most of them back to null.
     */
    private var text_view_action: TextView? = null
    private var order_step_progress_view: OrderStepProgressView? = null
    private var recycler_view_picture: RecyclerView? = null
    private var include_constraint_layout_create_question: View? = null
    private var text_view_topic_title: TextView? = null
    private var text_view_price: TextView? = null
    private var edit_text_question_content: EditText? = null
    private var text_view_word_count: TextView? = null
    private var text_view_description: TextView? = null

    private var payType: String? = null
    private var price: Int? = null
    private var appointmentLimit: Int? = null
    /**
     * Derived once in initData; it picks the action label, the step progress display and the about
     * text.
     */
    private var isPayLater = false
    private var topicId: Int? = null
    private var topicTitle: String? = null
    private var meetType: String? = null

    /**
     * Defaults to false and is overwritten from the arguments. When true, it forces isPayLater to
     * false whatever the price.
     */
    private var isRecToCurrentUser: Boolean? = false

    private var mentorId: String? = null
    private var mentorName: String? = null
    private var sourcePage: String? = null //来源页面id
    private var saMentorPageFrom: String? = null//来源商城页面

    private var isAboveAppointmentLimit = false//是否超出预约限额
    /**
     * Holds the picture list, the uploading flag and the post-success flag, and survives
     * recreation as JSON under the "data-helper" key.
     */
    private var dataHelper: OrderTopicDataHelper? = null
    private var orderTopicMeetCardHelper: OrderTopicMeetCardHelper? = null

    private var draftHelper: SPDraftHelper<OrderTopicDraft>? = null
    /**
     * Starts as a model seeded with the draft id and is replaced by whatever readSPModel returns
     * for it; handleDraft creates it again if it is null by then.
     */
    private var draftModel: OrderTopicDraft? = null

    private var progressDialog: OrderTopicProgressDialog? = null

    override fun getViewLayoutId(): Int = R.layout.fragment_order_topic

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Missing int arguments read as 0, and newInstance already writes 0 for a null topicId or
        // appointmentLimit, so topicId is never null once arguments exist.
        arguments?.let {
            payType = it.getString(ARG_PAY_TYPE)
            price = it.getInt(ARG_PRICE)
            appointmentLimit = it.getInt(ARG_APPOINTMENT_LIMIT)
            topicId = it.getInt(ARG_TOPIC_ID)
            topicTitle = it.getString(ARG_TOPIC_TITLE)
            meetType = it.getString(ARG_MEET_TYPE)
            mentorId = it.getString(ARG_MENTOR_ID)
            mentorName = it.getString(ARG_MENTOR_NAME)
            isRecToCurrentUser = it.getBoolean(ARG_IS_REC_TO_CURRENT_USER)
            sourcePage = it.getString(ARG_SOURCE_PAGE)
            saMentorPageFrom = it.getString(ARG_SA_MENTOR_PAGE_FROM)
        }

        // Example: a price of 500 with a limit of 300 gives true, and a limit of 0 makes any price
        // count as above the limit. A recommended mentor (isRecToCurrentUser true) still gets
        // isPayLater false.
        isAboveAppointmentLimit = (price ?: 0) >= (appointmentLimit ?: 0)
        isPayLater = if (isRecToCurrentUser == true) {
            false
        } else {
            isAboveAppointmentLimit
        }

        //init draft.
        initDraft()

        // Must run before initView, which hands dataHelper's picture list to the adapter.
        handleSavedInstanceState(savedInstanceState)

        // The meet-card helper is registered as a lifecycle observer; its shouldUploadCard result
        // later decides validation, the request body and the tracking.
        orderTopicMeetCardHelper = OrderTopicMeetCardHelper().apply {
            lifecycle.addObserver(this)
        }

        // Runs after the arguments and the limit flag are set, because the tracked values read
        // them.
        postSensors()
    }

    /**
     * The draft store is named "order_topic_draft", and each draft inside it is identified by
     * getDraftId.
     */
    private fun initDraft() {
        //init draft.
        draftHelper = SPDraftHelper("order_topic_draft")
        draftModel = OrderTopicDraft(getDraftId())
        draftModel = draftHelper?.readSPModel(draftModel)
    }

    private fun getDraftId(): String {
        // Example: mentor "m1" with topic 5 gives "m1-5"; a null mentorId is rendered as the text
        // "null".
        return "$mentorId-$topicId"
    }

    /**
     * With no saved state, a fresh helper is created. Otherwise the JSON saved by
     * saveInstanceState is parsed. A parse failure is logged, and a missing string makes Gson
     * return null; both cases end at the fallback below.
     */
    private fun handleSavedInstanceState(savedInstanceState: Bundle?) {

        if (savedInstanceState == null) {
            dataHelper = OrderTopicDataHelper()
        } else {
            try {
                dataHelper = Gson().fromJson(
                    savedInstanceState.getString("data-helper"),
                    object : TypeToken<OrderTopicDataHelper>() {}.type
                )
            } catch (ex: Exception) {
                GKLog.d(TAG, ex.message)
            }
        }
        if (dataHelper == null) {
            dataHelper = OrderTopicDataHelper()
        }
    }

    /**
     * Each event stream is filtered on pageId, so events posted by other pages with their own
     * filter do not touch this fragment's pictures.
     */
    override fun initSubscription() {
        super.initSubscription()

        //响应加载图片事件
        addSubscription(
            bindFragment(GKEventBus.createObservable(AddPictureEvent::class.java))
                .filter { pageId == it.eventFilter }
                .flatMap { PermissionsRequestHelper.requestPermissionsWithRationale(
                    this,
                    "在行需要使用存储权限，用来实现“上传问题描述图片”功能",
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) }
                .subscribe({
                    // The flatMap turns the event into a permission result. If it is granted, the
                    // picker opens with this page id as its event filter, the MAX_PICTURE cap and
                    // the current picture list; if it is refused, a toast is shown and nothing
                    // else changes.
                    if (it) {
                        SelectImageFragment.newInstance(
                            pageId,
                            MAX_PICTURE,
                            dataHelper?.pictures
                        ).show()
                    } else {
                        showShortToast("获取权限失败")
                    }
                }, IgnoreThrowableAction1())
        )

        addSubscription(
            bindFragment(GKEventBus.createObservable(SelectImageCompletedEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    // The picker result replaces the whole selection rather than adding to it, so
                    // a null or empty list clears every picture.
                    dataHelper?.pictures?.clear()
                    it.pictureList?.let { imageList ->
                        if (imageList.isNotEmpty()) {
                            dataHelper?.pictures?.addAll(imageList)
                        }
                    }
                    updateRecyclerView()
                }, IgnoreThrowableAction1())
        )

        //响应删除图片事件
        addSubscription(
            bindFragment(GKEventBus.createObservable(DeleteImageEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    // Removal is by path string, and the list is refreshed only when a matching
                    // entry was actually removed.
                    dataHelper?.pictures?.let { pictures ->
                        if (pictures.remove(it.path)) {
                            updateRecyclerView()
                        }
                    }
                }, IgnoreThrowableAction1())
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        text_view_action = findViewById(R.id.text_view_action)
        order_step_progress_view = findViewById(R.id.order_step_progress_view)
        include_constraint_layout_create_question =
            findViewById(R.id.include_constraint_layout_create_question)
        text_view_topic_title = findViewById(R.id.text_view_topic_title)
        text_view_price = findViewById(R.id.text_view_price)
        edit_text_question_content = findViewById(R.id.edit_text_question_content)
        text_view_word_count = findViewById(R.id.text_view_word_count)
        recycler_view_picture = findViewById<RecyclerView>(R.id.recycler_view_picture)?.apply {
            // The adapter gets the page id, which is presumably the filter on the events it posts,
            // and the helper's picture list, which the events above change before they ask it to
            // refresh.
            adapter = OrderTopicPictureAdapter(pageId, dataHelper?.pictures)
        }
        text_view_description = findViewById(R.id.text_view_description)

        orderTopicMeetCardHelper?.initView(view)

        // Runs after every view is looked up, since each update below reads those fields.
        updateViews()

        showKeyBoard()
    }

    /**
     * Waits 300 ms, tied to the fragment through bindFragment, then focuses the input, puts the
     * cursor after any restored draft (a 12-character draft puts it at 12) and opens the soft
     * keyboard.
     */
    private fun showKeyBoard() {
        addSubscription(
            bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                .subscribe({
                    edit_text_question_content?.let {
                        it.requestFocus()
                        it.setSelection(getContent()?.length ?: 0)
                        KeyboardUtils.showSoftInput(activity, it)
                    }
                }, IgnoreThrowableAction1())
        )
    }

    private fun updateViews() {
        updateTitleBar()

        updateStepProgressView(order_step_progress_view, null, isPayLater, meetType)

        // The fallback title applies only to the "question" type; other types show topicTitle even
        // when it is null.
        text_view_topic_title?.text = if (meetType == "question") topicTitle ?: "线上问答" else topicTitle

        val priceString = "¥" + PriceUtils.formatPrice(price)
        text_view_price?.text = priceString

        updateEditText()

        updateAboutViews()
    }

    private fun updateTitleBar() {
        titleTextView?.text = "问题描述"

        context?.let { context ->
            text_view_action?.setTextColor(ResUtil.getColor(context, R.color.color_f85f48))
            text_view_action?.visibility = View.VISIBLE
            // OR-ing the flag keeps the existing paint flags and only adds fake bold.
            text_view_action?.paintFlags = (text_view_action?.paintFlags ?: 0) or Paint.FAKE_BOLD_TEXT_FLAG
            text_view_action?.text = if (isPayLater) "立即预约" else "提交问题"

            // The element content is bound after the label is set, so tracking records the label
            // that was actually shown.
            AppClickUtils.bindSaAppViewScreenHelper(
                text_view_action, SA_APP_VIEW_SCREEN_HELPER, hashMapOf<String, Any>(
                    "element_content" to text_view_action?.text.toString()
                )
            )

            text_view_action?.setOnClickListener(gkOnclickListener)
        }
    }

    private fun updateAboutViews() {
        text_view_description?.let {
            it.text =
                ClickableSpannedStringUtils.getAboutSpannedStringImpl(
                    isPayLater,
                    meetType
                )
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun updateEditText() {
        edit_text_question_content?.let {
            // The hint follows the meet type; any type other than "offline" or "voice", including
            // null, gets the question hint.
            it.hint = resources.getString(when (meetType) {
                "offline" -> R.string.edit_text_hint_type_offline
                "voice" -> R.string.edit_text_hint_type_voice
                else -> R.string.edit_text_hint_type_question
            })
        }

        edit_text_question_content?.let {
                // The counter shows the raw length, spaces included, against MAX_CONTENT_LENGTH,
                // for example "15/800". Validation instead measures the text with spaces and
                // newlines removed.
                it.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val content =
                            (s?.toString()?.length ?: 0).toString() + "/" + MAX_CONTENT_LENGTH

                        text_view_word_count?.text =
                            content
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }
                })
            }

        // The draft is set after the watcher is attached, so the counter matches the restored text
        // at once; a null draft leaves an empty field and "0/800".
        edit_text_question_content?.setText(draftModel?.content)
    }

    private fun updateRecyclerView() {
        (recycler_view_picture?.adapter as? OrderTopicPictureAdapter)?.notifyDataSetChangedManual()
    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)

        if (outState != null) {
            // Saves the whole data helper, pictures and flags included, as JSON under the key that
            // handleSavedInstanceState reads.
            outState.putString("data-helper", Gson().toJson(dataHelper))
        }
    }

    override fun clearView() {
        super.clearView()

        // Must run before edit_text_question_content is set to null, because handleDraft reads the
        // text through getContent.
        handleDraft()

        order_step_progress_view = null
        recycler_view_picture = null
        include_constraint_layout_create_question = null
        text_view_topic_title = null
        text_view_price = null
        edit_text_question_content = null
        text_view_word_count = null

        orderTopicMeetCardHelper?.clearView()
        orderTopicMeetCardHelper = null
    }

    /**
     * After a successful post, the draft is cleared. Otherwise non-empty raw text is saved as the
     * draft, so even a single space is kept, and empty text clears it.
     */
    private fun handleDraft() {
        if (draftModel == null) {
            draftModel = OrderTopicDraft(getDraftId())
        }
        if (dataHelper?.isPostSuccessful == true) {
            draftHelper?.clearSPModel(draftModel)
        } else {
            val content = getContent()
            if (content != null && content.isNotEmpty()) {
                draftModel?.content = content
                draftHelper?.saveSPModel(draftModel)
            } else {
                draftHelper?.clearSPModel(draftModel)
            }
        }
    }

    override fun clearData() {
        super.clearData()

        dataHelper?.clearData()
    }

    /**
     * The check emits true only when posting should go ahead; false and errors end here without a
     * request.
     */
    private fun postMeetAfterCheckValid() {
        addSubscription(
            bindFragment(getCheckMeetValidObservable())
                .subscribe({
                    if (it) {
                        postMeetImpl()
                    }
                }, IgnoreThrowableAction1())
        )
    }

    /**
     * Checks run in order. First empty text after stripping is refused. Next comes the meet-card
     * branch when a card must be sent. Then stripped text shorter than 10 characters asks for
     * confirmation, and finally a post already in flight is refused. Example: "ab cd" strips to
     * "abcd" (length 4), so with no card it reaches the confirm dialog. The in-flight check is
     * reached only when no earlier branch matched.
     */
    private fun getCheckMeetValidObservable(): Observable<Boolean> {
        return Observable.just(getContent()?.removeInvalidChar())
            .flatMap { content ->
                when {
                    content.isNullOrEmpty() -> {
                        showShortToast("内容不能为空")
                        Observable.just(false)
                    }
                    // In this branch, data1 being true or the stripped length being at least
                    // MIN_WORD_COUNT_WITH_CONFIRM forwards data2 as the result; otherwise the
                    // short-text confirm decides.
                    orderTopicMeetCardHelper?.shouldUploadCard() == true -> {
                        //需要上传名片
                        KeyboardUtils.hideSoftInput(activity, edit_text_question_content)
                        orderTopicMeetCardHelper?.getCheckMeetValidObservable(pageId)
                            ?.flatMap {
                                if (it.data1 || content.length >= MIN_WORD_COUNT_WITH_CONFIRM) {
                                    Observable.just(it.data2)
                                } else {
                                    getMinWordLimitConfirmObservable()
                                }
                            }
                    }
                    content.length < MIN_WORD_COUNT_WITH_CONFIRM -> {
                        KeyboardUtils.hideSoftInput(activity, edit_text_question_content)
                        getMinWordLimitConfirmObservable()
                    }
                    dataHelper?.uploading == true -> {
                        showShortToast("正在发布中")
                        Observable.just(false)
                    }
                    else -> {
                        Observable.just(true)
                    }
                }
            }
    }

    /**
     * Emits true only when the dialog reports false; a true or null result becomes false, and
     * nothing is posted.
     */
    private fun getMinWordLimitConfirmObservable(): Observable<Boolean> {
        val builder = ZHBaseConfirmDialog.Builder()
        builder.title = "详细的问题描述有助于行家接单哦，\n是否完善一下"
        builder.positive = "去完善"
        builder.negative = "继续提交"
        return builder.build()
            .showObservable()
            .map { null != it && !it }
    }

    /**
     * Returns the raw text; callers strip it only where they need a length or emptiness check.
     */
    private fun getContent(): String? {
        return edit_text_question_content?.text?.toString()
    }

    private fun postMeetImpl() {
        // The uploading flag is set before any work, and postMeet's doAfterTerminate resets it
        // whether the request succeeds or fails.
        dataHelper?.uploading = true

        edit_text_question_content?.let {
            it.clearFocus()
            KeyboardUtils.hideSoftInput(activity, it)
        }

        showProgressDialog()

        postMeet()
    }

    /**
     * Pipeline: upload the pictures, turn each upload completion into its response key, post the
     * meet with the current text, record success, then dismiss the dialog and reset the uploading
     * flag. A null or empty upload list becomes null keys. Null completions are skipped, so two
     * pictures with one null result send one key.
     */
    private fun postMeet() {
        addSubscription(
            bindFragment(getUploadPicturesObservable()
                .map { uploadCompletions ->
                    if (uploadCompletions.isNullOrEmpty()) {
                        null
                    } else {
                        ArrayList<String>().apply {
                            uploadCompletions.forEach {
                                if (it != null) {
                                    add(it.responseKey!!)
                                }
                            }
                        }
                    }
                }
                .flatMap {
                    // The text is read again at post time, not at click time; the focus was
                    // already cleared and the keyboard hidden in postMeetImpl.
                    getInitialMeetObservable(getContent()!!, it, saMentorPageFrom)
                })
                .doOnNext { if (!it?.id.isNullOrEmpty()) dataHelper?.isPostSuccessful = true }
                .doAfterTerminate {
                    // Runs after completion or error alike, so a failed post also closes the
                    // dialog and allows another attempt.
                    progressDialog?.dismissAllowingStateLoss()
                    dataHelper?.uploading = false
                }
                .doOnNext {
                    it?.id?.length
                }
                .subscribe({
                    // Opens the detail page for the new meet, passing the source page; an empty or
                    // missing id shows a failure toast instead.
                    val meetId = it?.id
                    if (!meetId.isNullOrEmpty()) {
                        MeetDetailFragment.newInstance(
                            sourcePage,
                            meetId,
                            true
                        ).show()
                    } else {
                        showShortToast("发布失败")
                    }

                }, SimpleGKErrorHandler(this))
        )
    }

    /**
     * The dialog instance is created once and reused on later posts.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = OrderTopicProgressDialog.newInstance()
        }
        progressDialog?.show()
    }

    /**
     *  上传问题图片
     */
    private fun getUploadPicturesObservable(): Observable<List<UploadCompletionOK>> {
        // concatMap uploads one picture at a time in list order, each under a random UUID file
        // name, and toList collects the results for the main thread. An empty or null list emits a
        // single null list, so no upload is attempted.
        return dataHelper?.pictures?.let {
            if (it.isNotEmpty()) {
                Observable.from(it)
                    .concatMap { picture ->
                        FileUploadHelper.upload(
                            file = File(Uri.parse(picture).path!!),
                            key = FilePathBuilder.buildRandomUUIDFileName()
                        )
                    }
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
            } else {
                Observable.just<List<UploadCompletionOK>>(null)
            }
        } ?: Observable.just<List<UploadCompletionOK>>(null)
    }

    private fun getInitialMeetObservable(
        questionContent: String,
        imagePathList: List<String>?,
        saMentorPageFrom: String?
    ): Observable<InitialMeet> {
        // The API instance carries custom headers built from saMentorPageFrom, and the request is
        // subscribed on the io scheduler.
        val api = Mentormeetv1NetManager.getInstance()
            .headers(MentorApiUtils.getCustomHeaders(saMentorPageFrom))
            .create(MEETApi::class.java)
        return api.postMeets(null, obtainCreateMeetModel(questionContent, imagePathList))
            .subscribeOn(Schedulers.io())
            .doOnNext {
                // Tracking of the sent intro happens only when a card is attached, matching
                // hasCard in the request body.
                if (orderTopicMeetCardHelper?.shouldUploadCard() == true) {
                    SaMeetIntroUtils.track("sentIntro", orderTopicMeetCardHelper?.getMeetCard_2())
                }
            }
    }

    /**
     * topicId is copied only when it is non-null, and meetCard is attached only when hasCard is
     * true, so no card is sent unless the helper asks for one.
     */
    private fun obtainCreateMeetModel(
        questionContent: String,
        imagePathList: List<String>?
    ): CreateMeet {
        return CreateMeet().also {
            it.payType = payType
            it.keys = imagePathList
            it.content = questionContent
            topicId?.let { id -> it.topicId = id }
            it.meetType = meetType
            it.mentorUid = mentorId
            it.hasCard = orderTopicMeetCardHelper?.shouldUploadCard() == true
            if (it.hasCard) {
                it.meetCard = orderTopicMeetCardHelper?.meetCard
            }
        }
    }


    /**
     * Records the consult-page view. The meet type maps to one of three labels, and any other
     * value, null included, maps to the unknown label; topicId is sent as a string when present.
     */
    private fun postSensors() {
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "咨询页"
            contentName = when (meetType) {
                "offline" -> "线下约见"
                "question" -> "线上问答"
                "voice" -> "语音电话"
                else -> "未知"
            }
            tutorId = mentorId
            tutorName = mentorName
            payValue = price
            beAbove = isAboveAppointmentLimit
            topicId?.let {
                this.topicId = it.toString()
            }
            track()
        }
    }

    companion object {

        /**
         * MAX_PICTURE caps the image picker, and MAX_CONTENT_LENGTH is shown only as the counter's
         * denominator. MIN_WORD_COUNT_WITH_CONFIRM is compared with the stripped text length.
         */
        const val MAX_PICTURE = 3
        const val MAX_CONTENT_LENGTH = 800
        private const val MIN_WORD_COUNT_WITH_CONFIRM = 10

        private const val TAG = "OrderTopicFragment"

        private const val ARG_PAY_TYPE = "pay_type"//支付方式
        private const val ARG_PRICE = "price"
        private const val ARG_APPOINTMENT_LIMIT = "appointment_limit"
        private const val ARG_TOPIC_ID = "topic_id"
        private const val ARG_TOPIC_TITLE = "topic_title"
        private const val ARG_MEET_TYPE = "meet_type"

        private const val ARG_MENTOR_ID = "mentor_id"
        private const val ARG_MENTOR_NAME = "mentor_name"
        private const val ARG_IS_REC_TO_CURRENT_USER = "is_rec_to_current_user"
        private const val ARG_SOURCE_PAGE = "source_page"
        private const val ARG_SA_MENTOR_PAGE_FROM = "sa_mentor_page_from"

        /**
         * OrderTopicFragment构造函数
         *
         * @param payType             支付方式
         * @param price               价格
         * @param appointmentLimit    预约限额
         * @param topicId             约见类型id
         * @param meetType            约见类型
         * @param mentorName          行家名称
         * @param isRecToCurrentUser  是否是推荐行家
         * @param sourcePage          来源页面sourcePageId
         * @param saMentorPageFrom    来源商城页面
         * @return OrderTopicFragment
         */
        @JvmStatic
        fun newInstance(
            payType: String,
            price: Int,
            appointmentLimit: Int?,
            topicId: Int?,
            topicTitle: String?,
            meetType: String,
            mentorId: String,
            mentorName: String?,
            isRecToCurrentUser: Boolean,
            sourcePage: String? = null,
            saMentorPageFrom: String?
        ): OrderTopicFragment {
            // A null appointmentLimit or topicId is stored as 0, so initData cannot tell a missing
            // value from a real 0.
            val args = Bundle().apply {
                putString(ARG_PAY_TYPE, payType)
                putInt(ARG_PRICE, price)
                putInt(ARG_APPOINTMENT_LIMIT, appointmentLimit ?: 0)
                putInt(ARG_TOPIC_ID, topicId ?: 0)
                putString(ARG_TOPIC_TITLE, topicTitle)
                putString(ARG_MEET_TYPE, meetType)
                putString(ARG_MENTOR_ID, mentorId)
                putString(ARG_MENTOR_NAME, mentorName)
                putBoolean(ARG_IS_REC_TO_CURRENT_USER, isRecToCurrentUser)
                putString(ARG_SOURCE_PAGE, sourcePage)
                putString(ARG_SA_MENTOR_PAGE_FROM, saMentorPageFrom)
            }
            return OrderTopicFragment().apply {
                arguments = args
            }
        }
    }
}
