/*
 * Drives the home page's customer-service entry. The constructor finds two stacked frames and the
 * clickable container, inflates two pairs of flip animator sets, and wires a click that posts a
 * contact event and marks chat messages read. startAnimation or startAnimationAfterGuideFragment
 * shows the first frame and starts a chain in which firstView and secondView post flips to each
 * other 3 seconds apart, each scheduled from an animator end listener. The shared count field ends
 * the chain, and generation lets cancelAnimation invalidate flips already posted.
 */
package com.veltadex.mentor.feature.homepage.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.feature.customerservice.model.event.UpdateChatUnreadMessagesCountEvent
import com.veltadex.mentor.feature.homepage.model.helper.HomePageDataHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.hyphenate.chat.ChatClient

class CustomerServiceHelper(
        private val dataHelper: HomePageDataHelper?,
        private val rootView: View?,
        helper: SaAppViewScreenHelper
) {

    /**
     * Counts firstView calls since the last cancelAnimation. secondView is scheduled only while
     * count is below 2, so starting from zero the frames flip first→second, back to first, then to
     * second again, and stop there.
     */
    private var count = 0
    /**
     * cancelAnimation increments this. Each posted Runnable captures its value and returns without
     * acting if it has changed, so flips queued before a restart are dropped.
     */
    private var generation = 0
    /**
     * firstView sets this to true. After that, startAnimation skips the flip and only shows the
     * second frame.
     */
    var hasShownCustomerServiceAnimation = false
    private var fLCustomerServiceSecond: FrameLayout? = null
    private var fLCustomerServiceFirst: FrameLayout? = null
    private var mRightOutSet: AnimatorSet? = null
    private var mLeftInSet: AnimatorSet? = null
    private var mReverseRightOutSet: AnimatorSet? = null
    private var mReverseLeftInSet: AnimatorSet? = null

    init {
        fLCustomerServiceSecond = rootView?.findViewById(R.id.frame_layout_customer_service_second)
        fLCustomerServiceFirst = rootView?.findViewById(R.id.frame_layout_customer_service_first)

        mRightOutSet = AnimatorInflater.loadAnimator(rootView?.context, R.animator.customer_service_anim_out) as AnimatorSet
        mLeftInSet = AnimatorInflater.loadAnimator(rootView?.context, R.animator.customer_service_anim_in) as AnimatorSet

        // Each XML animator is inflated a second time so the reverse flip has its own sets, with
        // their own targets and listeners.
        mReverseRightOutSet = AnimatorInflater.loadAnimator(rootView?.context, R.animator.customer_service_anim_out) as AnimatorSet
        mReverseLeftInSet = AnimatorInflater.loadAnimator(rootView?.context, R.animator.customer_service_anim_in) as AnimatorSet

        val layout = rootView?.findViewById<ConstraintLayout>(R.id.customer_service)
        AppClickUtils.bindSaAppViewScreenHelper(layout, helper, hashMapOf<String, Any>("element_content" to "一键咨询"))
        layout?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(ContactCustomerServiceEvent(dataHelper?.getAppCustomerService(), "在行顾问", "home_kefu"))

                // The fixed conversation is looked up only if the chat client has a previous
                // login. If it exists, its messages are marked read and an unread-count update is
                // posted; if it is missing, both steps are skipped.
                if (ChatClient.getInstance().isLoggedInBefore) {

                    val conversation = ChatClient.getInstance().chatManager()?.getConversation("kefuchannelimid_279979")

                    conversation?.let {
                        it.markAllMessagesAsRead()
                        GKEventBus.post(UpdateChatUnreadMessagesCountEvent())
                    }
                }
            }
        })
    }

    /**
     * Restarts from a clean state: sets the camera distance, cancels running sets and pending
     * flips, resets count, then shows the first frame and begins the cycle.
     */
    fun startAnimationAfterGuideFragment() {
        setCameraDistance()
        cancelAnimation()
        showFirstView()
        firstView()
    }

    /**
     * Unlike startAnimationAfterGuideFragment, this neither cancels running animations nor resets
     * count, so the cycle length depends on count as left by earlier calls.
     */
    fun startAnimation() {

        if (hasShownCustomerServiceAnimation) {
            //已经动画过了，只显示第二张图
            showSecondView()
        } else {
            showFirstView()
            setCameraDistance()
            firstView()
        }
    }

    private fun cancelAnimation() {
        count = 0
        generation++
        listOf(mRightOutSet, mLeftInSet, mReverseRightOutSet, mReverseLeftInSet).forEach {
            it?.removeAllListeners()
            it?.cancel()
        }
        fLCustomerServiceFirst?.clearAnimation()
        fLCustomerServiceSecond?.clearAnimation()
    }

    private fun showFirstView() {
        fLCustomerServiceFirst?.visibility = View.VISIBLE
        fLCustomerServiceSecond?.visibility = View.INVISIBLE
    }

    fun showSecondView() {
        fLCustomerServiceSecond?.visibility = View.VISIBLE
        fLCustomerServiceFirst?.visibility = View.INVISIBLE
    }

    /**
     * Sets the shown flag and counts this pass. After 3000 ms it flips the first frame out and the
     * second in; when the in-flip ends, secondView is scheduled only if count is still below 2.
     */
    private fun firstView() {
        hasShownCustomerServiceAnimation = true
        count++
        val gen = generation
        fLCustomerServiceFirst?.postDelayed(
                object : Runnable {
                    override fun run() {
                        if (gen != generation) return
                        mRightOutSet?.setTarget(fLCustomerServiceFirst)
                        mLeftInSet?.setTarget(fLCustomerServiceSecond)
                        mRightOutSet?.start()
                        // showFirstView made the second frame INVISIBLE, so it must be made
                        // visible before its in-animation runs.
                        fLCustomerServiceSecond?.visibility = View.VISIBLE
                        mLeftInSet?.start()
                        // Clearing first keeps only one end listener on the reused set, so each
                        // finish triggers exactly one next step.
                        mLeftInSet?.removeAllListeners()
                        mLeftInSet?.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                if (count < 2) {
                                    secondView()
                                }
                            }
                        })
                    }
                }, 3000)
    }

    /**
     * Mirrors firstView using the reverse sets. After 3000 ms the second frame flips out and the
     * first flips in, and the end listener calls firstView, which increments count.
     */
    private fun secondView() {
        val gen = generation
        fLCustomerServiceSecond?.postDelayed(object : Runnable {
            override fun run() {
                if (gen != generation) return
                mReverseRightOutSet?.setTarget(fLCustomerServiceSecond)
                mReverseLeftInSet?.setTarget(fLCustomerServiceFirst)
                mReverseRightOutSet?.start()
                mReverseLeftInSet?.start()
                mReverseLeftInSet?.removeAllListeners()
                mReverseLeftInSet?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        firstView()
                    }
                })
            }
        }, 3000)
    }

    /**
     * Camera distance scales with screen density; for example, a density of 3.0 gives 48000.
     * Without a context, the distance falls back to 0f.
     */
    private fun setCameraDistance() {
        val scale = rootView?.context?.resources?.displayMetrics?.density
        val distance = scale?.let { it * 16000 }
        fLCustomerServiceFirst?.cameraDistance = distance?.toFloat() ?: 0f
        fLCustomerServiceSecond?.cameraDistance = distance?.toFloat() ?: 0f
    }

    /**
     * Drops the references to the animator sets and frames. Flips already posted then see nulls,
     * and their null-checked calls do nothing.
     */
    fun clearView() {
        mRightOutSet = null
        mLeftInSet = null
        mReverseRightOutSet = null
        mReverseLeftInSet = null
        fLCustomerServiceSecond = null
        fLCustomerServiceFirst = null
    }
}
