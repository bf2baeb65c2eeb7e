/*
 * Anonymous rating screen for a finished meet. The meet and mentor arrive as JSON strings in the
 * arguments and are parsed in initData. initView binds the views and shows up to three of the
 * mentor's tags as radio buttons. On submit, the screen checks that a tag, a skill score and an
 * attitude score are all chosen, then sends them to the meet API on the io scheduler. On success
 * it posts an event and opens one of two follow-up fragments, chosen by the returned scores.
 * Subscriptions are added through addSubscription and bindFragment.
 */
package com.veltadex.mentor.feature.meet.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.meet.model.event.MeetCommentSubmittedEvent
import com.veltadex.mentor.feature.meet.view.customview.ScoreView
import com.veltadex.mentor.feature.meet.view.dialogfragment.AnonymousScoringDescriptionDialog
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.bindSaAppViewScreenHelper
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.model.Comment
import com.veltadex.mentor.mentormeetv1.model.CreateComment
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.TagChild
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * 导师约谈匿名评星页
 */
class ScoreAnonymityFragment : FDFragment() {

    /**
     * One click handler serves the tips icon, cancel and submit. Submit only sends the comment
     * when checkValid passes; otherwise that method's toast is the only effect.
     */
    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View) {
            when (viewId) {
                R.id.image_view_tips -> showTipsDialog()
                R.id.text_view_cancel -> back()
                R.id.text_view_submit -> {
                    if (checkValid()) {
                        putMeetComment()
                    }
                }
            }
        }
    }

    private var image_view_tips: ImageView? = null
    private var text_view_submit: TextView? = null
    private var text_view_cancel: TextView? = null

    /**
     * Holds the three tag radio buttons in layout order. It stays empty until initView fills it,
     * so tag updates before then touch no views.
     */
    private var radioButtonArrays: Array<RadioButton?> = arrayOf()
    private var score_view_skill: ScoreView? = null
    private var score_view_attitude: ScoreView? = null

    /**
     * Both stay null when their argument is missing or fails to parse. Tag setup is then skipped,
     * and after a successful submit no follow-up screen opens.
     */
    private var meet: Meet? = null
    private var mentor: Mentor? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_score_anonymity
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // A parse exception is only logged, so the fragment keeps running with a null meet.
        try {
            meet = Gson().fromJson<Meet>(arguments?.getString(ARG_MEET), object : TypeToken<Meet>() {}.type)
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }

        try {
            mentor = Gson().fromJson<Mentor>(arguments?.getString(ARG_MENTOR), object : TypeToken<Mentor>() {}.type)
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }

        showTipsDialogImpl()

        SA_APP_VIEW_SCREEN_HELPER.viewScene = "学员评星页"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    private fun showTipsDialogImpl() {
        // A 300 ms timer, bound to the fragment, shows the tips dialog unless the preference flag
        // is already true. Errors from the timer go to IgnoreThrowableAction1.
        addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                .subscribe({
                    if (!isDialogShowed) {
                        showTipsDialog()
                    }
                }, IgnoreThrowableAction1()))
    }

    /**
     * The flag defaults to false, so the dialog appears on each open until true is stored under
     * this key.
     */
    private val isDialogShowed: Boolean
        get() = SharedPreferencesHelper.getBoolean("is_score_anonymity_tips_dialog_showed", false)

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        image_view_tips = findViewById(R.id.image_view_tips)
        radioButtonArrays = arrayOf(
                findViewById(R.id.radio_button_1),
                findViewById(R.id.radio_button_2),
                findViewById(R.id.radio_button_3)
        )
        score_view_skill = findViewById(R.id.score_view_skill)
        score_view_attitude = findViewById(R.id.score_view_attitude)
        text_view_cancel = findViewById(R.id.text_view_cancel)
        text_view_submit = findViewById(R.id.text_view_submit)

        image_view_tips?.setOnClickListener(gkOnClickListener)

        text_view_cancel?.bindSaAppViewScreenHelper(SA_APP_VIEW_SCREEN_HELPER, HashMap<String, Any>().apply {
            put("element_content", "取消")
        })
        text_view_cancel?.setOnClickListener(gkOnClickListener)

        text_view_submit?.bindSaAppViewScreenHelper(SA_APP_VIEW_SCREEN_HELPER, HashMap<String, Any>().apply {
            put("element_content", "提交")
        })
        text_view_submit?.setOnClickListener(gkOnClickListener)

        updateTagViews()
    }

    /**
     * Tag i goes to radio button i. With five tags, only the first three are shown and wired, and
     * the rest are skipped. Buttons without a tag keep their layout visibility.
     */
    private fun updateTagViews() {
        mentor?.let { mentor ->
            mentor.tags?.let { tags ->
                var i = 0
                for (tag in tags) {
                    if (i < radioButtonArrays.size) {
                        radioButtonArrays[i]?.visibility = View.VISIBLE
                        radioButtonArrays[i]?.text = tag?.name
                        radioButtonArrays[i]?.setOnClickListener(object : GKOnClickListener() {
                            override fun onClick(viewId: Int, view: View) {
                                // Each listener captures its own tag. A click stores that tag's id
                                // and then refreshes the selected state of every shown button.
                                selectedTagId = tag?.id
                                updateTagSelectStatus(tags)
                            }
                        })
                    }
                    i++
                }

                updateTagSelectStatus(tags)
            }
        }
    }

    /**
     * Null until a tag is clicked, and checkValid blocks submission while it is null.
     */
    internal var selectedTagId: Int? = null
    internal fun updateTagSelectStatus(tags: List<TagChild?>) {
        var i = 0
        val len = tags.size
        while (i < len) {
            if (i < radioButtonArrays.size) {
                // Selection is decided by id equality. If two tags share an id, clicking either
                // one marks both buttons.
                radioButtonArrays[i]?.isSelected = selectedTagId == tags[i]?.id
            }
            i++
        }
    }

    /**
     * After these references are cleared, skill and attitude read as null.
     */
    override fun clearView() {
        super.clearView()
        image_view_tips = null
        text_view_submit = null
        text_view_cancel = null
        score_view_attitude = null
        score_view_skill = null
    }

    /**
     * The checks run in order: tag, skill, then attitude. The first one missing shows its toast
     * and stops the submit.
     */
    private fun checkValid(): Boolean {
        if (selectedTagId == null) {
            showShortToast("请选择标签")
            return false
        }
        if (skill == null) {
            showShortToast("专业评分未选择")
            return false
        }
        if (attitude == null) {
            showShortToast("态度评分未选择")
            return false
        }
        return true
    }

    private fun putMeetComment() {
        val api = Mentormeetv1NetManager.getInstance().create<MEETApi>(MEETApi::class.java)
        // The call runs on an io thread. On success it shows a toast, posts
        // MeetCommentSubmittedEvent with the meet id, and then routes by score. Failures go to
        // SimpleGKErrorHandler.
        addSubscription(bindFragment(api.putMeetsComment(null, meet?.id, createComment)
                .subscribeOn(Schedulers.io())).subscribe(object : Action1<Comment> {
            override fun call(comment: Comment?) {
                showShortToast("评论已提交")
                GKEventBus.post(MeetCommentSubmittedEvent(meet?.id))
                handleJump(comment)
            }
        }, SimpleGKErrorHandler(this)))
    }

    /**
     * A new request body is built on every read. The tag id is sent as a string, e.g. 12 becomes
     * "12".
     */
    private val createComment: CreateComment
        get() {
            return CreateComment().apply {
                tagId = selectedTagId?.toString()
                skill = this@ScoreAnonymityFragment.skill
                attitude = this@ScoreAnonymityFragment.attitude
            }
        }

    /**
     * The view's score is multiplied by 1000, so a score of 4 is sent as 4000. The result is null
     * when the view or its score is absent.
     */
    private val skill: Int?
        get() = score_view_skill?.getScore()?.times(1000)

    private val attitude: Int?
        get() = score_view_attitude?.getScore()?.times(1000)

    private fun handleJump(comment: Comment?) {
        // A missing returned score counts as 0. Both scores must be at least LOW_SCORE_LIMIT to
        // open ScoreAutonymFragment; otherwise AnonymityFeedBackFragment opens. For example, skill
        // 8000 with attitude 6000 goes to feedback.
        meet?.let { meet ->
            comment?.let { comment ->
                if (comment.skill ?: 0 >= LOW_SCORE_LIMIT && comment.attitude
                                ?: 0 >= LOW_SCORE_LIMIT) {
                    ScoreAutonymFragment.newInstance(javaClass.simpleName, meet)
                            .show()
                } else {
                    AnonymityFeedBackFragment.newInstance(javaClass.simpleName, meet)
                            .show()
                }
            }
        }
    }

    private fun showTipsDialog() {
        AnonymousScoringDescriptionDialog.newInstance().show()
    }

    companion object {
        private val TAG = "ScoreAnonymityFragment"

        private val ARG_MEET = "meet"
        private val ARG_MENTOR = "mentor"

        /**
         * This uses the same ×1000 scale as the submitted scores, so 7000 matches a view score of
         * 7.
         */
        private val LOW_SCORE_LIMIT = 7000

        /**
         * Both objects are serialized to JSON strings in the arguments bundle, and initData reads
         * them back with Gson.
         */
        @JvmStatic
        fun newInstance(meet: Meet, mentor: Mentor): ScoreAnonymityFragment {
            val fragment = ScoreAnonymityFragment()
            val args = Bundle()
            args.putString(ARG_MEET, Gson().toJson(meet))
            args.putString(ARG_MENTOR, Gson().toJson(mentor))
            fragment.arguments = args
            return fragment
        }
    }
}
