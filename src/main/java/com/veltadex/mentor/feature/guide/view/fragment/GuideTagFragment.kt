/*
 * Shows a list of guide tags the user can pick from, keeps the picks across recreation, and lets
 * the user either submit them or skip to home. initData either restores the GuideTagListDataHelper
 * from JSON in the saved bundle or creates a new one. initView then hands that same helper to the
 * adapter, so initData must run first. Checkbox events from the event bus write into the helper
 * and refresh the commit button. Each onResume fetches the tag list after a short delay and
 * redraws the list, and submitting saves the names, posts them to the server and opens the mentor
 * picker.
 */
package com.veltadex.mentor.feature.guide.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.OnBackPressedListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.guide.model.datahelper.GuideTagListDataHelper
import com.veltadex.mentor.feature.guide.model.event.GuideTagFragmentRemoveEvent
import com.veltadex.mentor.feature.guide.model.event.TagCheckBoxStatusChangeEvent
import com.veltadex.mentor.feature.guide.view.adapter.GuideTagListAdapter
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi
import com.veltadex.mentor.mentorboardv1.model.BoardData
import com.veltadex.mentor.mentorboardv1.model.GuideTag
import com.veltadex.mentor.mentorv1.Mentorv1NetManager
import com.veltadex.mentor.mentorv1.api.MENTORApi
import com.veltadex.mentor.mentorv1.model.CreateGuestAction
import com.veltadex.mentor.mentorv1.model.Success
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class GuideTagFragment : FDFragment(), OnBackPressedListener {

    private var tagRecyclerView: RecyclerView? = null

    private var textViewCommit: TextView? = null

    private var dataHelper: GuideTagListDataHelper? = null

    private var tagListAdapter: GuideTagListAdapter? = null

    private var refreshDataSuccessfullyForLastTime: Boolean = false
    private var valueABTest : String? = null
    /**
     * A new anonymous TypeToken subclass on each read gives Gson the full GuideTagListDataHelper
     * type to deserialize into.
     */
    private val dataListDataHelperType: Type
        get() = object : TypeToken<GuideTagListDataHelper>() {
        }.type

    private fun createDataListDataHelper(): GuideTagListDataHelper {
        return GuideTagListDataHelper()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A null bundle means first creation, so the helper starts empty; otherwise it is rebuilt
        // from the JSON that saveInstanceState wrote.
        if (savedInstanceState == null) {
            this.refreshDataSuccessfullyForLastTime = false
            this.dataHelper = createDataListDataHelper()
        } else {
            val gson = Gson()
            refreshDataSuccessfullyForLastTime = savedInstanceState
                    .getBoolean(REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME, false)
            // Malformed JSON throws and leaves dataHelper unset, and a missing key makes Gson
            // return null; either way the finally block supplies a fresh helper, which initView
            // needs because it dereferences dataHelper with !!.
            try {
                this.dataHelper = gson.fromJson<GuideTagListDataHelper>(
                        savedInstanceState.getString(DATA_HELPER_MODEL), dataListDataHelperType)
            } catch (ignore: JsonSyntaxException) {
                // a fresh helper is created below
            } finally {
                if (this.dataHelper == null) {
                    this.dataHelper = createDataListDataHelper()
                }
            }
        }
        // Because this is set to "style1" right here, the event handler takes its first branch:
        // commit is enabled whenever at least one name is selected, with no upper limit.
        valueABTest = "style1"
        SA_APP_VIEW_SCREEN_HELPER!!.viewScene = "新手引导领域"
        SA_APP_VIEW_SCREEN_HELPER!!.track()
    }

    override fun initSubscription() {
        super.initSubscription()
        // Each checkbox event stores its status at its position in tagSparseArray, then recomputes
        // the button. Example: under style1, picking a first tag makes the list size 1, so commit
        // is enabled. Under the other branch, four names give 4 <= 3, which is false, so commit is
        // disabled.
        addSubscription(
                bindFragment<TagCheckBoxStatusChangeEvent>(GKEventBus.createObservable<TagCheckBoxStatusChangeEvent>(TagCheckBoxStatusChangeEvent::class.java)).subscribe(Action1{
                    if (dataHelper?.tagSparseArray != null) {
                        dataHelper!!.tagSparseArray?.put(it.position!!, it.status)
                    }
                    val isEnabled = if (valueABTest == "style1"){
                        !dataHelper?.tagSelectedNameList.isNullOrEmpty()
                    } else {
                        if (dataHelper?.tagSelectedNameList.isNullOrEmpty()) false else {
                            dataHelper?.tagSelectedNameList!!.size <= 3
                        }
                    }
                    updateTextViewCommit(isEnabled)
                }, IgnoreThrowableAction1()))
    }

    private fun updateTextViewCommit(isEnable: Boolean) {
        textViewCommit?.isEnabled = isEnable
        // The disabled label depends on the count: more than three names gives one hint and
        // anything else gives the other. For example, with four names selected the "more than
        // three" hint shows.
        textViewCommit?.text = if (isEnable) "提交" else (if (dataHelper?.tagSelectedNameList!!.size > 3) "最多选择三项" else "至少选择一项")
    }

    override fun initView(savedInstanceState: Bundle?) {
        tagRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        textViewCommit = findViewById<TextView>(R.id.text_view_commit)
        // The skip button posts the remove event with false, clears the first-login flag and drops
        // any stored selection, so a later start does not reuse old picks.
        findViewById<TextView>(R.id.tv_btn_goto_home).setOnClickListener(object : GKOnClickListener(){
            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(GuideTagFragmentRemoveEvent(false))
                backHome()
                sensorTrack()
                SharedPreferencesHelper.putBoolean("IS_FIRST_LOGIN", false)
                SharedPreferencesHelper.remove("guide_selected_tag_name_list")
            }
        })
        // The adapter shares this helper instance, so setDataList and sparse-array updates show up
        // once the adapter is notified.
        tagListAdapter =  GuideTagListAdapter(dataHelper!!, SA_APP_VIEW_SCREEN_HELPER!!)
        tagRecyclerView?.adapter = tagListAdapter
        // The starting button state comes from the restored selection, so a recreated fragment
        // with picks keeps commit enabled.
        updateTextViewCommit(if (dataHelper?.tagSelectedNameList.isNullOrEmpty()) false else true)
        textViewCommit?.setOnClickListener(object : GKOnClickListener(){
            override fun onClick(viewId: Int, view: View) {
                // The submit sequence posts the event, saves the flag and the JSON name list,
                // tracks the count, sends the names to the server, then opens the picker with the
                // same list.
                GKEventBus.post(GuideTagFragmentRemoveEvent(true))
                SharedPreferencesHelper.putBoolean("IS_FIRST_LOGIN", false)
                val gson = Gson()
                SharedPreferencesHelper.putString("guide_selected_tag_name_list", gson.toJson(dataHelper?.tagSelectedNameList))
                sensorTrack(dataHelper!!.tagSelectedNameList.size)
                putInterestedTagData()
                PickInterestedMentorFragment.newInstance(dataHelper?.tagSelectedNameList!!).show()
            }
        })
    }

    private fun sensorTrack() {
    }

    private fun sensorTrack(size : Int) {
    }

    private fun getTagNameListString(): String {
        var inStr = ""
        // Joins the names with commas and adds none after the last one. Example: ["a","b","c"]
        // gives "a,b,c"; a null or empty list gives "".
        dataHelper?.tagSelectedNameList?.forEachIndexed { index, s ->
            inStr = inStr.plus(s)
            if (index != dataHelper!!.tagSelectedNameList.size - 1) {
                inStr = inStr.plus(",")
            }
        }
        return inStr
    }

    override fun onResume() {
        super.onResume()
        // Every resume schedules another fetch 300 ms later, so returning to the fragment reloads
        // the tags each time.
        addSubscription(bindFragment<Long>(Observable.timer(300L,TimeUnit.MILLISECONDS)).subscribe(Action1{
            retrieveData()
        }, IgnoreThrowableAction1()))
    }

    private fun retrieveData() {
        // Only a non-empty list replaces the helper's data, so an empty or null response keeps the
        // current list on screen. Errors go to SimpleGKErrorHandler.
        addSubscription(bindFragment<BoardData<GuideTag>>(retrieveGuideTagList()).subscribe(Action1{
            val tagList = it?.values
            if (!tagList.isNullOrEmpty()) {
                dataHelper?.setDataList(tagList)
                updateRecyclerView()
            }
        }, SimpleGKErrorHandler(this@GuideTagFragment)))
    }

    /**
     * The request runs on the IO scheduler, and the fixed key "guidance_tag_mentor_map" names the
     * board to load.
     */
    private fun retrieveGuideTagList(): Observable<BoardData<GuideTag>> {
        return Mentorboardv1NetManager.getInstance()
                .create<OPENBOARDApi>(OPENBOARDApi::class.java)
                .getGuideTagList("guidance_tag_mentor_map")
                .subscribeOn(Schedulers.io())
    }

    private fun putInterestedTagData() {
        // With nothing selected, no request is sent. The response is not used, and errors go to
        // IgnoreThrowableAction1.
        if (dataHelper?.tagSelectedNameList.isNullOrEmpty()){
            return
        }
        var createGuestAction = CreateGuestAction()
        createGuestAction.tagNames = dataHelper?.tagSelectedNameList
        val observable:Observable<Success> = Mentorv1NetManager.getInstance()
                .create<MENTORApi>(MENTORApi::class.java)
                .postGuestActions(createGuestAction)
                .subscribeOn(Schedulers.io())
        addSubscription(bindFragment<Success>(observable).subscribe(Action1{}, IgnoreThrowableAction1()))
    }

    private fun updateRecyclerView() {
        // The adapter is only notified once initView has found the recycler view.
        if (tagRecyclerView != null) {
            tagListAdapter?.notifyDataSetChangedManual()
        }
    }

    override fun saveInstanceState(outState: Bundle) {
        super.saveInstanceState(outState)
        val gson = Gson()
        outState.putBoolean(REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME, refreshDataSuccessfullyForLastTime)
        // The whole helper, selections included, is stored as JSON and read back by initData.
        outState.putString(DATA_HELPER_MODEL, gson.toJson(dataHelper))
    }

    override fun clearData() {
        super.clearData()
        // Empties the helper's own data after the base class clears its data.
        dataHelper?.clearData()
    }

    override fun getCustomAnimations(): IntArray {
        return CUSTOM_ANIMATIONS
    }

    override fun getViewLayoutId(): Int {
        return R.layout.fragment_guide_tags_layout
    }

    /**
     * Returns true for every back press and takes no other action.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    companion object {

        private val DATA_HELPER_MODEL = "data-helper"
        private val REFRESH_DATA_SUCCESSFULLY_FOR_LAST_TIME = "refresh-data-successfully-for-last-time"

        private val CUSTOM_ANIMATIONS = intArrayOf(0, 0, R.anim.slide_pop_show, R.anim.slide_pop_exit)
        const val RECOMMEND_STYLE = "recommendstyle"
        @JvmStatic
        fun newInstance(): GuideTagFragment {
            return GuideTagFragment()
        }
    }
}
