/*
 * Builds a bottom-anchored selector dialog that subclasses fill with topics and meet types. Launch
 * settings are packed into a Bundle by getBaseArguments and unpacked into a fresh
 * SelectTopicAndMeetTypeDataHelper in initData, which then hands the Bundle to readArguments for
 * subclass-specific values. Tapping submit runs the check chain (topic, then meet type, then
 * offline city) and calls onSubmitButtonClick only when every step passes. The layout,
 * RecyclerView sizing and window height all follow isSpecifyHeight, which reads dataHelper, so
 * their results reflect whatever topics the helper holds when each is called.
 */
package com.veltadex.mentor.feature.mentor.view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.controller.helper.LocationHelper
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseConfirmDialog
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.view.datahelper.SelectTopicAndMeetTypeDataHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.Topic
import rx.Observable

abstract class BaseSelectorDialog : ZHBaseDialogFragment() {

    private var fragmentSaAppViewScreenHelper: SaAppViewScreenHelper? = null

    protected var dataHelper: SelectTopicAndMeetTypeDataHelper? = null
    protected var recyclerView: RecyclerView? = null

    private var submitBtn: TextView? = null

    /**
     * Also re-binds the analytics data, so calling it after the meet type changes keeps the label
     * and tracking content in step; with no meet type set the tracking step does nothing.
     */
    fun updateSubmitButton() {
        val btnStrId = if (dataHelper?.isAppointment() == true) R.string.appoint_button else R.string.submit_button
        submitBtn?.text = getString(btnStrId)
        saSubmitButton(submitBtn)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A new helper on every initData call; without arguments it keeps its own defaults.
        dataHelper = SelectTopicAndMeetTypeDataHelper()
        arguments?.let { bundle ->
            dataHelper?.city = bundle.getString(PARAM_CITY)
            // getInt gives 0 and getBoolean gives false when getBaseArguments left the key out
            // because the value was null.
            dataHelper?.appointmentLimit = bundle.getInt(PARAM_APPOINTMENT_LIMIT)
            dataHelper?.isSupporterRecommendedMentor = bundle.getBoolean(PARAM_SUPPORTER_RECOMMENDED_MENTOR)
            val saHelperJson = bundle.getString(PARAM_SA_HELPER)
            if (saHelperJson != null) {
                // Round trip of the helper that getBaseArguments serialized to JSON.
                fragmentSaAppViewScreenHelper = Gson().fromJson(saHelperJson, SaAppViewScreenHelper::class.java)
            }
            val durationDataJson = bundle.getString(PARAM_MEET_DURATION)
            if (durationDataJson != null) {
                // The TypeToken keeps the element type, so Gson can build MeetDurationSettings
                // objects rather than generic maps.
                val type = object : TypeToken<List<MeetDurationSettings>>() {}.type
                dataHelper?.setMeetDurationSettings(Gson().fromJson(durationDataJson, type))
            }
            // Runs last, after the base fields are filled, and only when arguments exist.
            readArguments(bundle)
        }
    }

    override fun getViewLayoutId(): Int {
        return if (isSpecifyHeight()) R.layout.dialog_selector_440dp else R.layout.dialog_selector_wrap
    }

    override fun initView(savedInstanceState: Bundle?) {
        submitBtn = findViewById(R.id.tv_btn_submit)
        intSubmitButton()
        recyclerView = findViewById(R.id.recycler_view)
        // Fixed size is only claimed when the window height is fixed.
        recyclerView?.setHasFixedSize(isSpecifyHeight())
    }

