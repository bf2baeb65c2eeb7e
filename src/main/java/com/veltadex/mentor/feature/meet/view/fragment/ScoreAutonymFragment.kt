/*
 * Shows a review page where the user writes a comment on one meet. The meet and the source page
 * arrive as fragment arguments, with the meet as a JSON string: initData decodes both, then
 * initView binds the views and calls updateViews to attach the click handlers. Submitting checks
 * the input, then sends the text through MEETApi on the IO scheduler. On success it posts
 * MeetCommentSubmittedEvent and leaves through handleBack, the same path the skip button and the
 * back key use. sourcePage decides whether the private feedback entry is shown and where
 * handleBack returns to.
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
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.meet.model.event.MeetCommentSubmittedEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.model.CreateComment
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import rx.schedulers.Schedulers

/**
 * 实名评价页
 *
 */
class ScoreAutonymFragment : FDFragment(), OnBackPressedListener {
    companion object {
        private const val TAG = "ScoreAutonymFragment"

        /**
         * This limit only appears as the denominator of the length counter; the input itself is
         * not cut off here.
         */
        private const val MAX_CONTENT_LENGTH = 800
        private const val ARG_SOURCE_PAGE = "source_page"
        private const val ARG_MEET = "meet"

        @JvmStatic
        fun newInstance(sourcePage: String? = null, meet: Meet) =
                ScoreAutonymFragment().apply {
                    // Meet is stored as a JSON string because Bundle has no slot for it; initData
                    // parses it back with Gson.
                    arguments = Bundle()
                            .apply {
                                putString(ARG_SOURCE_PAGE, sourcePage)
                                putString(ARG_MEET, Gson().toJson(meet))
                            }
                }
    }

    /**
     * Holds the simple class name of the page that opened this one; handleBack and the feedback
     * button compare it against other fragments' simple names.
     */
    private var sourcePage: String? = null
    private var meet: Meet? = null
    private var displayImageOptions: DisplayImageOptions? = null

    //--------------------Views----------------------
    private var image_view_avatar: ImageView? = null
    private var edit_text: EditText? = null
    private var text_view_word_count: TextView? = null
    private var text_view_jump: TextView? = null
    private var text_view_submit: TextView? = null
    private var text_view_feedback: TextView? = null
    //-----------------------------------------------

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        //获取源页面
        sourcePage = arguments?.getString(ARG_SOURCE_PAGE)
        //获取Meet
        try {
            // If the argument is missing or malformed, the error is only logged and meet stays
            // null. The avatar then loads from a null URI, and checkValid rejects every submit
            // without a toast.
            meet = Gson().fromJson<Meet>(arguments?.getString(ARG_MEET), object : TypeToken<Meet>() {}.type)
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }

        //头像显示参数
        val width = resources.getDimensionPixelOffset(R.dimen.score_autonym_avatar_width)
        // The corner radius is half the avatar width, so the image is drawn as a circle; for
        // example, an 80px width gives a 40px radius.
        displayImageOptions = ImageUtil.getRoundDisplayImageOptions(
                width / 2,
                ResUtil.getDrawable(
                        context!!,
                        R.drawable.bg_avatar_personal_infor
                )
        )
        //埋点
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "学员评语页"
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        image_view_avatar = findViewById(R.id.image_view_avatar)
        edit_text = findViewById(R.id.edit_text)
        // Rewrites the counter after every edit; typing "hello" shows "5/800". The lookup uses ?.
        // on text_view_word_count, which is assigned a few lines later.
        edit_text?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = s?.toString()?.length ?: 0
                text_view_word_count?.text = "$length/${MAX_CONTENT_LENGTH}"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        text_view_word_count = findViewById(R.id.text_view_word_count)
        text_view_jump = findViewById(R.id.text_view_jump)
        text_view_submit = findViewById(R.id.text_view_submit)
        text_view_feedback = findViewById<TextView>(R.id.text_view_feedback).apply {
            // 埋点
            AppClickUtils.bindSaAppViewScreenHelper(
                this,
                SA_APP_VIEW_SCREEN_HELPER,
                mapOf("element_content" to "私密反馈")
            )
        }

