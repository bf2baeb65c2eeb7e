/*
 * Shows one help question and answer loaded from a board API. Each time the fragment resumes,
 * until a load has completed, it waits 300 ms and then requests the board on the IO scheduler. The
 * first entry of the result fills the two text views. The success flag is set when the request
 * completes and cleared on error, so a failed load is retried on the next resume.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.PriceHelp
import com.veltadex.mentor.mentorboardv1.model.PriceHelpBoard

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.schedulers.Schedulers

class PriceHelpFragment : FDFragment() {

    private var questionTextView: TextView? = null
    private var answerTextView: TextView? = null

    /**
     * Stays false until a board request completes, so a failed or unfinished load is retried on
     * the next resume.
     */
    private var isRefreshDataSuccessfully: Boolean = false

    companion object {

        fun newInstance(): PriceHelpFragment {
            return PriceHelpFragment()
        }

    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_price_help
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setTitle("使用帮助")

        questionTextView = findViewById(R.id.tv_question)
        answerTextView = findViewById(R.id.tv_answer)
    }

    override fun onResume() {
        super.onResume()
        if (!isRefreshDataSuccessfully) {
            // Errors from the delay timer are dropped; only the request itself reports errors.
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS)).subscribe({
                retrieveData()
            }, IgnoreThrowableAction1()))
        }
    }

    private fun retrieveData() {
        // doOnCompleted runs only after the stream finishes without error, so an error leaves the
        // flag false.
        addSubscription(bindFragment(retrievePriceHelpBoard()).doOnCompleted { isRefreshDataSuccessfully = true }.doOnError { isRefreshDataSuccessfully = false }
                .subscribe({
                    // A null or empty values list gives null, and updateView then leaves the
                    // current text in place.
                    val priceHelp = if (it.values != null && it.values!!.isNotEmpty()) it.values!![0] else null
                    updateView(priceHelp)
                }, SimpleGKErrorHandler(this)))
    }

    private fun updateView(priceHelp: PriceHelp?) {
        if (priceHelp == null) {
            return
        } else {
            questionTextView?.text = priceHelp.priceQuestion
            answerTextView?.text = priceHelp.priceAnswer
        }
    }

    private fun retrievePriceHelpBoard(): Observable<PriceHelpBoard> {
        val openboardApi = Mentorboardv1NetManager.getInstance()
                .create(OPENBOARDApi::class.java)
        // subscribeOn moves the network call onto the IO scheduler.
        return openboardApi.priceHelpBoard.subscribeOn(Schedulers.io())
    }
}
