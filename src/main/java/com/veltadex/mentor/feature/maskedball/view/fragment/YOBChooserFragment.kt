/*
 * Collects a birth year for the flash-chat flow and submits it together with the gender passed in
 * the arguments. newInstance packs gender and the three topic strings into the argument Bundle,
 * and initData reads them back and records a screen view. initView hooks the submit button to
 * gkOnClickListener and sets the chooser's year range. A click runs putUserInfo, which builds an
 * UpdateUserInfo request through putUserInfoObservable and subscribes GenderSuccess and
 * ErrorHandler to it.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.SessionListener
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.feature.maskedball.view.customview.YOBChooserView
import com.veltadex.mentor.mentorflashtalkv1.Mentorflashtalkv1NetManager
import com.veltadex.mentor.mentorflashtalkv1.api.UserInfoApi
import com.veltadex.mentor.mentorflashtalkv1.model.Success
import com.veltadex.mentor.mentorflashtalkv1.model.UpdateUserInfo
import rx.Observable
import rx.schedulers.Schedulers

/**
 * 快闪聊天：选择出生年份。
 */
class YOBChooserFragment : FDFragment(), SessionListener {

    /**
     * Stays null until initData reads the arguments, and putUserInfo asserts it non-null, so a
     * click before initData or on an instance with no arguments throws. A Bundle that lacks the
     * key yields 0, not null.
     */
    private var gender: Int? = null
    private var yobChooserView: YOBChooserView? = null
    private var topicId: String? = null
    private var topicName: String? = null
    private var topicStartTime: String? = null

    private var tvSubmit: TextView? = null

    private val gkOnClickListener: GKOnClickListener = object : GKOnClickListener() {
        override fun onClick(i: Int, v: View) {
            putUserInfo()
        }
    }

    private fun putUserInfo() {
        val g = gender!!
        // 未选择时使用默认年份
        val y = yobChooserView?.getYOB() ?: YOB_DEFAULT
        // The Elvis fallback also covers a view already released by clearView. The template turns
        // the Int year into text, so 1990 is sent as "1990".
        addSubscription(bindFragment(putUserInfoObservable(g, "$y")).subscribe(
                GenderSuccess(this),
                ErrorHandler(this)
        ))
    }

    /**
     * Only the year string goes into birthday, beside the gender. subscribeOn moves the
     * subscription, and so the request, onto the RxJava IO scheduler.
     */
    private fun putUserInfoObservable(g: Int, y: String): Observable<Success> {
        // 向服务器提交出生年份和性别
        val observable = Mentorflashtalkv1NetManager.getInstance()
                .create(UserInfoApi::class.java)
                .putUserInfo(null, UpdateUserInfo().apply {
                    birthday = y
                    gender = g
                }).subscribeOn(Schedulers.io())
        return observable
    }

    override fun clearView() {
        super.clearView()
        // The view references are released here. Any later putUserInfo call sends YOB_DEFAULT
        // instead of the user's choice.
        tvSubmit = null
        yobChooserView = null
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        gender = arguments?.getInt(ARG_GENDER)
        topicId = arguments?.getString(ARG_TOPIC_ID)
        topicName =arguments?.getString(ARG_TOPIC_NAME)
        topicStartTime = arguments?.getString(ARG_TOPIC_START_TIME)

        // Tracking fires on every initData call, tagged with a fixed scene and view-scene pair.
        SA_APP_VIEW_SCREEN_HELPER.apply {
            scene = "快闪聊天"
            viewScene = "填写年龄"
            track()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        tvSubmit = findViewById(R.id.tv_submit)
        tvSubmit?.setOnClickListener(gkOnClickListener)
        yobChooserView = findViewById(R.id.yob_chooser_view)
        yobChooserView?.apply {
            // The three companion constants give the selectable bounds and the preselected year.
            setYobRange(YOB_START, YOB_END, YOB_DEFAULT)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back goes through popBackStack, keyed by GenderChooserFragment's simple name with true,
        // not through default handling. The press is always reported as consumed.
        popBackStack(GenderChooserFragment::class.java.simpleName, true)
        return true
    }

    override fun getViewLayoutId(): Int =
        R.layout.fragment_yob_chooser


    companion object {

        private const val ARG_GENDER = "gender"
        private const val ARG_TOPIC_ID = "topic-id"
        private const val ARG_TOPIC_NAME = "topic-name"
        private const val ARG_TOPIC_START_TIME = "topic-start-time"

        /**
         * 最小年份是 1950
         * 最大年份是 2010
         * 默认年份是 1990
         */
        private const val YOB_START = 1950
        private const val YOB_END = 2010
        /**
         * The default, 1990, lies within 1950..2010 and is also what putUserInfo sends when no
         * year can be read.
         */
        private const val YOB_DEFAULT = 1990

        @JvmStatic
        fun newInstance(gender: Int, topicId: String?, topicName: String?, startTime: String?): YOBChooserFragment {
            val args = Bundle()
            val fragment = YOBChooserFragment()
            args.putInt(ARG_GENDER, gender)
            args.putString(ARG_TOPIC_ID, topicId)
            args.putString(ARG_TOPIC_NAME, topicName)
            args.putString(ARG_TOPIC_START_TIME, startTime)
            fragment.arguments = args
            return fragment
        }
    }

}
