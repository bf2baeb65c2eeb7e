/*
 * Shows and manages the meet card section of an order page on top of MeetCardHelper. When a meet
 * card is present, it reveals the card group, syncs a checkbox with a stored preference and
 * renders the card; otherwise it hides the group. An event-bus subscription replaces meetCard and
 * re-runs updateView whenever a MeetIntroUpdatedEvent for the same page arrives. Before
 * submitting, callers use getCheckMeetValidObservable, which may show a confirm dialog, then
 * shouldUploadCard and getMeetCard_2 to decide on and produce the card to send. initView must run
 * before updateView so the view fields are bound, and clearView drops them.
 */
package com.veltadex.mentor.feature.order.view.helper

import android.view.View
import android.widget.CheckBox
import androidx.constraintlayout.widget.Group
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.util.ModelUtil
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseConfirmDialog
import com.veltadex.mentor.feature.order.model.event.MeetIntroUpdatedEvent
import com.veltadex.mentor.feature.order.view.fragment.MeetCardEditorFragment
import com.veltadex.mentor.mentormeetv1.model.MeetCard as MeetCard_2
import rx.Observable
import rx.functions.Action1

class OrderTopicMeetCardHelper : MeetCardHelper() {

    companion object {
        private const val TAG = "MeetIntroCardHelper"
    }

    private var groupVisibleController: Group? = null

    private var check_box_switch_show_intro_card: CheckBox? = null
    /**
     * Cached copy of the stored preference, refreshed on each updateCheckBox call;
     * shouldUploadCard reads this field rather than the preferences.
     */
    private var showCardForMeet = false

    override fun initSubscription() {
        super.initSubscription()

        this.fdFragment?.apply {
            // The filter drops events for other pages, so only the page with a matching id gets
            // its card replaced and redrawn.
            addSubscription(
                bindFragment(GKEventBus.createObservable(MeetIntroUpdatedEvent::class.java))
                    .filter { event ->
                        event.pageId == pageId
                    }
                    .subscribe(Action1 { event ->
                        this@OrderTopicMeetCardHelper.meetCard = event.meetCard
                        this@OrderTopicMeetCardHelper.updateView()
                    }, IgnoreThrowableAction1())
            )
        }

    }

    override fun initView(parentView: View?) {
        super.initView(parentView)
        parentView?.let {
            groupVisibleController = it.findViewById(R.id.group_mentor_card)
            check_box_switch_show_intro_card = it.findViewById(R.id.check_box_switch_show_intro_card)
        }
    }


    override fun updateView() {
        super.updateView()

        if (meetCard != null) {
            groupVisibleController?.visibility = View.VISIBLE
            updateCheckBox()
            updateCard(true)
        } else {
            groupVisibleController?.visibility = View.GONE
        }

    }

    private fun updateCheckBox() {

        showCardForMeet = readShowMentorCardForOrder()
        check_box_switch_show_intro_card?.isChecked = showCardForMeet

        // The listener stores the new state and then calls updateCheckBox again, which re-reads
        // the preference so showCardForMeet matches the box; setting isChecked to the value it
        // already holds does not fire the listener again.
        check_box_switch_show_intro_card?.setOnCheckedChangeListener { _, isChecked ->
            writeShowMentorCardForOrder(isChecked)
            updateCheckBox()
        }
    }


    fun shouldUploadCard(): Boolean {
        return showCardForMeet && meetCard != null
    }


    fun getCheckMeetValidObservable(pageId: Int): Observable<ZipData2<Boolean, Boolean>> {
        // checkMeetCardInvalid returns true when all four card fields are filled. If so, or if the
        // reminder is turned off, the result is (false, true) and no dialog appears; otherwise the
        // dialog runs and the result is (true, dialog value). Example: name and title are set but
        // occupation is empty, which gives false, and with the stored default of true the dialog
        // is shown.
        return Observable.just(checkMeetCardInvalid())
            .flatMap { invalid ->
                if (invalid || !readShouldNotifyWhenMeetCardInvalid()) {
                    return@flatMap Observable.just(ZipData2(false, true))
                }

                return@flatMap getMeetCardInvalidConfirmDialogObservable(pageId)
                    .doOnNext { confirmed ->
                        if (confirmed) {
                            // Once the user picks the negative button, the reminder is switched
                            // off so later checks skip the dialog.
                            writeShouldNotifyWhenMeetCardInvalid(false)
                        }
                    }.map { confirmed ->
                        ZipData2(true, confirmed)
                    }
            }
    }

    private fun getMeetCardInvalidConfirmDialogObservable(pageId: Int): Observable<Boolean> {
        return ZHBaseConfirmDialog.Builder().apply {
            title = "你的个人名片还未完善，是否提交"
            positive = "编辑资料"
            negative = "继续提交"
        }.build()
            .showObservable()
            .doOnNext { confirmed ->
                if (confirmed == true) {
                    // The positive button opens the card editor for this page id.
                    MeetCardEditorFragment.newInstance(pageId).show()
                }
            }
            .map {
                // Only an explicit false from the dialog (the negative button) becomes true; a
                // true or null answer becomes false.
                return@map it != null && !it
            }
    }

    private fun checkMeetCardInvalid(): Boolean {
        // True only when name, title, occupation and startYear are all non-null and non-empty; a
        // null meetCard fails every check and gives false.
        return !meetCard?.name.isNullOrEmpty()
            && !meetCard?.title.isNullOrEmpty()
            && !meetCard?.occupation.isNullOrEmpty()
            && !meetCard?.startYear.isNullOrEmpty()
    }

    override fun clearView() {
        super.clearView()
        groupVisibleController = null
        check_box_switch_show_intro_card = null
    }

    fun getMeetCard_2(): MeetCard_2? {
        try {
            // Any exception from the conversion is logged at debug level, and the method then
            // returns null.
            return ModelUtil.convertTo(meetCard, MeetCard_2::class.java)
        } catch (e: Exception) {
            GKLog.d(TAG, e.message)
        }
        return null
    }

    /**********************    Logic SharedPreferencesHelper    **********************/

    private fun readShowMentorCardForOrder(): Boolean {
        // Defaults to true, so the card is included until the user unchecks the box.
        return SharedPreferencesHelper.getBoolean("show_intro_card_for_meet", true)
    }

    private fun writeShowMentorCardForOrder(isShow: Boolean) {
        SharedPreferencesHelper.putBoolean("show_intro_card_for_meet", isShow)
    }

    internal fun readShouldNotifyWhenMeetCardInvalid(): Boolean {
        // Defaults to true, so the reminder dialog appears until the user chooses the negative
        // button once.
        return SharedPreferencesHelper.getBoolean("should_notify_when_meet_card_invalid", true)
    }

    internal fun writeShouldNotifyWhenMeetCardInvalid(shouldNotify: Boolean) {
        SharedPreferencesHelper.putBoolean("should_notify_when_meet_card_invalid", shouldNotify)
    }

}
