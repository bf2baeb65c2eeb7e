/*
 * A dialog where the user picks both a topic and a meet type; both are returned together as
 * ZipData2(meetType, topic) through the Observable from showObservable. The topic list and the
 * optional mentor settings are passed as Gson JSON in the arguments and decoded into dataHelper,
 * which the adapter and both event subscriptions share. A meet-type change refreshes only the
 * topic view holder, while a topic change makes the adapter rebuild its item list; both then
 * refresh the submit button. A value is emitted only after showObservable has created the subject.
 */
package com.veltadex.mentor.feature.mentor.view.dialog

import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.common.model.ZipData2
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.view.adapter.SelectTopicAndMeetTypeAdapter
import com.veltadex.mentor.feature.mentor.view.event.MeetTypeChangedEvent
import com.veltadex.mentor.feature.mentor.view.event.TopicChangedEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.MentorSettings
import com.veltadex.mentor.mentorv1.model.Topic

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

class SelectTopicAndMeetTypeDialog : BaseSelectorDialog() {

    /**
     * Null until showObservable runs; it carries one meet-type/topic pair and then completes.
     */
    private var subject: SerializedSubject<ZipData2<MeetType, Topic>, ZipData2<MeetType, Topic>>? = null

    /**
     * Kept as its own typed field so the update helpers can call methods that only this adapter
     * has.
     */
    private var adapter: SelectTopicAndMeetTypeAdapter? = null

    override fun readArguments(arguments: Bundle) {
        val topicList = arguments.getString(PARAM_TOPIC_LIST)?.let {
            // The TypeToken keeps the generic List<Topic> type, which Gson needs to build the
            // list; a missing key leaves topicList null, and it is passed on as null.
            Gson().fromJson<List<Topic>>(it, object : TypeToken<List<Topic>>() {}.type)
        }
        // The key is absent when newInstance got null settings, so mentorSettings is null here.
        val mentorSettings = arguments.getString(PARAM_MENTOR_SETTING)?.let {
            Gson().fromJson(it, MentorSettings::class.java)
        }
        dataHelper?.setTopicListAndMentorSettings(context!!, topicList, mentorSettings)
    }

    override fun initSubscription() {
        super.initSubscription()
        // On a meet-type change, the selection is stored first and then only the topic holder is
        // redrawn, not the whole list.
        addSubscription(bindFragment(GKEventBus.createObservable(MeetTypeChangedEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    dataHelper?.updateSelectedMeetType(context!!, it.meetType)
                    updateTopicViewHolder()
                    updateSubmitButton()
                }, IgnoreThrowableAction1()))
        // On a topic change, the topic is selected by id and the whole item list is rebuilt
        // instead of a single holder.
        addSubscription(bindFragment(GKEventBus.createObservable(TopicChangedEvent::class.java))
                .filter { pageId == it.eventFilter }
                .subscribe({
                    dataHelper?.updateSelectedTopic(context!!, it.topicId)
                    updateRecyclerView()
                    updateSubmitButton()
                }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        adapter = SelectTopicAndMeetTypeAdapter(pageId, context!!, dataHelper!!)
        recyclerView?.adapter = adapter
    }

    private fun updateRecyclerView() {
        if (recyclerView != null) {
            adapter?.updateItemInfoListManually()
        }
    }

    private fun updateTopicViewHolder() {
        if (recyclerView != null) {
            adapter?.updateTopicViewHolder()
        }
    }

    /**
     * topic may be null, and it goes into the pair as it is.
     */
    override fun onSubmitButtonClick(topic: Topic?, meetType: MeetType) {
        if (subject != null) {
            dismiss()
            subject!!.onNext(ZipData2(meetType, topic))
            subject!!.onCompleted()
        }
    }

    fun showObservable(): Observable<ZipData2<MeetType, Topic>> {
        // A new non-replaying subject is made on each call, so the caller must subscribe before
        // the user submits.
        subject = SerializedSubject(PublishSubject.create<ZipData2<MeetType, Topic>>())
        show()
        return subject!!
    }

    companion object {
        private const val PARAM_MENTOR_SETTING = "param_mentor_setting"
        private const val PARAM_TOPIC_LIST = "param_topic_list"

        fun newInstance(topicList: List<Topic>, meetDurationList: List<MeetDurationSettings>?,
                        mentorSettings: MentorSettings?, city: String?, appointmentLimit: Int?,
                        isSupporterRecommendedMentor: Boolean?, fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?):
                SelectTopicAndMeetTypeDialog {
            val dialog = SelectTopicAndMeetTypeDialog()
            val args = getBaseArguments(city, appointmentLimit, isSupporterRecommendedMentor, meetDurationList,
                    fragmentSaAppViewScreenHelper)
            args.putString(PARAM_TOPIC_LIST, Gson().toJson(topicList))
            // Null settings leave the key unset, and readArguments then yields null.
            if (mentorSettings != null) {
                args.putString(PARAM_MENTOR_SETTING, Gson().toJson(mentorSettings))
            }
            dialog.arguments = args
            return dialog
        }
    }
}
