/*
 * Binds the meet-card edit form to the meetCard held by its MeetCardHelper base. Three text
 * watchers copy name, job and company into the card and redraw the preview, and a year event from
 * the picker sets the start year. The submit button sends the card to the server when at least one
 * field is filled. initView attaches the watchers before updateView fills the inputs, so that
 * filling also runs through the watchers and writes the shown text back into the card.
 */
package com.veltadex.mentor.feature.order.view.helper

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.util.ModelUtil
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.mentor.util.MentorApiUtils
import com.veltadex.mentor.feature.order.model.event.MeetIntroUpdatedEvent
import com.veltadex.mentor.feature.order.model.event.SelectYearEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaMeetIntroUtils
import com.veltadex.mentor.mentorv1.model.MeetCard
import rx.functions.Action1

class EditorMeetCardHelper(private val sourcePageId: Int?) : MeetCardHelper() {

    private var edit_text_name: EditText? = null
    private var text_view_work_start: TextView? = null
    private var edit_text_job: EditText? = null
    private var edit_text_company: EditText? = null
    private var text_view_submit: TextView? = null

    /**
     * One watcher class serves all three inputs; the view id given at construction picks which
     * card field afterTextChanged writes and which preview update it calls.
     */
    private inner class CustomTextWatcher(private val viewId: Int) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // A null Editable counts as empty, so a cleared field is stored as an empty string;
            // filling an input from a null card field also stores an empty string.
            val text = if (s == null) "" else s.toString()
            when (viewId) {
                R.id.edit_text_name -> {
                    meetCard?.name = text
                    updateCardName(text)
                }
                R.id.edit_text_job -> {
                    meetCard?.title = text
                    // Job and company share one title line, so each branch passes the freshly
                    // typed value together with the other field's current value from the card.
                    updateCardTitle(text, meetCard?.occupation)
                }
                R.id.edit_text_company -> {
                    meetCard?.occupation = text
                    updateCardTitle(meetCard?.title, text)
                }
            }
        }
    }

    /**
     * Each input needs its own watcher instance, because the instance carries the view id that
     * afterTextChanged switches on.
     */
    private val customTextWatcherForName = CustomTextWatcher(R.id.edit_text_name)
    private val customTextWatcherForJob = CustomTextWatcher(R.id.edit_text_job)
    private val customTextWatcherForCompany = CustomTextWatcher(R.id.edit_text_company)

    private val gkOnClickListener = object : GKOnClickListener() {
        override fun onClick(viewId: Int, view: View?) {
            when (viewId) {
                R.id.text_view_submit -> {
                    // Submission goes ahead only when checkDataValid finds at least one non-blank
                    // field; otherwise a toast is shown and nothing is sent.
                    if (checkDataValid()) {
                        putMentorMeetCard()
                    } else {
                        fdFragment?.showShortToast("至少填写一项内容才能提交")
                    }
                }
                R.id.text_view_work_start -> {
                    fdFragment?.apply {
                        // The keyboard is hidden before the year picker opens. The chosen year
                        // comes back later as a SelectYearEvent, which initSubscription handles.
                        KeyboardUtils.hideSoftInput(activity)
                        context?.let { YearPickerViewHelper.showDatePickerDialog(it) }
                    }
                }
            }
        }
    }

    override fun initSubscription() {
        super.initSubscription()
        fdFragment?.let { fragment ->
            fragment.addSubscription(
                    fragment
                            .bindFragment(GKEventBus.createObservable(SelectYearEvent::class.java))
                            .subscribe(object : Action1<SelectYearEvent> {
                                // The subscription has no page filter, so any SelectYearEvent
                                // posted while the fragment is bound is applied. A null year is
                                // ignored; otherwise the card, the preview and the editor label
                                // all get the year.
                                override fun call(t: SelectYearEvent?) {
                                    t?.apply {
                                        year?.let {
                                            meetCard?.startYear = it
                                            updateCardWorkStart(it)
                                            updateEditorWorkStart(it)
                                        }
                                    }
                                }
                            }, IgnoreThrowableAction1())
            )
        }
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        edit_text_name = rootView?.findViewById(R.id.edit_text_name)
        text_view_work_start = rootView?.findViewById(R.id.text_view_work_start)
        edit_text_job = rootView?.findViewById(R.id.edit_text_job)
        edit_text_company = rootView?.findViewById(R.id.edit_text_company)
        text_view_submit = rootView?.findViewById(R.id.text_view_submit)

        edit_text_name?.addTextChangedListener(customTextWatcherForName)
        edit_text_job?.addTextChangedListener(customTextWatcherForJob)
        edit_text_company?.addTextChangedListener(customTextWatcherForCompany)

        text_view_work_start?.setOnClickListener(gkOnClickListener)
        text_view_submit?.setOnClickListener(gkOnClickListener)

        // Runs after the listeners are attached, for the reason the watchers explain: filling the
        // inputs writes their text back into the card.
        updateView()
    }

    override fun updateView() {
        super.updateView()
        // Redraws the card preview through the base class, then fills the inputs from the same
        // card.
        updateCard(false)
        updateEditor()
    }

    private fun updateEditor() {
        updateEditorEnable()
        edit_text_name?.setText(meetCard?.name)
        updateEditorWorkStart(meetCard?.startYear)
        edit_text_job?.setText(meetCard?.title)
        edit_text_company?.setText(meetCard?.occupation)
    }

    private fun updateEditorEnable() {
        // Every input follows the base-class flag refreshMentorCardSuccessfullyLastTime; the
        // submit button is not touched, so it stays clickable either way.
        edit_text_name?.isEnabled = refreshMentorCardSuccessfullyLastTime
        text_view_work_start?.isEnabled = refreshMentorCardSuccessfullyLastTime
        edit_text_job?.isEnabled = refreshMentorCardSuccessfullyLastTime
        edit_text_company?.isEnabled = refreshMentorCardSuccessfullyLastTime
    }

    private fun updateEditorWorkStart(startYear: String?) {
        text_view_work_start?.apply {
            // A null or blank year, including a value of only spaces, shows the grey placeholder;
            // any other value is shown as given in dark text.
            val key = if(startYear.isNullOrBlank()) {
                setTextColor(Color.parseColor("#c4c4c4"))
                "请选择开始工作年份"
            }else {
                setTextColor(Color.parseColor("#222222"))
                startYear
            }
            text = key
        }
    }

    /**
     * Returns false only when all four fields are null or blank; a card with just the company
     * filled in passes.
     */
    private fun checkDataValid(): Boolean {
        if (meetCard?.name.isNullOrBlank() &&
                meetCard?.title.isNullOrBlank() &&
                meetCard?.occupation.isNullOrBlank() &&
                meetCard?.startYear.isNullOrBlank()) {
            return false
        }
        return true
    }

    private fun putMentorMeetCard() {
        meetCard?.let { localMeetCard ->
            fdFragment?.let { fragment ->
                fragment.addSubscription(
                        fragment.bindFragment(MentorApiUtils.putMentorCardObservable(localMeetCard))
                                .doOnNext { card ->
                                    card?.apply {
                                        // The returned card is converted to the mentormeetv1
                                        // MeetCard type before "updateIntro" is tracked; a null
                                        // card skips the tracking.
                                        SaMeetIntroUtils.track("updateIntro", ModelUtil.convertTo(card, com.veltadex.mentor.mentormeetv1.model.MeetCard::class.java))
                                    }
                                }
                                .subscribe({ t ->
                            t?.apply {
                                // A non-null response posts MeetIntroUpdatedEvent with
                                // sourcePageId and the returned card, then leaves the screen. A
                                // null response shows a failure toast and stays, and errors go to
                                // SimpleGKErrorHandler.
                                GKEventBus.post(MeetIntroUpdatedEvent(sourcePageId, this))
                                fragment.back()
                            } ?: fragment.showShortToast("创建失败")
                        }, SimpleGKErrorHandler(fragment)))
            }
        }
    }
}
