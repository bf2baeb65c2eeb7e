/*
 * Shows the member list and a feedback-questionnaire button for the chat room of one application
 * id. The base class drives the flow: onRequestData fetches the room detail on the io scheduler
 * and stores it in roomDetail, and updateView then draws the button and fills the member list from
 * that field and the base class's applicationDetail. roomDetail survives recreation as Gson JSON,
 * written in saveInstanceState and read back in initData. onShow re-checks the feedback state only
 * after a successful load.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.app.page.event.model.FeedbackEvent
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.model.helper.GKEventBus as EventBus
import com.veltadex.mentor.feature.maskedball.view.adapter.MembersAdapter
import com.veltadex.mentor.feature.maskedball.view.helper.MaskedBallMenuHelper
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager as ApiClient
import com.veltadex.mentor.mentorflashtalkv2.api.ChatRoomApi
import com.veltadex.mentor.mentorflashtalkv2.model.RoomDetail
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import rx.Observable
import rx.schedulers.Schedulers

/**
 * GroupMembersFragment
 * 群详情
 */
class GroupMembersFragment : BaseGroupMembersFragment() {

    companion object {
        private const val ROOM_DETAIL_KEY = "room_detail_key"
        const val TAG: String = "GroupMembersFragment"

        fun newInstance(applicationId: String, openingSenceUrl: String? = null): GroupMembersFragment {
            val fragment = GroupMembersFragment()
            // 调用 BaseGroupMembersFragment 父类方法构建 Arguments
            fragment.arguments = BaseGroupMembersFragment.Companion.newArguments(openingSenceUrl).apply {
                // The application id is added under "param_application_id" on top of the bundle
                // built by the base class.
                putString("param_application_id", applicationId)
            }

            return fragment
        }

    }

    private var roomDetail: RoomDetail? = null

    override fun getViewLayoutId(): Int = R.layout.fragment_group_members

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // This is null when there is no saved state or no saved detail, so the field stays empty
        // until the next request.
        roomDetail = savedInstanceState?.getString(ROOM_DETAIL_KEY)?.let { content ->
            GsonInstrumentation.fromJson(Gson(), content, RoomDetail::class.java)
        }
        maskedBallMenuHelper = MaskedBallMenuHelper(this, "GroupMembersFragment")
    }

    override fun saveInstanceState(outState: Bundle?) {
        super.saveInstanceState(outState)

        // Save roomDetail
        roomDetail?.let { it ->
            outState?.putString(ROOM_DETAIL_KEY, GsonInstrumentation.toJson(Gson(), it))
        }
    }

    /**
     * 当视图显示时，请求反馈状态
     */
    override fun onShow() {
        super.onShow()
        // 数据获取成功后才刷新反馈问卷状态
        if (isRetrieveDataSuccessful) {
            refreshFeedbackState()
        }
    }

    /**
     * 视图呈现
     */
    override fun updateView() {
        super.updateView()
        updateFeedbackButton(isFeedback)
        updateRecyclerView()
    }

    /**
     * 请求数据
     */
    override fun onRequestData(): Observable<Unit> {
        return retrieveChatRoomInfoObservable()
                .map {
                    // The map stores the detail as a side effect and emits Unit, so the caller
                    // learns only that loading finished; updateRecyclerView reads the stored
                    // field.
                    roomDetail = it
                }
    }

    
    /**
     * 刷新反馈问卷状态
     */
    private fun refreshFeedbackState() {
        // Once the application observable emits, the button is redrawn from the base class's
        // isFeedback; errors go to DefaultErrorAction and leave the button as it was.
        addSubscription(bindFragment(getApplicationObservable()).subscribe({ updateFeedbackButton(isFeedback) }, DefaultErrorAction()))
    }
    
    /**
     * 视图呈现反馈按钮事件
     */
    fun updateFeedbackButton(isFeedback: Boolean?) {
        val buttonView = findViewById<TextView>(R.id.tv_btn_feedback)
        // Only an explicit false shows the button, so a null state (for example, not loaded yet)
        // hides it just like true does.
        if (isFeedback == false) {
            // 还未填写反馈问卷
            buttonView.visibility = View.VISIBLE
            buttonView.setOnClickListener(object : GKOnClickListener(){
                override fun onClick(viewId: Int, view: View?) {
                    EventBus.post(FeedbackEvent(pageId, "反馈问卷"))
                }
            })
        } else {
            buttonView.visibility = View.GONE
            // The listener is cleared so a hidden button keeps no click handler that would post
            // the event.
            buttonView.setOnClickListener(null)
        }
    }

    /**
     * 获取聊天室信息
     */
    private fun retrieveChatRoomInfoObservable(): Observable<RoomDetail> {
        val applicationId = applicationId
        // A null or empty id yields an error observable at once, so no network call is made.
        return if(!applicationId.isNullOrEmpty()) {
            ApiClient.getInstance()
                    .create(ChatRoomApi::class.java)
                    .getChatRoom(null, applicationId)
                    .subscribeOn(Schedulers.io())
        }else {
            Observable.error(NullPointerException("applicationId must not null"))
        }
    }
    
    private fun updateRecyclerView() {
        // 初始化 "群成员" RecyclerView
        // 适配器可能需要重新初始化
        if (recyclerView?.adapter as? MembersAdapter == null) {
            recyclerView?.adapter = MembersAdapter(applicationDetail?.content, roomDetail?.members, recyclerView?.recycledViewPool)
        } else {
            (recyclerView?.adapter as? MembersAdapter)?.updateAdapterData(applicationDetail?.content, roomDetail?.members)
        }
    }
}
