/*
 * Runs a swipe-card screen where the user likes or skips recommended mentors, fetched by the tag
 * names passed to newInstance. The tags and the picked mentor IDs live in a
 * PickInterestedMentorDataHelper, which is saved as Gson JSON in the instance state so a recreated
 * fragment can rebuild its cards without fetching again. Data flows from retrieveData into the
 * helper, then updateView builds the adapter and wires the like and unlike buttons. Card exits
 * from SwipeFlingAdapterView record likes and post each one to the server. Leaving through
 * onBackPressed stores the liked IDs and posts completion events.
 */
package com.veltadex.mentor.feature.guide.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.guide.model.datahelper.PickInterestedMentorDataHelper
import com.veltadex.mentor.feature.guide.model.event.PickLikedMentorDoneEvent
import com.veltadex.mentor.feature.guide.model.event.PickMentorDoneEvent
import com.veltadex.mentor.feature.guide.utils.track
import com.veltadex.mentor.feature.guide.view.adapter.SwipeViewAdapter
import com.veltadex.mentor.feature.guide.view.customview.ScaleImageView
import com.veltadex.mentor.feature.guide.view.customview.SwipeFlingAdapterView
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.CreateGuestAction
import com.veltadex.mentor.mentorv1.model.GuidanceMentor
import com.veltadex.mentor.mentorv1.model.Success
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.schedulers.Schedulers

class PickInterestedMentorFragment : FDFragment(), OnBackPressedListener, SwipeFlingAdapterView.onFlingListener {

    companion object {

        private const val PARAM_TAG_LIST = "param_tag_list"

        /**
         * The list is stored as a String array, so listOf("a", "b") comes back as the list ["a",
         * "b"] in initData.
         */
        fun newInstance(tagNameList: List<String>) : PickInterestedMentorFragment {
            val pickInterestedMentorFragment = PickInterestedMentorFragment()
            val bundle = Bundle()
            bundle.putStringArray(PARAM_TAG_LIST, tagNameList.toTypedArray())
            pickInterestedMentorFragment.arguments = bundle
            return pickInterestedMentorFragment
        }

    }

    /**
     * Holds the tag list, the fetched cards and the liked mentor IDs; it is the only state carried
     * across recreation besides the success flag.
     */
    private var dataHelper: PickInterestedMentorDataHelper? = null

    /**
     * Set when the fetch stream completes. While false, each onResume schedules another fetch;
     * when it is restored as true, initView rebuilds the cards from the restored helper.
     */
    private var isRetrieveDataSuccessfully = false

    private var swipeFlingAdapterView: SwipeFlingAdapterView? = null
    private var recommendedMentorCountTextView: TextView? = null
    private var unlikeButton: ScaleImageView? = null
    private var likeButton: ScaleImageView? = null

