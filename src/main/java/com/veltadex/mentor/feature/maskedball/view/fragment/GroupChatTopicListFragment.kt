/*
 * Shows a room's topic list with a checkbox for whether the room is open, and lets the user
 * reorder topics by dragging. Data from MaskedBallRoomApi is wrapped in a GroupChatDataHelper2,
 * and updateView feeds it to both the checkbox and the adapter. The helper and the last-refresh
 * flag are saved to the bundle, the helper as JSON, and initData restores them. Toggling the
 * checkbox sends the new state and then refreshes. A drag that changed the order sends the
 * question ids in their new order. onResume keeps scheduling a refresh until one succeeds.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.view.fragment.FDSwipeRefreshListFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler as ErrorHandler
import com.veltadex.mentor.core.maskedball.chat.helper.GroupChatDataHelper2
import com.veltadex.mentor.feature.maskedball.view.adapter.TopicListAdapter
import com.veltadex.mentor.feature.maskedball.view.helper.TopicDragHelper
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager
import com.veltadex.mentor.mentorflashtalkv2.api.MaskedBallRoomApi
import com.veltadex.mentor.mentorflashtalkv2.model.OpenStateRequest
import com.veltadex.mentor.mentorflashtalkv2.model.QuestionsRequest
import com.veltadex.mentor.mentorflashtalkv2.model.SuccessResult
import com.veltadex.mentor.mentorflashtalkv2.model.TopicListResult
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import rx.Observable
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class GroupChatTopicListFragment : FDSwipeRefreshListFragment<TopicListAdapter>(),
    CompoundButton.OnCheckedChangeListener,
    TopicDragHelper.TopicDragListener {
    private var roomId: String? = null

    internal var checkBoxOpen: AppCompatCheckBox? = null

    /**
     * Replaced as a whole on each successful refresh. It is never null once initData has run.
     */
    private var dataHelper: GroupChatDataHelper2? = null

    override fun isAnimateManually(): Boolean = true

    override fun getViewLayoutId() = R.layout.fragment_group_chat_topic_list_1

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setMode("refresh")
        roomId = arguments?.getString(ROOM_ID_KEY)
        if (savedInstanceState != null) {
            // Restores the helper written by saveInstanceState. If the string is missing, Gson
            // yields null and the check below creates an empty helper.
            dataHelper = GsonInstrumentation.fromJson(
                Gson(),
                savedInstanceState.getString("data-helper"),
                GroupChatDataHelper2::class.java
            )

            isRefreshDataSuccessfully =
                    savedInstanceState.getBoolean("refresh-data-successfully-for-last-time")
        }

        if (dataHelper == null) {
            dataHelper = GroupChatDataHelper2()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        checkBoxOpen = findViewById(R.id.check_box_open)
        recyclerView?.run {
            // Drag events from TopicDragHelper end up in onDragEnd.
            ItemTouchHelper(TopicDragHelper(this@GroupChatTopicListFragment)).attachToRecyclerView(this)
            val dropDivider = ContextCompat.getDrawable(context!!, R.drawable.shape_horizontal_divider_solid_very_light_gray_1_1)
            // The divider is added only when the drawable resolves.
            if (dropDivider != null) {
                val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                itemDecoration.setDrawable(dropDivider)
                addItemDecoration(itemDecoration)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Null counts as not loaded yet, so a fresh instance, or one whose last refresh failed,
        // refreshes after 300 ms.
        if (isRefreshDataSuccessfully != true) {
            addSubscription(bindFragment(Observable.timer(300, TimeUnit.MILLISECONDS))
                .subscribe({
                    refresh()
                }, DefaultErrorAction()))
        }
    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)
        if (outState != null) {
            // Written as JSON under the key initData reads. A null helper or a null flag is simply
            // not stored.
            dataHelper?.run { outState.putString("data-helper", GsonInstrumentation.toJson(Gson(), this)) }
            isRefreshDataSuccessfully?.run {
                outState.putBoolean("refresh-data-successfully-for-last-time", this)
            }
        }
    }

    /* Override Methods */

    override fun refreshData() {
        // A null or empty roomId fails at once with a NullPointerException. That marks the refresh
        // failed and passes the error to ErrorHandler.
        addSubscription(bindFragment(retrieveTopicListObservable(roomId))
            .doOnNext { isRefreshDataSuccessfully = true }
            .doOnError { isRefreshDataSuccessfully = false }
            .doAfterTerminate { stopRefreshingAndLoadingMore() }
            .subscribe({
                // Builds a new helper from the result instead of updating the old one.
                dataHelper = GroupChatDataHelper2(it)
                updateView()
            }, ErrorHandler(this)))
    }

    internal fun updateView() {
        updateCheckBoxOpen()
        updateRecyclerView()
    }

    @SensorsDataInstrumented
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Stays disabled until the request terminates, so the user cannot toggle again while it
        // runs.
        buttonView?.isEnabled = false
        updateOpenState(isChecked)
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
    }

    override fun createRecyclerAdapter(): TopicListAdapter {
        // Later data reaches this adapter through updateRecyclerView.
        return TopicListAdapter(dataHelper?.getTopicItems())
    }

    /* Public Methods */

    override fun onDragEnd() {
        dataHelper?.run {
            // Nothing is sent when the drag left the order unchanged.
            if (isOrderChanged()) {
                val list = ArrayList<String>()
                // Header rows are skipped. For rows [header, q1, q2] the request carries [q1 id,
                // q2 id] in the dragged order.
                getTopicItems()?.forEach { if (!it.isHeader()) list.add(it.getQuestion().getId()) }
                performPutRoomsQuestions(list)
            }
        }
    }

    /* Private Methods */

    /**
     * 更新 checkbox
     * */
    internal fun updateCheckBoxOpen() {
        checkBoxOpen?.run {
            // The listener is detached first so that setting isChecked in code does not call
            // onCheckedChanged and send a request.
            setOnCheckedChangeListener(null)
            isChecked = dataHelper?.isRoomOpen() ?: false
            setOnCheckedChangeListener(this@GroupChatTopicListFragment)
        }
    }

    /**
     * 更新 list
     * */
    internal fun updateRecyclerView() {
        recyclerAdapter?.updateItems(dataHelper?.getTopicItems())
    }

    /**
     * 修改开启状态
     * */
    private fun updateOpenState(isOpen: Boolean) {
        val request = OpenStateRequest()
        request.setOpen(isOpen)

        // On error the checkbox is reset from dataHelper, which still holds the previous state. On
        // success a full refresh reloads everything, and the box is re-enabled in both cases.
        addSubscription(bindFragment(updateOpenStateObservable(request))
            .doOnNext { isRefreshDataSuccessfully = true }
            .doOnError { updateCheckBoxOpen() }
            .doAfterTerminate { checkBoxOpen?.isEnabled = true }
            .subscribe({
                refresh()
            }, ErrorHandler(this))
        )
    }

    /**
     * 排序
     * */
    private fun performPutRoomsQuestions(questions: List<String>) {
        // Shows the refreshing indicator, which doAfterTerminate hides again.
        startRefreshingOrLoadingMore()
        val request = QuestionsRequest()
        request.setQuestionIds(questions)

        // Success only re-renders the local helper data without fetching again. An error leaves
        // the success flag unchanged.
        addSubscription(bindFragment(putRoomsQuestionsObservable(request))
            .doOnNext { isRefreshDataSuccessfully = true }
            .doAfterTerminate { stopRefreshingAndLoadingMore() }
            .subscribe({
                updateView()
            }, ErrorHandler(this)))
    }

    /* Retrofit */

    /**
     * 请求接口
     * */
    private fun retrieveTopicListObservable(roomId: String?): Observable<TopicListResult> {
        // Every request here builds its API from Mentorflashtalkv2NetManager and subscribes on the
        // io scheduler.
        return if (roomId.isNullOrEmpty()) Observable.error(NullPointerException())
        else Mentorflashtalkv2NetManager.getInstance().create(MaskedBallRoomApi::class.java)
            .getQuestions(null, roomId)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 修改开启状态
     * */
    private fun updateOpenStateObservable(request: OpenStateRequest): Observable<SuccessResult> {
        return Mentorflashtalkv2NetManager.getInstance().create(MaskedBallRoomApi::class.java)
            .updateRoomOpenState(null, roomId, request)
            .subscribeOn(Schedulers.io())
    }

    /**
     * 排序
     * */
    private fun putRoomsQuestionsObservable(request: QuestionsRequest): Observable<SuccessResult> {
        return Mentorflashtalkv2NetManager.getInstance().create(MaskedBallRoomApi::class.java)
            .putRoomsQuestions(null, roomId, request)
            .subscribeOn(Schedulers.io())
    }

    companion object {
        private const val ROOM_ID_KEY = "room_id_key"

        /**
         * Stores roomId under the key that initData reads back.
         */
        fun newInstance(roomId: String): GroupChatTopicListFragment {
            val bundle = Bundle()
            bundle.putString(ROOM_ID_KEY, roomId)

            val fragment = GroupChatTopicListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
