/*
 * Lets the user write an anonymous comment on a meet and submit it. newInstance packs the meet as
 * JSON, along with the source page, into the arguments, and initData unpacks them. initView wires
 * up the character counter and the click handlers. A submit click runs checkValid and then
 * putMeetComment. On success it shows a toast, posts MeetCommentSubmittedEvent and leaves through
 * handleBack, the same exit that cancel and the back key use. handleBack either reopens
 * ScoreAutonymFragment or pops one back stack entry.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.meet.model.event.MeetCommentSubmittedEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.model.Comment
import com.veltadex.mentor.mentormeetv1.model.CreateComment
import com.veltadex.mentor.mentormeetv1.model.Meet
import kotlin.jvm.JvmStatic
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 私密反馈页
 */
class AnonymityFeedBackFragment : FDFragment(), OnBackPressedListener {

    companion object {

        /**
         * 构建一个对象. 前提条件是 meet 不能为空。
         */
        @JvmStatic
        fun newInstance(sourcePage: String? = null, meet: Meet): AnonymityFeedBackFragment {
            // The meet is stored as a JSON string and parsed back in initData. sourcePage may be
            // null, and then handleBack takes the popBackStack branch.
            val args = Bundle()
            args.putString(ARG_SOURCE_PAGE, sourcePage)
            args.putString(ARG_MEET, Gson().toJson(meet))
            val fragment = AnonymityFeedBackFragment()
            fragment.arguments = args
            return fragment
        }

        private const val TAG = "AnonymityFeedBackFragment"

        private const val ARG_SOURCE_PAGE = "source_page"

        private const val ARG_MEET = "meet"

        /**
         * Used only in the counter text, so 12 typed characters show as 12/800.
         */
        private const val MAX_CONTENT_LENGTH = 800
    }

    private var meet: Meet? = null

    private var sourcePage: String? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_anonymity_feedback
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        sourcePage = arguments?.getString(ARG_SOURCE_PAGE)
        try {
            // If the argument is missing, Gson returns null. Malformed JSON is logged and also
            // leaves meet null, which later makes checkValid fail with no message.
            meet = Gson().fromJson(arguments?.getString(ARG_MEET), object :
                TypeToken<Meet?>() {}.type)
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "私密反馈页"
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        image_view_tips = findViewById(R.id.image_view_tips)
        edit_text = findViewById(R.id.edit_text)
        text_view_word_count = findViewById(R.id.text_view_word_count)
        edit_text?.addTextChangedListener(object : TextWatcher {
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
                // Counts the characters of the whole text after each edit. A null Editable counts
                // as 0 and shows as 0/800.
                val content = StringBuilder()
                    .append(s?.toString()?.length ?: 0)
                    .append("/$MAX_CONTENT_LENGTH")
                    .toString()
                text_view_word_count?.text = content
            }
        })
        text_view_cancel = findViewById(R.id.text_view_cancel)
        text_view_submit = findViewById(R.id.text_view_submit)
        image_view_tips?.setOnClickListener(gkOnClickListener)
        // Attaches the screen's analytics helper to the cancel view with an element_content label.
        // The submit view gets the same treatment below with its own label.
        AppClickUtils.bindSaAppViewScreenHelper(
            text_view_cancel,
            SA_APP_VIEW_SCREEN_HELPER,
            hashMapOf<String, Any>(
                "element_content" to "取消"
            )
        )
        text_view_cancel?.setOnClickListener(gkOnClickListener)
        AppClickUtils.bindSaAppViewScreenHelper(
            text_view_submit,
            SA_APP_VIEW_SCREEN_HELPER,
            hashMapOf<String, Any>(
                "element_content" to "提交"
            )
        )
        text_view_submit?.setOnClickListener(gkOnClickListener)
    }

    private fun checkValid(): Boolean {
        // A missing or empty meet id rejects the submission without a toast. Only the
        // empty-content case tells the user.
        if (meet?.id.isNullOrEmpty()) {
            return false
        }
        // Only absent or zero-length text fails here, so text made only of spaces counts as
        // content.
        if (getCommentContent().isNullOrEmpty()) {
            showShortToast("内容不能为空")
            return false
        }
        return true
    }

    private var image_view_tips: ImageView? = null
    private var edit_text: EditText? = null
    private var text_view_word_count: TextView? = null
    private var text_view_cancel: TextView? = null
    private var text_view_submit: TextView? = null

    /**
     * Cancel leaves without submitting. Submit sends only after checkValid passes, so an invalid
     * form keeps the page open.
     */
    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, v: View) {
            when (viewId) {
                R.id.text_view_cancel -> {
                    handleBack()
                }
                R.id.text_view_submit -> {
                    if (checkValid()) {
                        putMeetComment()
                    }
                }
            }
        }
    }

    private fun putMeetComment() {
        // The request runs on the io scheduler and is registered through addSubscription. Failures
        // go to SimpleGKErrorHandler, so the success branch never runs for them.
        addSubscription(
            bindFragment(
                Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
                    .putMeetsComment(
                        null,
                        meet?.id,
                        getCreateComment()
                    )
                    .subscribeOn(Schedulers.io())
            )
                .subscribe(
                    object : Action1<Comment?> {
                        override fun call(result: Comment?) {
                            showShortToast("评论已提交")
                            // The event carries the meet id and is posted before handleBack leaves
                            // this page.
                            GKEventBus.post(
                                MeetCommentSubmittedEvent(
                                    meet?.id
                                )
                            )
                            handleBack()
                        }
                    },
                    SimpleGKErrorHandler(this)
                )
        )
    }

    private fun getCreateComment(): CreateComment {
        return CreateComment().apply {
            anonymousComment = getCommentContent()
        }
    }

    /**
     * Returns null when edit_text has not been found yet or has been cleared, and checkValid
     * treats that like empty text.
     */
    private fun getCommentContent(): String? {
        return edit_text?.text?.toString()
    }

    /**
     * Once these are nulled, the safe calls elsewhere do nothing and getCommentContent returns
     * null.
     */
    override fun clearView() {
        super.clearView()
        image_view_tips = null
        edit_text = null
        text_view_word_count = null
        text_view_cancel = null
        text_view_submit = null
    }

    override fun onBackPressed(): Boolean {
        handleBack()
        return true
    }

    private fun handleBack() {
        // Matches the caller by simple class name. Coming from ScoreAnonymityFragment reopens
        // ScoreAutonymFragment with this class as its source and the same meet, and does nothing
        // if meet is null. Any other source, or a null one, pops one back stack entry.
        if (sourcePage == ScoreAnonymityFragment::class.java.simpleName) {
            meet?.run {
                ScoreAutonymFragment.newInstance(
                    this@AnonymityFeedBackFragment.javaClass.simpleName,
                    this
                ).show()
            }
        } else {
            popBackStack(1)
        }
    }
}
