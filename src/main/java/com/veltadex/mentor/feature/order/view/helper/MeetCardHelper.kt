/*
 * Fills a meet card view group inside a fragment with the mentor's card from the API, and observes
 * the fragment's lifecycle. On ON_CREATE it keeps a weak reference to the owning FDFragment and
 * builds the avatar display options. On ON_RESUME it schedules retrieveMentorCard unless the last
 * fetch succeeded; that stores the result in meetCard and then calls updateView. Subclasses
 * override initSubscription and updateView and call updateCard to write into the views that
 * initView looked up. Missing values show as placeholder text in light grey and real values in
 * dark text.
 */
package com.veltadex.mentor.feature.order.view.helper

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.fragment.GKFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.mentor.util.MentorApiUtils
import com.veltadex.mentor.feature.order.view.fragment.MeetCardEditorFragment
import com.veltadex.mentor.mentorv1.model.MeetCard
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import rx.Observable

/**
 * Runs only when registered as an observer of a lifecycle whose owner is an FDFragment; with any
 * other owner fdFragment is null and every fragment-dependent step silently does nothing.
 */
open class MeetCardHelper : LifecycleObserver {

    /**
     * Held weakly so the helper does not keep the fragment reachable; read it through fdFragment,
     * which returns null once the fragment is collected.
     */
    private var fdFragmentWeakReference: WeakReference<FDFragment?>? = null
    private var displayImageOption: DisplayImageOptions? = null
    /**
     * True after a fetch completes and false after one errors; onResume refetches only while it is
     * false, so after one success later resumes do not reload the card.
     */
    var refreshMentorCardSuccessfullyLastTime = false

    /**
     * Stays null until a fetch emits, and keeps its previous value when a fetch fails; every card
     * field is read null-safely from it.
     */
    var meetCard: MeetCard? = null

    /**
     * View references are set by initView and cleared by clearView; all writes go through safe
     * calls, so updates made before initView or after clearView change nothing.
     */
    private var constrain_layout_meet_intro: ConstraintLayout? = null
    private var image_view_intro_avatar: ImageView? = null
    private var text_view_intro_name: TextView? = null
    private var image_view_intro_edit: ImageView? = null
    private var text_view_intro_title: TextView? = null
    private var text_view_intro_work_start: TextView? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(lifecycleOwner: LifecycleOwner) {
        // init runs first so fdFragment is already set when a subclass's initSubscription uses it.
        init(lifecycleOwner)
        initSubscription()
    }

    private fun init(lifecycleOwner: LifecycleOwner) {
        // A safe cast: an owner that is not an FDFragment gives a reference to null rather than
        // throwing.
        fdFragmentWeakReference = WeakReference(lifecycleOwner as? FDFragment)
        fdFragment?.run {
            // Needs the fragment's resources, so it is built only for an FDFragment owner;
            // otherwise displayImageOption stays null and is passed as null to displayImage.
            displayImageOption =
                    ImageUtil.getRoundDisplayImageOptions(
                            resources.getDimensionPixelOffset(R.dimen.order_topic_intro_avatar_width),
                            ResourcesCompat.getDrawable(resources, R.drawable.head_me, null)
                    )
        }
    }

    /**
     * Hook for subclasses, called once per ON_CREATE after init; it does nothing here.
     */
    open fun initSubscription() {

    }

    protected val fdFragment: FDFragment? get() = fdFragmentWeakReference?.get()

    // region : view

    open fun initView(rootView: View?) {
        // With a null rootView every lookup yields null, leaving all views unset.
        constrain_layout_meet_intro = rootView?.findViewById(R.id.constrain_layout_meet_intro)
        image_view_intro_avatar = rootView?.findViewById(R.id.image_view_intro_avatar)
        text_view_intro_name = rootView?.findViewById(R.id.text_view_intro_name)
        image_view_intro_edit = rootView?.findViewById(R.id.image_view_intro_edit)
        text_view_intro_title = rootView?.findViewById(R.id.text_view_intro_title)
        text_view_intro_work_start = rootView?.findViewById(R.id.text_view_intro_work_start)
    }

