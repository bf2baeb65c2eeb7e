/*
 * Edits one mentor topic, made of a title, a content text and a set of images, on top of
 * BaseUpdateMentorFragment. initData reads the topic list and the entry being edited from the
 * arguments and creates the IME and image helpers. initView, clearView, imageList and isEdited
 * later dereference those helpers with !!, so initData must run first. initView fills the fields
 * from the edited entry and keeps live character counters. checkContent validates the text,
 * setUpdateMentor merges a freshly built Topic into the full list, and postUpdateEvent broadcasts
 * the topics of the returned Mentor.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.helper.IMEListener
import com.veltadex.mentor.feature.me.helper.ImageEditHelper
import com.veltadex.mentor.feature.me.helper.UpdateMentorListParamHelper
import com.veltadex.mentor.feature.me.model.event.TopicEditedEvent
import com.veltadex.mentor.feature.me.utils.convertV2Topic2V1Topic
import com.veltadex.mentor.feature.me.view.dialogfragment.TopicExampleDialogFrgment
import com.veltadex.mentor.mentorv2.model.Mentor
import com.veltadex.mentor.mentorv2.model.Topic
import com.veltadex.mentor.mentorv2.model.UpdateMentor

class EditTopicFragment : BaseUpdateMentorFragment() {

    /**
     * readArguments in initData fills this helper. getEditingData and getUpdateDataList read from
     * it afterwards.
     */
    private val updateMentorListParamHelper = UpdateMentorListParamHelper<Topic>()

    /**
     * Created in initData, started at the end of initView and stopped in clearView.
     */
    private var imeListener: IMEListener? = null

    private var imageEditHelper: ImageEditHelper? = null

    private var titleView: EditText? = null

    private var titleCountView: TextView? = null

    private var contentView: EditText? = null

    private var contentCountView: TextView? = null

    private var exampleButton: TextView? = null

    /**
     * Loaded from integer resources in initData and used only as the denominator of the counter
     * label. No length limit is enforced here.
     */
    private var maxTitleCount: Int = 0

    private var maxContentCount: Int = 0

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_edit_topic
    }

    private fun saPV(){
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "编辑话题"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val args = arguments
        // The anonymous TypeToken subclass keeps the full generic type List<Topic> at runtime,
        // which a plain class literal would erase.
        val type = object : TypeToken<List<Topic>>() {}.type
        updateMentorListParamHelper.readArguments(args, type)
        maxTitleCount = resources.getInteger(R.integer.max_topic_title_word_count)
        maxContentCount = resources.getInteger(R.integer.max_topic_content_word_count)
        imeListener = IMEListener(this)
        imageEditHelper = ImageEditHelper(this@EditTopicFragment)
        saPV()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("编辑话题")
        imageEditHelper?.initView()
        // The !! throws if initData has not created the listener yet.
        imeListener!!.initView(R.id.edit_layout, R.id.ll_images_layout)
        titleView = findViewById(R.id.et_title)
        titleCountView = findViewById(R.id.tv_title_count)
        exampleButton = findViewById(R.id.tv_example)
        exampleButton?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(id: Int, v: View?) {
                TopicExampleDialogFrgment.newInstance().show()
            }
        })
        contentView = findViewById(R.id.et_content)
        contentCountView = findViewById(R.id.tv_content_count)
        val editingData: Topic? = updateMentorListParamHelper.getEditingData()
        titleView?.setText(editingData?.title)
        // The watcher is attached only after setText, so the prefilled text does not fire it. The
        // counter is set explicitly here instead; for example, a 6-character title with a maximum
        // of 30 shows "6/30".
        val titleInputCount = titleView?.text?.length
        updateTitleCountView(titleInputCount)
        titleView?.addTextChangedListener(titleTextWatcher)
        contentView?.setText(editingData?.content)
        val contentInputCount = contentView?.text?.length
        updateContentCountView(contentInputCount)
        contentView?.addTextChangedListener(contentTextWatcher)
        // Images are passed on only when the edited entry exists and has a non-null image list.
        editingData?.images?.let {
            imageEditHelper?.updateData(it, true)
        }
        // Listening starts only after every field has been filled.
        imeListener!!.startListen()
    }

    override fun clearView() {
        super.clearView()
        imeListener!!.stopListen()
    }

    /**
     * The !! fails if this is read before initData has created the image helper.
     */
    override val imageList: List<String>
        get() = imageEditHelper!!.imageList

    override fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?) {
        // Builds the topic from the current inputs and lets the helper place it into the whole
        // list, which replaces updateMentor.topics.
        updateMentor.topics = updateMentorListParamHelper.getUpdateDataList(getNewTopic(imageList))
    }

    private fun getNewTopic(imageList: List<String>?): Topic {
        val topic = Topic()
        // The id is copied from the edited entry, so it stays null when no entry is being edited.
        topic.id = updateMentorListParamHelper.getEditingData()?.id
        // Title and content are stored untrimmed, although checkContent validates trimmed copies.
        topic.title = titleView!!.text?.toString()
        topic.content = contentView!!.text?.toString()
        // A null image list becomes an empty list, so images is never null.
        topic.images = imageList ?: ArrayList()
        return topic
    }

    override fun postUpdateEvent(mentor: Mentor) {
        // The returned Mentor's topics are converted to the v1 Topic form before they are posted.
        GKEventBus.post(TopicEditedEvent(convertV2Topic2V1Topic(mentor.topics)))
    }

    /**
     * The checks run in order: base check, trimmed title, trimmed content. Only the first failure
     * shows a toast, and text made only of whitespace counts as empty.
     */
    override fun checkContent(): Boolean {
        if (!super.checkContent()) {
            return false
        }
        val title = titleView?.text?.toString()?.trim()
        if (title.isNullOrEmpty()) {
            showShortToast("请填写话题标题")
            return false
        }
        val content = contentView?.text?.toString()?.trim()
        if (content.isNullOrEmpty()) {
            showShortToast("请填写话题内容")
            return false
        }
        return true
    }

    override fun isEdited(): Boolean {
        if (super.isEdited()) {
            return true
        }
        val editingData = updateMentorListParamHelper.getEditingData()
        // Null on either side counts as "", so a new entry with both fields left empty and no
        // image change is treated as unedited. The texts are compared untrimmed, so adding a
        // trailing space counts as an edit.
        return !((editingData?.title ?: "") == (titleView?.text?.toString() ?: "")
                && (editingData?.content ?: "") == (contentView?.text?.toString() ?: "")
                && imageEditHelper!!.isModified() == false)
    }

    private fun updateTitleCountView(inputCount: Int?) {
        // A null length shows as 0; for example, 12 characters with a maximum of 50 gives "12/50".
        val count = inputCount ?: 0
        val content = "$count/$maxTitleCount"
        titleCountView?.text = content
    }

    private fun updateContentCountView(inputCount: Int?) {
        val count = inputCount ?: 0
        val content = "$count/$maxContentCount"
        contentCountView?.text = content
    }

    /**
     * Property initializers run when the fragment is constructed, so this watcher already exists
     * when initView attaches it. Only afterTextChanged does work, refreshing the counter after
     * every edit.
     */
    private val titleTextWatcher = object : TextWatcher {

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

        override fun afterTextChanged(s: Editable?) {
            updateTitleCountView(s?.length)
        }
    }

    /**
     * Mirrors titleTextWatcher for the content field and its counter.
     */
    private val contentTextWatcher = object : TextWatcher {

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

        override fun afterTextChanged(s: Editable?) {
            updateContentCountView(s?.length)
        }
    }

    companion object {

        /**
         * Both parameters are optional. The arguments are written from v1 Topic objects but read
         * back in initData as the v2 Topic type.
         */
        fun newInstance(
            topicList: List<com.veltadex.mentor.mentorv1.model.Topic>? = null,
            index: Int? = null
        ): EditTopicFragment {
            val fragment = EditTopicFragment()
            fragment.arguments = UpdateMentorListParamHelper.getBaseArguments(topicList, index)
            return fragment
        }
    }

}
