/*
 * Shows a three-page image guide in a non-cancelable dialog, tracks which pages are viewed, and
 * marks the guide as shown on dismissal. Closing the dialog and jumping to a one-on-one web page
 * are driven by MaskedBallGuideEvent posts that initSubscription listens for. The jump fetches a
 * guide URL from the board API and opens it in a WebFragment on the host activity. All
 * subscriptions are bound to the fragment and registered through addSubscription.
 */
package com.veltadex.mentor.feature.maskedball.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import androidx.viewpager.widget.ViewPager
import com.veltadex.mentor.R
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper as PreferenceHolder
import com.veltadex.mentor.common.view.util.DensityUtil as ScreenUtils
import com.veltadex.mentor.common.view.dialogfragment.ZHBaseDialogFragment
import com.veltadex.mentor.feature.maskedball.view.adapter.MaskedBallGuidePagerAdapter
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.maskedball.model.event.MaskedBallGuideEvent
import com.veltadex.third.sensorsanalytics.SensorsTracker
import rx.schedulers.Schedulers

class MaskedBallGuideDialogFragment : ZHBaseDialogFragment() {

    /**
     * Becomes true once the last guide page has been tracked; from then on postSensors sends
     * nothing.
     */
    private var isSaScreenEventTracked: Boolean = false

    companion object {

        private val GUIDE_DRAWABLE_IDS = intArrayOf(
            R.drawable.masked_ball_guide_0,
            R.drawable.masked_ball_guide_1,
            R.drawable.masked_ball_guide_2
        )

        fun create(): MaskedBallGuideDialogFragment {
            return MaskedBallGuideDialogFragment()
        }
    }

    private var viewPager: ViewPager? = null

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_masked_ball_guide_layout
    }

    /**
     * Appends the current account uid as the user_id query parameter; for example, base S with uid
     * 7 gives S?user_id=7.
     */
    private fun genTargetUrl(serviceUrl: String): String {
        return "$serviceUrl?user_id=${AccountHelper.getInstance().accountDetail?.uid}"
    }

    /**
     * Tracks a view with a 1-based step suffix, so position 2 sends step 3. Pages revisited before
     * the last page is reached are tracked again. Reaching the last index sets the flag and stops
     * all further tracking.
     */
    private fun postSensors(position: Int) {
        if (!isSaScreenEventTracked) {
            SensorsTracker.getInstance().track("", hashMapOf("scene" to "快闪聊天", "view_scene" to "新手引导${position + 1}"))
            if (position == GUIDE_DRAWABLE_IDS.size - 1) {
                isSaScreenEventTracked = !isSaScreenEventTracked
            }
        }
    }

    private fun retrieveGuideWebUrl() {
        val boardApi = Mentorboardv1NetManager.getInstance().create(OPENBOARDApi::class.java)
        // The request runs on the io scheduler. If web_url is present, it gets the user id
        // appended; otherwise the plain url is used. A null result opens nothing, and errors go to
        // the error handler built with the host activity.
        addSubscription(bindFragment(boardApi.guideWebUrl()
                .subscribeOn(Schedulers.io()))
                .map {
                    if (it.web_url != null) {
                        genTargetUrl(it.web_url)
                    } else {
                        it.url
                    }
                }
                .subscribe(
                        { url ->
                            url?.let { targetUrl ->
                                WebFragment.create(targetUrl)
                                        .show(requireActivity().supportFragmentManager, WebFragment.TAG)
                            }
                        }, ErrorHandler(activity)
                ))
    }

    override fun onStart() {
        super.onStart()
        setCancelable(false)
        dialog?.window?.run {
            // The width is the screen width minus 24dp on each side, and the height follows at a
            // fixed ratio. For example, a 1000px screen with 24dp equal to 60px gives a width of
            // 880 and a height of 1269. The copy is assigned back so the window applies it.
            val attributes = attributes
            attributes.width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(24f) * 2
            attributes.height = (attributes.width * 1.4423077f).toInt()
            this.attributes = attributes
            setGravity(Gravity.CENTER)
        }
    }

    private fun writeMaskedBallGuideShowedToSP() {
        PreferenceHolder.putBoolean("has_masked_ball_guide_showed_v1", true)
    }

    override fun clearView() {
        super.clearView()
        viewPager = null
    }

    override fun initSubscription() {
        super.initSubscription()
        addSubscription(bindFragment(EventBus.createObservable(MaskedBallGuideEvent::class.java))
                .subscribe({
                    // Any other action is ignored.
                    when (it.action) {
                        MaskedBallGuideEvent.DISMISS -> {
                            dismiss()
                        }
                        MaskedBallGuideEvent.TO_ONE_ON_ONE -> {
                            // Fetches the URL after a 200 ms delay posted on the decor view; if
                            // the dialog has no window, nothing is scheduled.
                            dialog?.window?.decorView?.postDelayed({
                                retrieveGuideWebUrl()
                            }, 200)
                        }
                        else -> {
                        }
                    }

                }, DefaultErrorAction()))
    }

    override fun initView(bundle: Bundle?) {
        viewPager = findViewById(R.id.view_pager)
        viewPager?.apply {
            // A limit of size minus one keeps every other page alive on each side of the current
            // one, so all three pages stay loaded.
            offscreenPageLimit = GUIDE_DRAWABLE_IDS.size - 1
            adapter = MaskedBallGuidePagerAdapter(GUIDE_DRAWABLE_IDS)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    postSensors(position)
                }
            })
            // The page-change listener fires only when the page changes, so the first page is
            // tracked here by hand.
            postSensors(0)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Records the guide as shown on every dismissal, whichever page was reached and however
        // the dialog was closed.
        writeMaskedBallGuideShowedToSP()
    }

}
