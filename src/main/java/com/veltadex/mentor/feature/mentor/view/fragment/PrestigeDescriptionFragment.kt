/*
 * Loads the prestige rules text from the board API and shows the first value's text in a TextView,
 * recording a screen view in initData. Each onResume waits 300 ms and fetches again until one
 * fetch completes, after which the flag stops further requests.
 */
package com.veltadex.mentor.feature.mentor.view.fragment

import android.os.Bundle
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.PrestigeDescriptionBoard
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.schedulers.Schedulers

class PrestigeDescriptionFragment : FDFragment() {

    private var contentView: TextView? = null

    private var isRefreshDataSuccessfully = false


    companion object {

        fun newInstance() = PrestigeDescriptionFragment()

    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_prestige_description
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        saPV()

    }
    /**
     * 浏览神策埋点
     */
    private fun saPV() {
        // Sets the scene name on the shared tracking helper before track sends it.
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "关于声望"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        contentView = findViewById(R.id.tv_content)
    }

    override fun onResume() {
        super.onResume()

        if(!isRefreshDataSuccessfully){
            // Timer errors are dropped by IgnoreThrowableAction1; a failed fetch leaves the flag
            // false, so the next resume retries.
            addSubscription(bindFragment(Observable.timer(300,TimeUnit.MILLISECONDS))
                    .subscribe({
                        retrieveData()
                    },IgnoreThrowableAction1()))
        }

    }

    private fun retrieveData(){
        addSubscription(bindFragment(retrievePrestige())
                .doOnCompleted {
                    isRefreshDataSuccessfully=true
                }
                .doOnError {
                    isRefreshDataSuccessfully=false
                }
                .subscribe({ boardPrestige ->
                    contentView!!.text = boardPrestige.values[0].text
                }, SimpleGKErrorHandler(this)))

    }


    /**
     * Requests the board keyed by prestige_rules, with the request subscribed on the IO scheduler.
     */
    private fun retrievePrestige(): Observable<PrestigeDescriptionBoard> {
        return Mentorboardv1NetManager.getInstance()
                .create(OPENBOARDApi::class.java)
                .getPrestigeDescriptionBoard("prestige_rules")
                .subscribeOn(Schedulers.io())
    }
}
