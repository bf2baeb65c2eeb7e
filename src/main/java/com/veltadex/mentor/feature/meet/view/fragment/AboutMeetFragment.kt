package com.veltadex.mentor.feature.meet.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.BoardData
import com.veltadex.mentor.mentorboardv1.model.CopyRightInfo
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 *
 * @className AboutMeetFragment
 *
 * @describe 关于约聊详情页
 */
class AboutMeetFragment : FDFragment() {

    /**
     * Becomes null when the fragment has no arguments; because it is compared with == true, both
     * null and false select the non-mentor text.
     */
    private var isMentor: Boolean? = false
    private var meetType: String? = null
    private var copyRightInfo: CopyRightInfo? = null
    private var isRefreshSuccessfully = false

    private var text_view_description: TextView? = null

    companion object {
        private const val ARG_IS_MENTOR = "is_mentor"
        private const val ARG_MEET_TYPE = "meet_type"

        fun newInstance(isMentor: Boolean, meetType: String): AboutMeetFragment {
            val fragment = AboutMeetFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_MENTOR, isMentor)
            args.putString(ARG_MEET_TYPE, meetType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        isMentor = arguments?.getBoolean(ARG_IS_MENTOR)
        meetType = arguments?.getString(ARG_MEET_TYPE)

        // Sets the scene name on the shared view-screen helper and records the screen view once
        // per initData call.
        SA_APP_VIEW_SCREEN_HELPER.apply {
            viewScene = "关于"
        }.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        text_view_description = findViewById(R.id.text_view_description)
        updateView()
    }

    override fun onResume() {
        super.onResume()
        // The 300 ms timer is bound to the fragment and added as a subscription; any error from
        // the timer is ignored.
        if (!isRefreshSuccessfully) {
            addSubscription(
                Observable.timer(300, TimeUnit.MILLISECONDS)
                    .let { bindFragment(it) }
                    .subscribe(object : Action1<Long?> {
                        override fun call(t: Long?) {
                            retrieveData()
                        }
                    }, IgnoreThrowableAction1())
            )
        }
    }

    private fun retrieveData() {
        addSubscription(
            bindFragment(getCopyRightInfo())
                .subscribe(object : Action1<BoardData<CopyRightInfo>> {
                    override fun call(t: BoardData<CopyRightInfo>?) {
                        // Only the first element of values is used. A null response, or a null or
                        // empty list, shows a toast and leaves the earlier text in place.
                        val copyRightInfos = t?.values?.getOrNull(0)
                        if (copyRightInfos == null) {
                            showShortToast("数据获取失败")
                        } else {
                            copyRightInfo = copyRightInfos
                            updateView()
                        }
                    }
                }, SimpleGKErrorHandler(this))
        )
    }

    private fun getCopyRightInfo(): Observable<BoardData<CopyRightInfo>> {
        // The request is subscribed on the IO scheduler, and the literal key selects which config
        // record the API returns.
        return Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
            .getMeetsCopyWritingConfig("meets_copywriting_config")
            .subscribeOn(Schedulers.io())
    }

    private fun updateView() {
        // Nothing happens, and the view is not made visible, until a config has been stored.
        copyRightInfo?.let { copyRight ->
            text_view_description?.visibility = View.VISIBLE
            // "voice" maps to aboutVoiceTutor or aboutVoicePrivacy, "offline" maps to
            // aboutOfflineTutor or aboutOfflineStudent, and any other type, including null, maps
            // to the QA fields.
            when (meetType) {
                "voice" -> {
                    text_view_description?.text = if (isMentor == true) copyRight.aboutVoiceTutor else copyRight.aboutVoicePrivacy
                }
                "offline" -> {
                    text_view_description?.text = if (isMentor == true) copyRight.aboutOfflineTutor else copyRight.aboutOfflineStudent
                }
                else -> {
                    text_view_description?.text = if (isMentor == true) copyRight.aboutQaTutor else copyRight.aboutQaStudent
                }
            }
        }
    }

    override fun clearView() {
        super.clearView()
        text_view_description = null
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_about_meet
    }
}