    /**
     * Hook for subclasses, called after every fetch ends, on success or error; it does nothing
     * here.
     */
    open fun updateView() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!refreshMentorCardSuccessfullyLastTime) {
            // A zero-delay timer moves the fetch out of the resume callback onto the timer's
            // scheduler, bound to the fragment; errors from the timer are ignored.
            fdFragment?.let { fdFragment ->
                fdFragment.addSubscription(
                        fdFragment
                                .bindFragment(Observable.timer(0, TimeUnit.MILLISECONDS))
                                .subscribe(
                                        {
                                            retrieveMentorCard()
                                        },
                                        IgnoreThrowableAction1()
                                )
                )
            }
        }
    }

    private fun retrieveMentorCard() {
        // Does nothing when the fragment is gone; the request is bound to the fragment and added
        // to its subscriptions.
        fdFragment?.let { fdFragment ->
            fdFragment.addSubscription(
                    fdFragment
                            .bindFragment(MentorApiUtils.getMentorCardObservable())
                            .doOnCompleted {
                                // doOnCompleted and doOnError set the flag before the terminal
                                // callbacks run, so onResume sees the outcome of this fetch.
                                refreshMentorCardSuccessfullyLastTime = true
                            }
                            .doOnError { _ ->
                                refreshMentorCardSuccessfullyLastTime = false
                            }
                            .doAfterTerminate {
                                // Runs after completion or error, so updateView sees either the
                                // new card or, on failure, the card from an earlier fetch.
                                updateView()
                            }
                            .subscribe(
                                    { card ->
                                        meetCard = card
                                    },
                                    SimpleGKErrorHandler(fdFragment as GKFragment)
                            )
            )
        }
    }

    /**
     * With canEdit true it shows the edit icon and makes the whole card open the editor; with
     * false it hides only the icon.
     */
    protected fun updateCard(canEdit: Boolean) {
        updateCardContent()
        if (canEdit) {
            image_view_intro_edit?.visibility = View.VISIBLE
            constrain_layout_meet_intro?.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    fdFragment?.run {
                        val pageId = getPageId()
                        // The editor is created with the fragment's page id.
                        MeetCardEditorFragment.newInstance(pageId).show()
                    }
                }
            })
        } else {
            image_view_intro_edit?.visibility = View.GONE
        }
    }

    /**
     * With meetCard null every text shows its placeholder and the avatar loader receives a null
     * URI.
     */
    private fun updateCardContent() {
        // avatar
        ImageLoader.getInstance()
                .displayImage(meetCard?.avatar, image_view_intro_avatar, displayImageOption)
        // name
        updateCardName(meetCard?.name)
        // title
        updateCardTitle(meetCard?.title, meetCard?.occupation)
        // start
        updateCardWorkStart(meetCard?.startYear)
    }

    protected fun updateCardName(sourceName: String?) {
        // For a blank name the placeholder is the INTRO_CARD_CATEGORY_NAME label itself, via the
        // else branch of getContentOrDefault.
        val formattedName = getContentOrDefault(sourceName, INTRO_CARD_CATEGORY_NAME)
        text_view_intro_name?.let {
            val spannableString = SpannableString(formattedName)
            // Passing the same string as content and target colors the whole text.
            setForegroundColorSpan(
                    spannableString,
                    formattedName,
                    formattedName,
                    sourceName.isNullOrBlank()
            )
            it.text = spannableString
        }
    }

    protected fun updateCardTitle(sourceTitle: String?, sourceOccupation: String?) {
        text_view_intro_title?.let {
            val formattedTitle = getContentOrDefault(sourceTitle, INTRO_CARD_CATEGORY_TITLE)
            val sourceTitleIsEmpty = sourceTitle.isNullOrBlank()
            val formattedOccupation =
                    getContentOrDefault(sourceOccupation, INTRO_CARD_CATEGORY_COMPANY)
            val sourceOccupationIsEmpty = sourceOccupation.isNullOrBlank()
            val spannableString = getTitleAndOccupationSpannableString(
                    formattedTitle = formattedTitle,
                    sourceTitleIsEmpty = sourceTitleIsEmpty,
                    formattedOccupation = formattedOccupation,
                    sourceOccupationIsEmpty = sourceOccupationIsEmpty
            )
            it.text = spannableString
        }
    }

    protected fun updateCardWorkStart(sourceWorkStart: String?) {
        // start
        val formattedWorkStart =
                getContentOrDefault(sourceWorkStart, INTRO_CARD_CATEGORY_WORK_START)
        val sourceWorkStartIsEmpty = sourceWorkStart.isNullOrBlank()
        text_view_intro_work_start?.let {
            val workStartSpannableString = SpannableString(formattedWorkStart)
            setForegroundColorSpan(
                    workStartSpannableString,
                    formattedWorkStart,
                    formattedWorkStart,
                    sourceWorkStartIsEmpty
            )
            it.text = workStartSpannableString
        }
    }

    /**
     * Blank or null input gives a placeholder: fixed texts for title and work start, and the
     * category label itself for name and company; for example null occupation gives
     * INTRO_CARD_CATEGORY_COMPANY.
     */
    private fun getContentOrDefault(sourceContent: String?, category: String): String {
        return if (sourceContent.isNullOrBlank())
            when (category) {
                INTRO_CARD_CATEGORY_TITLE ->
                    "当前职位"
                INTRO_CARD_CATEGORY_WORK_START ->
                    "开始工作年份"
                else ->
                    category
            }
        else {
            // The !! cannot fail because a non-blank value is non-null; only work start gets the
            // suffix appended, so "2015" becomes "2015" followed by the suffix.
            if (category == INTRO_CARD_CATEGORY_WORK_START) sourceContent + "年开始工作" else sourceContent!!
        }
    }

    /**
     * Drops the view references so later updates have no effect until initView runs again.
     */
    open fun clearView() {
        constrain_layout_meet_intro = null
        image_view_intro_avatar = null
        text_view_intro_name = null
        text_view_intro_title = null
        text_view_intro_work_start = null
    }

    // endregion : view

    companion object {
        fun getTitleAndOccupationSpannableString(
                formattedTitle: String,
                sourceTitleIsEmpty: Boolean,
                formattedOccupation: String,
                sourceOccupationIsEmpty: Boolean
        ): SpannableString {
            // Two spaces sit on each side of the bar: with title "Dev" the text is "Dev  |  Acme",
            // the bar at index 5 and the occupation starting at 8.
            val totalString = "$formattedTitle  |  $formattedOccupation"
            val spannableString = SpannableString(totalString)
            // The title is a prefix of the text, so indexOf finds it at 0, an empty title
            // included.
            setForegroundColorSpan(
                    spannableString,
                    totalString,
                    formattedTitle,
                    sourceTitleIsEmpty
            )
            // Title length plus 2 is the bar's index; it turns grey only when title and occupation
            // are both missing.
            setForegroundColorSpanAt(
                    spannableString,
                    formattedTitle.length + 2,
                    formattedTitle.length + 3,
                    sourceTitleIsEmpty && sourceOccupationIsEmpty
            )
            // The occupation's range is counted back from the end rather than found by indexOf, so
            // an occupation equal to the title or contained in it still gets its own range.
            setForegroundColorSpanAt(
                    spannableString,
                    totalString.length - formattedOccupation.length,
                    totalString.length,
                    sourceOccupationIsEmpty
            )
            return spannableString
        }

        /**
         * Colors the first occurrence of targetContent; every caller here passes a target that
         * occurs in the content, since indexOf returns -1 otherwise and setSpan rejects that
         * start.
         */
        fun setForegroundColorSpan(
                spannableString: SpannableString,
                totalContent: String,
                targetContent: String,
                isEmpty: Boolean
        ) {
            // INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes this color and
            // text inserted at its end does not.
            spannableString.setSpan(
                    ForegroundColorSpan(
                            Color.parseColor(
                                    if (isEmpty)
                                        "#c4c4c4"
                                    else
                                        "#222222"
                            )
                    ),
                    totalContent.indexOf(targetContent),
                    totalContent.indexOf(targetContent) + targetContent.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        /**
         * Takes explicit offsets for ranges that indexOf cannot locate reliably, such as the bar
         * and the trailing occupation.
         */
        private fun setForegroundColorSpanAt(
                spannableString: SpannableString,
                start: Int,
                end: Int,
                isEmpty: Boolean
        ) {
            spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor(if (isEmpty) "#c4c4c4" else "#222222")),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        /**
         * These values are keys for getContentOrDefault, and for name and company they are also
         * the placeholder text shown.
         */
        const val INTRO_CARD_CATEGORY_NAME = "姓名"
        const val INTRO_CARD_CATEGORY_TITLE = "职位"
        const val INTRO_CARD_CATEGORY_COMPANY = "公司名称"
        const val INTRO_CARD_CATEGORY_WORK_START = "工作年份"
    }
}
