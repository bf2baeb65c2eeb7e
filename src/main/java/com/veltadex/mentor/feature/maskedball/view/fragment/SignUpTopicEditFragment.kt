/*
 * Shows a sign-up form where the user writes up to three topics for the topic named in the
 * arguments. initData reads the topic name, id and start time from arguments and sends a
 * view-screen tracking event. initView binds each of the three EditText fields to its counter view
 * and to its TopicTextWatcher, which is built with this fragment. The watchers can reach the
 * internal counter views and updateTopicCountView. Submitting builds a TopicSubmitRequest from the
 * non-blank entries and sends it through TopicApi, with TopicSubmitSuccessAction and ErrorHandler
 * handling the outcome. Back navigation pops the back stack to the detail fragment entry tagged
 * with this topic id.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.api.model.TopicSubmitRequest
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.SessionListener
import com.veltadex.mentor.common.util.view.HtmlTextFormatter
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils
import com.veltadex.mentor.module.flashtalk.chat.helper.TopicApi

class SignUpTopicEditFragment : FDFragment(), SessionListener {

    private var topicName: String? = null
    /**
     * internal, unlike the other argument fields, so other code in the module can read it.
     * postTopic and the back-stack tag both use it.
     */
    internal var topicId: String? = null
    private var topicStartTime: String? = null

    /**
     * The watchers are created with the fragment and attached in initView. Each one updates only
     * its own counter.
     */
    private val contentTextWatcher1 = TopicTextWatcher1(this)
    private val contentTextWatcher2 = TopicTextWatcher2(this)
    private val contentTextWatcher3 = TopicTextWatcher3(this)

    private var editTextTopic1: EditText? = null
    private var editTextTopic2: EditText? = null
    private var editTextTopic3: EditText? = null

    /**
     * Stays 0 until initData reads it from resources. It is used only as the right-hand number of
     * the counter text.
     */
    private var maxTitleCount: Int = 0

    internal var textViewTopicCount1: TextView? = null
    internal var textViewTopicCount2: TextView? = null
    internal var textViewTopicCount3: TextView? = null

    override fun getViewLayoutId(): Int = R.layout.fragment_sign_up_topic_edit

    /**
     * Keeps field order and skips null, empty or whitespace-only entries without trimming the
     * rest. For example, "Cats", "  ", "Dogs" gives ["Cats", "Dogs"]. If all three fields are
     * blank, the list is empty.
     */
    private fun getTopicList(): List<String> = ArrayList<String>().apply {
        with(editTextTopic1?.text) {
            if (!isNullOrBlank())
                add(this.toString())
        }

        with(editTextTopic2?.text) {
            if (!isNullOrBlank())
                add(this.toString())
        }

        with(editTextTopic3?.text) {
            if (!isNullOrBlank())
                add(this.toString())
        }
    }

    private fun postTopic() {
        val topicSignUpRequest = TopicSubmitRequest().apply {
            setTopicId(this@SignUpTopicEditFragment.topicId)
            setTopics(getTopicList())
        }
        // The request goes through TopicApi.observeApi() and TopicRequestMapper via flatMap. The
        // subscription is bound to the fragment and added to its subscriptions.
        addSubscription(bindFragment(TopicApi.observeApi().flatMap(TopicRequestMapper(topicSignUpRequest))).subscribe(
                TopicSubmitSuccessAction(this), ErrorHandler(this)
        ))
    }

    private fun sensorTrack() {
        SA_APP_VIEW_SCREEN_HELPER.also {
            it.scene = "快闪聊天"
            it.viewScene = "填写话题"
            // The start time from arguments goes on the tracking helper. Topic name and id go as
            // track() arguments.
            it.startTime = topicStartTime
        }.track(newContentName = topicName, newTopicId = topicId)
    }

    internal fun updateTopicCountView(textView: TextView?, editable: Editable?) {
        // Shows the current length over the maximum. For example, 12 characters with a maximum of
        // 20 gives "12/20", and a null editable gives "0/20".
        val textCount = "${editable?.length ?: 0}/${maxTitleCount}"
        textView?.text = textCount
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        maxTitleCount = resources.getInteger(R.integer.masked_ball_max_topic_title_count)
        // Tracking is sent only when arguments exist. Without them the three fields stay null.
        arguments?.run {
            topicName = getString(TOPIC_NAME)
            topicId = getString(TOPIC_ID)
            topicStartTime = getString(TOPIC_START_TIME)
            sensorTrack()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("报名")
        findViewById<ImageView>(R.id.image_view_nav_back).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                onBackPressed()
            }
        })
        findViewById<TextView>(R.id.text_view_topic_title).run {
            text = topicName
        }
        findViewById<TextView>(R.id.text_view_description).run {
            // context!! requires the fragment to be attached when initView runs.
            text = HtmlTextFormatter.format(this@SignUpTopicEditFragment.context!!.getString(R.string.masked_ball_hint_tip))
        }
        editTextTopic1 = findViewById(R.id.edit_text_topic_1)
        textViewTopicCount1 = findViewById(R.id.text_view_topic_title_count_1)
        // Sets the counter from the current text before the watcher is attached, so it is correct
        // before the first edit.
        updateTopicCountView(textViewTopicCount1, editTextTopic1?.text)
        editTextTopic1?.addTextChangedListener(contentTextWatcher1)

        editTextTopic2 = findViewById(R.id.edit_text_topic_2)
        textViewTopicCount2 = findViewById(R.id.text_view_topic_title_count_2)
        updateTopicCountView(textViewTopicCount2, editTextTopic2?.text)
        editTextTopic2?.addTextChangedListener(contentTextWatcher2)

        editTextTopic3 = findViewById(R.id.edit_text_topic_3)
        textViewTopicCount3 = findViewById(R.id.text_view_topic_title_count_3)
        updateTopicCountView(textViewTopicCount3, editTextTopic3?.text)
        editTextTopic3?.addTextChangedListener(contentTextWatcher3)

        findViewById<TextView>(R.id.text_view_submit).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                postTopic()
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // The tag must match the one used when the detail fragment was added. A null topicId
        // produces a tag ending in "@topic:null".
        popBackStack(MaskedBallDetailFragment::class.java.simpleName + "@topic:" + topicId, false)
        // Returns true so the caller treats back as handled, even though this method pops the
        // stack itself.
        return true
    }

    companion object {

        private const val TOPIC_NAME: String = "topic_name"
        private const val TOPIC_ID: String = "topic_id"
        private const val TOPIC_START_TIME: String = "topic_start_time"

        @JvmStatic
        fun newInstance(topicName: String?, topicId: String?, topicStartTime: String?) = SignUpTopicEditFragment().apply {
            arguments = ArgumentsUtils.newArguments().apply {
                putString(TOPIC_NAME, topicName)
                putString(TOPIC_ID, topicId)
                putString(TOPIC_START_TIME, topicStartTime)
            }
        }
    }

}
