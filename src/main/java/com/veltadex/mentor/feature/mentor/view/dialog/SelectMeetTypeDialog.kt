/*
 * A dialog that lets the user pick a meet type for one given topic and hands the choice back
 * through an Rx Observable. The topic travels as Gson JSON in the argument Bundle and is decoded
 * in readArguments into dataHelper, which the adapter and the event subscription also use.
 * MeetTypeChangedEvent posts on GKEventBus whose eventFilter matches this dialog's pageId update
 * the selection, then redraw the list and the submit button. A choice is emitted only if the
 * dialog was opened through showObservable, because that call creates the subject.
 */
package com.veltadex.mentor.feature.mentor.view.dialog

import android.os.Bundle

import com.google.gson.Gson
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.view.adapter.SelectMeetTypeAdapter
import com.veltadex.mentor.feature.mentor.view.event.MeetTypeChangedEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.Topic

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

class SelectMeetTypeDialog : BaseSelectorDialog() {

    /**
     * Null until showObservable runs; while it is null, submitting does nothing.
     */
    private var subject: SerializedSubject<MeetType, MeetType>? = null

    override fun readArguments(arguments: Bundle) {
        arguments.getString(PARAM_TOPIC)?.let {
            // If the topic argument is absent, setTopic is skipped and dataHelper gets no topic.
            dataHelper?.setTopic(context!!, Gson().fromJson(it, Topic::class.java))
        }
    }

    override fun initSubscription() {
        super.initSubscription()
        // Other pages post to the same bus, so only events whose eventFilter equals this dialog's
        // pageId get through.
        addSubscription(bindFragment(GKEventBus.createObservable(MeetTypeChangedEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    // The selection is stored before the redraw so that the list and the button
                    // read the new meet type.
                    dataHelper?.updateSelectedMeetType(context!!, it.meetType)
                    updateRecyclerView()
                    updateSubmitButton()
                }, IgnoreThrowableAction1()))
    }

    private fun updateRecyclerView() {
        if (recyclerView != null) {
            // A full rebind, because the adapter holds the same dataHelper that was just updated.
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // dataHelper!! throws if it is still null at this point.
        recyclerView?.adapter = SelectMeetTypeAdapter(pageId, dataHelper!!)
    }

    override fun onSubmitButtonClick(topic: Topic?, meetType: MeetType) {
        if (subject != null) {
            // The dialog is dismissed, then exactly one value is emitted and the stream completes.
            dismiss()
            subject!!.onNext(meetType)
            subject!!.onCompleted()
        }
    }

    fun showObservable(): Observable<MeetType> {
        // A fresh subject is made on each call; PublishSubject does not replay, so the caller must
        // subscribe to the returned Observable before a submit happens.
        subject = SerializedSubject(PublishSubject.create<MeetType>())
        show()
        return subject!!
    }

    companion object {
        private const val PARAM_TOPIC = "param_topic"

        fun newInstance(topic: Topic, meetDurationList: List<MeetDurationSettings>?, city: String?,
                        appointmentLimit: Int?, isSupporterRecommendedMentor: Boolean?,
                        fragmentSaAppViewScreenHelper: SaAppViewScreenHelper): SelectMeetTypeDialog {
            val dialog = SelectMeetTypeDialog()
            val args = getBaseArguments(city, appointmentLimit, isSupporterRecommendedMentor, meetDurationList,
                    fragmentSaAppViewScreenHelper)
            // Stored as a JSON string and decoded again in readArguments.
            args.putString(PARAM_TOPIC, Gson().toJson(topic))
            dialog.arguments = args
            return dialog
        }
    }
}