        // The private feedback entry is offered only when this page was opened from
        // ScoreAnonymityFragment; for any other source it is hidden.
        if (sourcePage == ScoreAnonymityFragment::class.java.simpleName) {
            text_view_feedback?.apply {
                visibility = View.VISIBLE

                setOnClickListener(
                    object : GKOnClickListener() {
                        override fun onClick(viewId: Int, view: View) {
                            // Nothing happens without a meet. Otherwise the button hides itself
                            // before the feedback page opens, so it cannot be tapped again on
                            // return, and this class name is passed as that page's source.
                            meet?.let {
                                //先隐藏
                                text_view_feedback?.visibility = View.GONE
                                //展示匿名反馈页
                                AnonymityFeedBackFragment
                                    .newInstance(
                                        this@ScoreAutonymFragment.javaClass.simpleName,
                                        it
                                    )
                                    .show()
                            }
                        }
                    }
                )
            }
        } else {
            text_view_feedback?.visibility = View.GONE
        }
        updateViews()
    }

    private fun updateViews() {
        image_view_avatar?.let {
            // Loads the questioner's avatar with the round options built in initData; this call
            // assumes initData has already run.
            ImageLoader.getInstance().displayImage(meet?.questioner?.avatar, it, displayImageOptions)
        }

        AppClickUtils.bindSaAppViewScreenHelper(
            text_view_jump,
            SA_APP_VIEW_SCREEN_HELPER,
            mapOf("element_content" to "跳过")
        )
        // Skipping discards the typed text and leaves exactly as a back press would.
        text_view_jump?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                handleBack()
            }
        })

        AppClickUtils.bindSaAppViewScreenHelper(
            text_view_submit,
            SA_APP_VIEW_SCREEN_HELPER,
            mapOf("element_content" to "提交")
        )
        text_view_submit?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Submission goes ahead only when checkValid passes, so an empty comment never
                // reaches the network.
                if (checkValid()) {
                    putMeetComment()
                }
            }
        })
    }

    private fun checkValid(): Boolean {
        // A missing meet id fails without any message, while empty text shows a toast;
        // whitespace-only text still passes.
        if (meet?.id.isNullOrEmpty()) return false
        if (getCommentContent().isNullOrEmpty()) {
            showShortToast("内容不能为空")
            return false
        }
        return true
    }

    private fun putMeetComment() {
        // The request is tied to the fragment through bindFragment and addSubscription. Any
        // failure goes to SimpleGKErrorHandler, which leaves the page open with the text intact.
        addSubscription(
                bindFragment(
                        Mentormeetv1NetManager.getInstance()
                                .create(MEETApi::class.java)
                                .putMeetsComment(
                                        null,
                                        meet?.id,
                                        getCreateComment()
                                )
                                .subscribeOn(Schedulers.io())
                ).subscribe({
                    showShortToast("评论已提交")
                    // Other screens listening on GKEventBus learn which meet received a comment
                    // before this page is popped.
                    GKEventBus.post(MeetCommentSubmittedEvent(meet?.id))
                    handleBack()
                }, SimpleGKErrorHandler(this))
        )
    }

    private fun getCreateComment(): CreateComment? {
        return CreateComment().apply {
            comments = getCommentContent()
        }
    }

    private fun getCommentContent(): String? {
        return edit_text?.text?.toString()
    }

    /**
     * Drops every view reference once the view is cleared. Later callbacks reach the views only
     * through ?., so they do nothing rather than touch a stale view.
     */
    override fun clearView() {
        super.clearView()
        image_view_avatar = null
        edit_text = null
        text_view_word_count = null
        text_view_jump = null
        text_view_submit = null
        text_view_feedback = null
    }

    // region Interface OnBackPressedListener methods
    override fun onBackPressed(): Boolean {
        // Returning true marks the back press as handled, so the page's own routing in handleBack
        // replaces the default behaviour.
        handleBack()
        return true
    }
    // endregion

    // region Entry Point Handler

    private fun handleBack() {
        //通过匿名评语页的进入
        if (sourcePage == ScoreAnonymityFragment::class.java.simpleName ||
            sourcePage == AnonymityFeedBackFragment::class.java.simpleName) {
            // When the page was reached through the anonymous review page or the feedback page,
            // this pops back to the entry named after MeetDetailFragment with false, skipping
            // those intermediate pages in one step. Any other source pops a single entry.
            popBackStack(MeetDetailFragment::class.java.simpleName, false)
        } else {
            //默认返回上一页面
            popBackStack(1)
        }
    }

    // endregion

    override fun getViewLayoutId() = R.layout.fragment_score_autonym
}
