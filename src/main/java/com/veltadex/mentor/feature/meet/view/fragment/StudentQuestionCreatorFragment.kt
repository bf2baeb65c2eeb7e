/*
 * Lets a student write a question and attach pictures, then posts it as a single "question"
 * message under the draft id. Submitting uploads the pictures one at a time, turns the results
 * into a list of keys, and posts the text with those keys. The pictures list is shared by
 * reference with the adapter, and event-bus events for this pageId change it. Add asks for storage
 * permission before opening the picker, a finished pick replaces the list, and delete removes one
 * path. Each of these changes refreshes the adapter.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.BaseContentCreatorFragment
import com.veltadex.mentor.common.view.util.TextViewUtils
import com.veltadex.mentor.feature.file.controller.helper.FileUploadHelper
import com.veltadex.mentor.feature.file.controller.util.FilePathBuilder
import com.veltadex.mentor.feature.file.model.UploadCompletionOK
import com.veltadex.mentor.feature.image.model.event.SelectImageCompletedEvent
import com.veltadex.mentor.feature.image.view.fragment.SelectImageFragment
import com.veltadex.mentor.feature.meet.model.event.StudentQuestionSubmittedEvent
import com.veltadex.mentor.feature.order.model.event.AddPictureEvent
import com.veltadex.mentor.feature.order.model.event.DeleteImageEvent
import com.veltadex.mentor.feature.order.view.adapter.OrderTopicPictureAdapter
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.model.CreateMessage
import com.veltadex.mentor.mentormeetv1.model.Message
import java.io.File
import java.util.Locale
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StudentQuestionCreatorFragment : BaseContentCreatorFragment<Message>() {

    /**
     * This is an instance property, so newInstance reads it through the fragment it just built,
     * and initData reads it back under the same key.
     */
    private val ARG_ASKED_NUM = "left_ask_num"

    private var text_view_question_num: TextView? = null

    private var recycler_view_picture: RecyclerView? = null

    /**
     * Holds picture URI strings. The adapter reads this same list object, which is why changes are
     * made by clear, addAll and remove instead of assigning a new list. The 3 is only an initial
     * capacity.
     */
    private var pictures: ArrayList<String>? = ArrayList(3)

    /**
     * Stays 0 when the argument is missing. The header shows it plus one.
     */
    private var askedNum: Int = 0

    override fun getDraftKey(): String {
        return "student_create_question_draft"
    }

    override fun getMaxWordCount(): Int? {
        return 800
    }

    override fun getEditTextHint(): String {
        return context?.getString(R.string.edit_text_hint_type_question) ?: ""
    }

    override fun getPostObservable(): Observable<Message> {
        return getUploadPicturesObservable()
                .map {
                    if (it.isNullOrEmpty()) {
                        null
                    } else {
                        val list = ArrayList<String>()
                        for (pic in it) {
                            if (pic != null) {
                                list.add(pic.responseKey!!)
                            }
                        }
                        list
                    }
                }
                .flatMap { getPostMeetMessageObservable(it) }
    }

    private fun getPostMeetMessageObservable(
            uploadedPictureKeys: List<String>?): Observable<Message> {
        val meetsApi = Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
        // The post is subscribed on the io scheduler. handlePostResult decides what the result
        // means.
        val draftId = _draftId
        val createMessage = CreateMessage().apply {
            type = "question"
            keys = uploadedPictureKeys
            content = this@StudentQuestionCreatorFragment.getContent()
        }
        return meetsApi.postMeetsMessages(null, draftId, createMessage)
                .subscribeOn(Schedulers.io())
    }

    private fun getUploadPicturesObservable(): Observable<List<UploadCompletionOK?>?> {
        return if (pictures.isNullOrEmpty()) {
            Observable.just(null)
        } else {
            // concatMap runs one upload at a time in list order, so the keys keep the order of the
            // pictures. toList then emits them as a single list.
            Observable.from(pictures)
                    .concatMap {
                        val picUri = Uri.parse(it)
                        // The stored strings are parsed as URIs, and only their path part is used
                        // as the local file to upload.
                        val picFile = File(picUri.path)
                        FileUploadHelper.upload(
                                file = picFile, key = FilePathBuilder.buildRandomUUIDFileName())
                    }
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext {
                        // Any failed upload stops the post, and its error goes on downstream.
                        Observable.error(it)
                    }
        }
    }

    override fun handlePostResult(result: Message) {
        // A reply without an id counts as a failure. The flag stays false and the screen stays
        // open.
        if (result?.id == null) {
            showShortToast("提交失败")
            return
        }
        isPostSuccessfully = true
        // The submitted event is only broadcast when a draft id exists.
        _draftId?.let {
            GKEventBus.post(StudentQuestionSubmittedEvent(it))
        }
        showShortToast("提交成功")
        back()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            askedNum = it.getInt(ARG_ASKED_NUM, 0)
        }
    }

    override fun initSubscription() {
        super.initSubscription()
        // Every subscription here is bound to the fragment and filtered by pageId, so it only
        // reacts to events raised for this page.
        addSubscription(bindFragment(GKEventBus.createObservable(AddPictureEvent::class.java))
                .filter { pageId == it.eventFilter }
                .flatMap {
                    PermissionsRequestHelper
                            .requestPermissionsWithRationale(this,
                                    "在行需要使用存储权限，用来实现“上传问题图片”功能",
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                .subscribe({
                    if (it) {
                        // The current list is passed so the picker can start from the existing
                        // selection.
                        SelectImageFragment.newInstance(pageId, 3, pictures).show()
                    } else {
                        showShortToast("获取权限失败")
                    }
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(SelectImageCompletedEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    // The picker's result is the whole selection, so the list is replaced instead
                    // of added to. A null or empty result leaves no pictures.
                    pictures?.clear()
                    it.pictureList?.let {
                        if (it.isNotEmpty()) {
                            pictures?.addAll(it)
                        }
                    }
                    updateRecyclerView()
                }, IgnoreThrowableAction1()))
        addSubscription(bindFragment(GKEventBus.createObservable(DeleteImageEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({ event ->
                    if (pictures?.remove(event.path) == true) {
                        // The view is redrawn only when the path was actually in the list.
                        updateRecyclerView()
                    }
                }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("问题描述")
        text_view_question_num = findViewById(R.id.text_view_question_num)
        text_view_question_num?.let {
            // Fills the string with 3 and askedNum + 1. With askedNum 2, the values are 3 and 3.
            val htmlText = String.format(
                    Locale.getDefault(),
                    getString(R.string.left_create_question_num),
                    3,
                    askedNum + 1)
            TextViewUtils.setHtml(it, htmlText)
        }
        recycler_view_picture = findViewById(R.id.recycler_view_picture)
        // The adapter gets the same list object, so updateRecyclerView only needs to notify it.
        recycler_view_picture?.adapter = OrderTopicPictureAdapter(pageId, pictures)
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_student_question_creator
    }

    override fun getWordCounterTextViewId(): Int {
        return R.id.text_view_word_count
    }

    override fun getEditTextId(): Int {
        return R.id.edit_text_question_content
    }

    private fun updateRecyclerView() {
        (recycler_view_picture?.adapter as? OrderTopicPictureAdapter)
                ?.notifyDataSetChangedManual()
    }

    override fun clearView() {
        super.clearView()
        // Views are dropped here, and later refreshes become no-ops through the safe calls.
        text_view_question_num = null
        recycler_view_picture = null
    }

    override fun clearData() {
        super.clearData()
        // After this, the pictures list is null. Uploads then take the no-picture path, and the
        // event handlers skip their changes.
        pictures?.clear()
        pictures = null
    }

    companion object {
        @JvmStatic
        fun newInstance(meetId: String, askedNum: Int): StudentQuestionCreatorFragment {
            val fragment = StudentQuestionCreatorFragment()
            val args = Bundle()
            // The meet id is stored under the "draft-id" key.
            args.putString("draft-id", meetId)
            args.putInt(fragment.ARG_ASKED_NUM, askedNum)
            fragment.arguments = args
            return fragment
        }
    }
}