    private var swipeViewAdapter: SwipeViewAdapter? = null

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_pick_interested_mentor
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // A restored helper takes priority, and the arguments are read only when no saved JSON
        // exists.
        if (savedInstanceState != null) {
            isRetrieveDataSuccessfully = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false)
            val dataHelperJson = savedInstanceState.getString("data-helper")
            if (dataHelperJson != null) {
                dataHelper = Gson().fromJson(dataHelperJson, PickInterestedMentorDataHelper::class.java)
            }
        }
        if (dataHelper == null) {
            dataHelper = PickInterestedMentorDataHelper()
            arguments?.run {
                getStringArray(PARAM_TAG_LIST)?.run {
                    dataHelper?.tagNameList = this.toList()
                }
            }
        }

        saPV()
    }

    /**
     * The keys here must match those read in initData, or the restored state is silently lost and
     * a fresh helper is built.
     */
    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)

        outState?.putString("data-helper", Gson().toJson(dataHelper))
        outState?.putBoolean("refresh-data-successfully-for-last-time", isRetrieveDataSuccessfully)
    }

    private fun saPV() {
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "新手引导行家"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        swipeFlingAdapterView = findViewById(R.id.swipe_view)
        swipeFlingAdapterView?.run {
            // Set before the adapter exists; cards leave only through the button-driven swipeLeft
            // and swipeRight calls.
            isNeedSwipe = false
            setFlingListener(this@PickInterestedMentorFragment)
        }

        findViewById<TextView>(R.id.tv_btn_goto_home).setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Reports the card on top, if any, with null as the first argument, unlike the
                // true or false passed by the card-exit callbacks.
                swipeViewAdapter?.run {
                    getItem(0)?.run {
                        track(null, this)
                    }
                }
                back()
            }
        })
        recommendedMentorCountTextView = findViewById(R.id.tv_recommend_mentor_count)
        unlikeButton = findViewById(R.id.iv_btn_unlike)
        likeButton = findViewById(R.id.iv_btn_like)

        if (isRetrieveDataSuccessfully) {
            updateView()
        }
    }

    override fun onResume() {
        super.onResume()

        if (!isRetrieveDataSuccessfully) {
            // Waits 300 ms and then fetches. Timer errors are ignored, and the subscription is
            // registered with the fragment.
            bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                    .subscribe(object : Action1<Long> {
                        override fun call(aLong: Long?) {
                            retrieveData()
                        }
                    },
                            IgnoreThrowableAction1())
                    .run {
                        addSubscription(this)
                    }
        }
    }

    /**
     * If the adapter has cards, the top one is swiped away and onLeftCardExit follows; with no
     * cards or no adapter the screen is closed.
     */
    private fun unlikeMentor() {
        if (checkEmptyData()) {
            swipeFlingAdapterView?.swipeLeft()
        } else {
            back()
        }
    }

    private fun likeMentor() {
        if (checkEmptyData()) {
            swipeFlingAdapterView?.swipeRight()
        } else {
            back()
        }
    }

    /**
     * Returns true when cards remain. A missing adapter counts as zero.
     */
    private fun checkEmptyData(): Boolean {
        return (swipeViewAdapter?.count ?: 0) > 0
    }

    override fun removeFirstObjectInAdapter() {
        GKLog.d("SwipeFlingAdapterView", "removeFirstObjectInAdapter")
        // Keeps the adapter in step with the card that just left the view.
        swipeViewAdapter?.remove(0)
    }

    override fun onLeftCardExit(dataObject: Any?) {
        GKLog.d("SwipeFlingAdapterView", "onLeftCardExit")
        (dataObject as? PickInterestedMentorDataHelper.SwipeViewItem)?.run {
            track(false, this)
        }

        backWhenEmpty()
    }

    override fun onRightCardExit(dataObject: Any?) {
        GKLog.d("SwipeFlingAdapterView", "onRightCardExit")
        (dataObject as? PickInterestedMentorDataHelper.SwipeViewItem)?.run {
            track(true, this)
            // The rest runs only when the card carries a mentor with a uid, so cards without one
            // are tracked but neither stored nor posted.
            guidanceMentor?.uid?.let { mentorId ->

                dataHelper?.likedMentorIdList?.run {
                    add(mentorId)
                }

                postInterestedMentor(mentorId)

                // The preference flag makes the toast appear once per install, on the first like
                // only.
                if (!SharedPreferencesHelper.getBoolean("pick_liked_mentor_toast")) {
                    showShortToast(getString(R.string.pick_liked_mentor_toast))
                    SharedPreferencesHelper.putBoolean("pick_liked_mentor_toast", true)
                }
            }
        }

        backWhenEmpty()
    }

    private fun postInterestedMentor(mentorId: String) {
        // Sends the single liked ID as a one-element list. The response is discarded and failures
        // are ignored, so the local list is kept even when the post fails.
        bindFragment(Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .postGuestActions(CreateGuestAction().apply {
                    mentorUids = arrayListOf(mentorId)
                })
                .subscribeOn(Schedulers.io()))
                .subscribe(Action1<Success> {

                }, IgnoreThrowableAction1())
                .run {
                    addSubscription(this)
                }
    }

    private fun backWhenEmpty() {
        // If the adapter is null, the comparison is false, so the screen stays open.
        val isEmptyDataList = swipeViewAdapter?.count == 0
        if (isEmptyDataList) {
            back()
        }
    }

    private fun updateTitle() {
        recommendedMentorCountTextView?.text = context?.run {
            // The helper's recommendedMentorCount fills the format argument. If the fragment has
            // no context, the text is set to null.
            String.format(getString(R.string.recommended_mentor_count), dataHelper?.recommendedMentorCount)
        }
    }

    override fun onAdapterAboutToEmpty(itemsInAdapter: Int) {
        GKLog.d("SwipeFlingAdapterView", itemsInAdapter.toString())
    }

    override fun onScroll(progress: Float, scrollXProgress: Float) {
        GKLog.d("SwipeFlingAdapterView", "onScroll")
    }

    private fun updateView() {

        // Builds a new adapter over the same helper on every call, both after a fetch and after
        // restoration.
        swipeViewAdapter = SwipeViewAdapter(dataHelper)
        swipeFlingAdapterView?.adapter = swipeViewAdapter

        unlikeButton?.clickAnimListener = object : ScaleImageView.ClickAnimListener {
            override fun onEnd() {
                unlikeMentor()
            }

        }

        likeButton?.clickAnimListener = object : ScaleImageView.ClickAnimListener {
            override fun onEnd() {
                likeMentor()
            }
        }

        updateTitle()
    }

    private fun retrieveData() {
        // The flag handlers run before observeOn, so they see the upstream completion or error.
        // The error is then shown through SimpleGKErrorHandler, and the flag stays false so the
        // next resume fetches again.
        bindFragment(retrieveRecommendedMentor())
                .doOnError(Action1 {
                    isRetrieveDataSuccessfully = false
                })
                .doOnCompleted(Action0 {
                    isRetrieveDataSuccessfully = true
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<List<GuidanceMentor>> {
                    override fun call(guidanceMentorList: List<GuidanceMentor>?) {
                        dataHelper?.setDataList(guidanceMentorList)
                        updateView()
                    }
                }, SimpleGKErrorHandler(this))
                .run {
                    addSubscription(this)
                }
    }

    private fun retrieveRecommendedMentor(): Observable<List<GuidanceMentor>> {
        // Copies the tags into a fresh ArrayList, so an empty or missing tag list sends an empty
        // list.
        val tagList: ArrayList<String> = ArrayList()
        dataHelper?.tagNameList?.run {
            tagList.addAll(this)
        }
        return Mentorv1NetManager.getInstance().create(MENTORApi::class.java)
                .getMentorsGuidance(null, tagList, null)
                .subscribeOn(Schedulers.io())
    }

    override fun onBackPressed(): Boolean {

        val likedMentorIdList = dataHelper?.likedMentorIdList
        // The liked IDs are persisted as JSON, and PickMentorDoneEvent is posted, only when at
        // least one mentor was liked.
        if (likedMentorIdList != null && likedMentorIdList.isNotEmpty()) {
            val likedMentorIdListInJson = Gson().toJson(likedMentorIdList)
            SharedPreferencesHelper.putString("guide_liked_mentor_id_list", likedMentorIdListInJson)
            val pickMentorDoneEvent = PickMentorDoneEvent()
            GKEventBus.post(pickMentorDoneEvent)
        }

        // popBackStack(2) runs and PickLikedMentorDoneEvent is posted on every exit, with or
        // without likes. Returning true marks the back press as handled here.
        popBackStack(2)
        GKEventBus.post(PickLikedMentorDoneEvent())

        return true
    }

    override fun clearView() {
        super.clearView()
        // Clears the click listeners so that a button animation ending after the view is torn down
        // cannot call likeMentor or unlikeMentor.
        likeButton?.clickAnimListener = null
        unlikeButton?.clickAnimListener = null
    }

}