    private fun intSubmitButton() {
        submitBtn?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                performSubmit()
            }
        })

        updateSubmitButton()
    }

    private fun saSubmitButton(view: View?) {
        // Without a meet type, no analytics data is bound to the button.
        dataHelper?.meetType?.let {
            val extendsData = HashMap<String, Any>()
            extendsData["element_content"] = if (dataHelper?.isAppointment() == true) "预约" else "确认"
            // Used as an expression, so this when must cover every MeetType value to compile.
            extendsData["category_content"] = when (it) {
                MeetType.OFFLINE -> "线下约见"
                MeetType.VOICE -> "语音电话"
                MeetType.QUESTION -> "线上问答"
                MeetType.ENTERPRISE -> "企业服务"
            }
            AppClickUtils.bindSaAppViewScreenHelper(view, fragmentSaAppViewScreenHelper, extendsData)
        }
    }

    abstract fun readArguments(bundle: Bundle)

    abstract fun onSubmitButtonClick(topic: Topic?, meetType: MeetType)

    private fun performSubmit() {
        // A failed validation arrives as an error whose message is toasted; a false result, such
        // as a declined city prompt, ends silently.
        addSubscription(bindFragment(check()).subscribe(
                { checkResult ->
                    if (checkResult == true) {
                        onSubmitButtonClick(
                                dataHelper?.selectedTopic?.topic,
                                dataHelper?.meetType!!)
                    }
                }, { throwable ->
            showShortToast(throwable.message)
        }))
    }

    companion object {
        private const val PARAM_CITY = "param_city"
        private const val PARAM_APPOINTMENT_LIMIT = "param_appointment_limit"
        private const val PARAM_SA_HELPER = "param_sa_helper"
        private const val PARAM_SUPPORTER_RECOMMENDED_MENTOR = "param_supporter_recommended_mentor"
        private const val PARAM_MEET_DURATION = "param_meet_duration"

        /**
         * Only non-null values are stored, and an empty city is skipped, so a receiver sees such
         * values as absent.
         */
        fun getBaseArguments(city: String?, appointmentLimit: Int?, isSupporterRecommendedMentor: Boolean?, meetDurationList: List<MeetDurationSettings>?, fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?): Bundle {
            val bundle = Bundle()
            if (city?.isNotEmpty() == true) {
                bundle.putString(PARAM_CITY, city)
            }
            if (appointmentLimit != null) {
                bundle.putInt(PARAM_APPOINTMENT_LIMIT, appointmentLimit)
            }
            if (isSupporterRecommendedMentor != null) {
                bundle.putBoolean(PARAM_SUPPORTER_RECOMMENDED_MENTOR, isSupporterRecommendedMentor)
            }
            if (fragmentSaAppViewScreenHelper != null) {
                bundle.putString(PARAM_SA_HELPER, Gson().toJson(fragmentSaAppViewScreenHelper))
            }
            if (meetDurationList != null) {
                bundle.putString(PARAM_MEET_DURATION, Gson().toJson(meetDurationList))
            }
            return bundle
        }
    }

    private fun check(): Observable<Boolean> {
        // Steps short-circuit in order, so only the first problem is reported. Example: no meet
        // type and no topic makes checkTopic fail first (null is not QUESTION), so the user sees
        // the topic message, not the meet-type one.
        return checkTopic()
                .flatMap { if (it) checkMeetType() else Observable.just(false) }
                .flatMap { if (it) checkOfflineMeetCity() else Observable.just(false) }
    }

    private fun checkTopic(): Observable<Boolean> {
        // A QUESTION meet type may be submitted without a topic.
        return if (dataHelper?.meetType != MeetType.QUESTION && dataHelper?.selectedTopic == null) {
            Observable.error(IllegalStateException(getString(R.string.meet_type_selector_empty_topic_toast)))
        } else {
            Observable.just(true)
        }
    }

    private fun checkMeetType(): Observable<Boolean> {
        return if (dataHelper?.meetType == null) {
            Observable.error(IllegalStateException(getString(R.string.meet_type_selector_empty_meet_type_toast)))
        } else {
            Observable.just(true)
        }
    }

    private fun checkOfflineMeetCity(): Observable<Boolean> {
        return if (dataHelper?.meetType == MeetType.OFFLINE) {
            // Matching is by substring. Example: a mentor city of "Beijing City" contains a
            // current city of "Beijing", so no prompt appears.
            val currentCity = LocationHelper.readCurrentCity()
            val mentorCity = dataHelper?.city
            // An unknown city on either side counts as the same city
            val isSameCity: Boolean = mentorCity.isNullOrEmpty() || currentCity.isNullOrEmpty() || mentorCity.contains(currentCity)

            if (!isSameCity) {
                val builder = ZHBaseConfirmDialog.Builder()
                builder.title = "「在行」发现行家与您不在一个城市，确定要线下约见吗？"
                builder.positive = "确认"
                builder.negative = "取消"
                builder.saViewScene = "行家主页"
                builder.saPositiveElementContent = "确定异地"
                builder.saNegativeElementContent = "取消异地"
                // The Observable from the confirm dialog becomes the final value of the whole
                // check.
                builder.build().showObservable()
            } else {
                Observable.just(true)
            }
        } else {
            Observable.just(true)
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val params = window.attributes
                // -1 is MATCH_PARENT, so the dialog spans the screen width.
                params.width = -1
                if (isSpecifyHeight()) {
                    params.height = resources.getDimensionPixelSize(R.dimen.meet_type_selector_max_height)
                } else {
                    // -2 is WRAP_CONTENT, letting the height follow the content.
                    params.height = -2
                }
                window.attributes = params
                // Anchored to the bottom, with the matching slide-in style.
                window.setGravity(Gravity.BOTTOM)
                window.setWindowAnimations(R.style.pop_bottom)
            }
        }
    }

    // Fixed height when there are many topics, or more than two alongside the question option
    private fun isSpecifyHeight(): Boolean {
        // Because && binds tighter than ||, five topics give true; three topics give true only if
        // the question type is supported; with no available topic the result is false whatever the
        // count.
        return dataHelper?.hasAvailableTopic() == true && (dataHelper!!.getTopicSize() > 4 || dataHelper!!.isQuestionMeetSupported() && dataHelper!!.getTopicSize() > 2)
    }
}
