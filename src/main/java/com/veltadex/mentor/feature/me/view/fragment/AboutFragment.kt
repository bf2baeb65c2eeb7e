/*
 * Shows an "about us" screen with a fixed version line and a summary text loaded from a board API.
 * initData loads a fallback string from resources before any request can run, and initView finds
 * appSummary, which updateView writes to. About 300 ms after each resume, the fragment requests
 * the about-us board data on the IO scheduler and shows the first entry's text. If the request
 * fails, or returns no usable first entry, the fallback string is shown instead.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.AboutUs
import com.veltadex.mentor.mentorboardv1.model.BoardData

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class AboutFragment : FDFragment() {

    private var appSummary: TextView? = null
    private var defaultAboutUsString: String? = null

    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Loaded here so the fallback already exists when retrieveData runs. The `!!` throws if
        // the fragment has no context yet.
        defaultAboutUsString = ResUtil.getString(context!!, R.string.default_about_us)
        // The scene must be set before track() so the tracked screen event carries it; it is the
        // same text as the toolbar title.
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "关于我们"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_about_us
    }

    override fun initView(savedInstanceState: Bundle?) {
        val tvTitle = findViewById<View>(R.id.text_view_title) as TextView
        tvTitle.text = "关于我们"
        updateVersionName()
        appSummary = findViewById(R.id.app_summary)

        findViewById<View>(R.id.image_view_back).setOnClickListener {
            activity!!.onBackPressed()
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen fetches the data again after a 300
        // ms delay. Errors from the timer go to IgnoreThrowableAction1 rather than the screen.
        addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                .subscribe(Action1 { this.retrieveData() }, IgnoreThrowableAction1()))
    }

    private fun retrieveData() {
        addSubscription(bindFragment(copyRightInfo)
                .doOnError { updateView(defaultAboutUsString) }
                .subscribe({ aboutUsBoardData ->
                    aboutUsBoardData?.values?.getOrNull(0)?.apply {
                        // apply returns the element itself, so the elvis branch runs only when the
                        // response, its values, or the first element is null, or the list is
                        // empty. A present entry whose aboutUs is null sets null text, not the
                        // fallback.
                        updateView(aboutUs)
                    } ?: updateView(defaultAboutUsString)
                }, SimpleGKErrorHandler(this)))

    }

    private fun updateView(aboutUs: String?) {
        // The safe call makes this do nothing if the view was not found or initView has not run
        // yet.
        appSummary?.text = aboutUs
    }

    private val copyRightInfo: Observable<BoardData<AboutUs>>
        get() {
            return Mentorboardv1NetManager.getInstance()
                    .create(OPENBOARDApi::class.java)
                    .getAboutUs("app_help")
                    .subscribeOn(Schedulers.io())
        }


    /**
     * 更新显示版本名称
     */
    private fun updateVersionName() {
        val tvVersion = findViewById<TextView>(R.id.text_view_version_name)
        tvVersion.text = getString(R.string.version, "4.9.7")
    }
}
