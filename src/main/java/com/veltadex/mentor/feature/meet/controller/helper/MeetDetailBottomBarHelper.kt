/*
 * Drives the meet detail page's bottom action bar: a RecyclerView backed by
 * MeetDetailBottomAdapter, refreshed in full through updateView or only in its countdown through
 * updateViewHolderContainCountDown. As a LifecycleObserver it stores its owning FDFragment weakly
 * on ON_CREATE and subscribes to ShowTopicAndMeetTypeSelectorDialogEvent for that fragment's page.
 * Each matching event opens a topic and meet-type selector. An enterprise choice leads to the
 * create-enterprise dialog and then a QR dialog, and any other choice opens the order page.
 * initView must run before the update methods have any effect, and clearView turns them back into
 * no-ops.
 */
package com.veltadex.mentor.feature.meet.controller.helper

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.meet.model.MeetDetailBottomDraftWrapper
import com.veltadex.mentor.feature.meet.model.MeetDetailDataHelper
import com.veltadex.mentor.feature.meet.model.event.ShowTopicAndMeetTypeSelectorDialogEvent
import com.veltadex.mentor.feature.meet.view.adapter.MeetDetailBottomAdapter
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.MentorConfirmViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.RefundConfirmViewHolder
import com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar.StudentPayImmediateViewHolder
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.util.getEnterpriseServiceWxObservable
import com.veltadex.mentor.feature.mentor.util.toOrderPage
import com.veltadex.mentor.feature.mentor.view.dialog.CreateEnterpriseMeetDialog
import com.veltadex.mentor.feature.mentor.view.dialog.EnterpriseServiceQrDialog
import com.veltadex.mentor.feature.mentor.view.dialog.SelectTopicAndMeetTypeDialog
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.Mentor
import java.lang.ref.WeakReference

class MeetDetailBottomBarHelper(
    meetId: String?,
    private val pageId: Int,
    private val listener: MeetOperateListener,
    private val audioHelper: MeetAudioHelper
) : LifecycleObserver {

    /**
     * Handed unchanged to MeetDetailBottomAdapter in initView; this helper calls none of these
     * methods itself.
     */
    interface MeetOperateListener {
        fun studentCancelMeet()
        fun studentPayImmediate()
        fun mentorAcceptMeet()
        fun studentNotifyMentor()
        fun operateRefund(isAgree: Boolean)
    }

    /**
     * Built once per helper from meetId and passed to the adapter that initView creates, so a
     * second initView call shares the same wrapper.
     */
    private val draftWrapper = MeetDetailBottomDraftWrapper(meetId)
    var recycler_view_bottom_bar: RecyclerView? = null
    /**
     * Weak, so the helper does not keep the fragment alive; every dialog path reads it through
     * getFDFragment and does nothing once it is null.
     */
    private var fdFragmentWeakReference: WeakReference<FDFragment>? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(lifecycleOwner: LifecycleOwner) {
        // as? stores null when the owner is not an FDFragment, which leaves the subscription below
        // and all dialog chains inactive.
        fdFragmentWeakReference = WeakReference(lifecycleOwner as? FDFragment)
        // Must follow the assignment above, because initSubscription reads the fragment back from
        // the weak reference.
        initSubscription()
    }

    private fun initSubscription() {
        val fragment = getFDFragment()
        fragment?.addSubscription(fragment
                .bindFragment(GKEventBus.createObservable(ShowTopicAndMeetTypeSelectorDialogEvent::class.java))
                .filter {
                    // Compares against the fragment's pageId, not this helper's constructor
                    // pageId, so only events aimed at this page open the selector.
                    it.eventFilter == fragment.pageId
                }
                .subscribe({
                    showSelectTopicAndMeetTypeDialog(
                            it.mentor,
                            it.meetDurationList,
                            it.appointmentLimit,
                            it.fragmentSaAppViewScreenHelper
                    )
                }, IgnoreThrowableAction1())
        )
    }

    fun initView(rootView: View?) {
        // If the root or the id is missing, this stays null, no adapter is set, and later update
        // calls change nothing.
        recycler_view_bottom_bar = rootView?.findViewById(R.id.recycler_view_bottom_bar)
        recycler_view_bottom_bar?.adapter = MeetDetailBottomAdapter(pageId, listener, audioHelper, draftWrapper)
    }

    private fun getFDFragment(): FDFragment? = fdFragmentWeakReference?.get()

    private fun showSelectTopicAndMeetTypeDialog(
            mentor: Mentor,
            meetDurationList: List<MeetDurationSettings>?,
            appointmentLimit: Int?,
            fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?
    ) {
        // The dialog emits a pair: data1 is the chosen MeetType and data2 the chosen topic, which
        // may be null.
        SelectTopicAndMeetTypeDialog.newInstance(
                mentor.topics!!,
                meetDurationList,
                mentor.priceSettings,
                mentor.city,
                appointmentLimit,
                mentor.isRecToCurrentUser,
                fragmentSaAppViewScreenHelper
        ).showObservable()
                .subscribe({ zipData2 ->
                    val meetType = zipData2.data1
                    val topic = zipData2.data2
                    if (meetType == MeetType.ENTERPRISE) {
                        // The enterprise path uses the topic's companyPrice rather than the
                        // mentor's priceSettings.
                        showCreateEnterpriseMeetDialog(mentor.uid, topic?.id, topic?.priceSettings?.companyPrice, fragmentSaAppViewScreenHelper)
                    } else {
                        // Outside the enterprise path, a blank or null uid or a null meet type
                        // drops the choice without opening the order page.
                        if (mentor.uid?.isNotEmpty() == true && meetType != null)
                            toOrderPage(
                                    selectedTopic = topic,
                                    priceSettings = mentor.priceSettings,
                                    mentorId = mentor.uid,
                                    mentorName = mentor.name,
                                    isRecToCurrentUser = mentor.isRecToCurrentUser == true,
                                    meetType = meetType,
                                    appointmentLimit = appointmentLimit,
                                    sensorsRegisterReferrer = "MeetDetailFragment",
                                    sensorsRegisterType = "re_ask"
                            )
                    }
                }, IgnoreThrowableAction1())
    }

    private fun showCreateEnterpriseMeetDialog(
            mentorId: String?,
            topicId: Int?,
            price: Int?,
            fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?
    ) {
        val fragment = getFDFragment()
        // Loads the enterprise service info first; null emissions are filtered out, so the create
        // dialog opens only when that info exists and can supply headerImg.
        fragment?.addSubscription(fragment
                .bindFragment(getEnterpriseServiceWxObservable())
                .filter { it != null }
                .flatMap {
                    CreateEnterpriseMeetDialog.newInstance(
                            mentorId = mentorId,
                            topicId = topicId,
                            price = price,
                            headerImage = it!!.headerImg,
                            fragmentSaAppViewScreenHelper = fragmentSaAppViewScreenHelper
                    ).showObservable()
                }
                .subscribe({
                    // Only an explicit true from the create dialog continues to the QR dialog;
                    // false or null ends the chain.
                    if (it == true)
                        showEnterpriseServiceQrDialog(fragmentSaAppViewScreenHelper)
                }, IgnoreThrowableAction1())
        )
    }

    private fun showEnterpriseServiceQrDialog(fragmentSaAppViewScreenHelper: SaAppViewScreenHelper?) {
        val fragment = getFDFragment()
        // Fetches the enterprise service info again for its wxID and wxQR rather than reusing the
        // earlier result.
        fragment?.addSubscription(fragment
                .bindFragment(getEnterpriseServiceWxObservable())
                .filter { it != null }
                .flatMap {
                    EnterpriseServiceQrDialog.newInstance(
                            it?.wxID,
                            it?.wxQR,
                            fragmentSaAppViewScreenHelper
                    ).showObservable()
                }
                .subscribe({

                }, IgnoreThrowableAction1())
        )
    }

    fun updateView(dataHelper: MeetDetailDataHelper?, saAppViewScreenHelper: SaAppViewScreenHelper) {
        // Does nothing before initView or after clearView; a null dataHelper hides the bar, and a
        // non-null one shows it and refreshes it.
        if (recycler_view_bottom_bar != null) {
            if (dataHelper != null) {
                recycler_view_bottom_bar?.visibility = View.VISIBLE
                // Any other adapter type leaves the bar visible but without refreshed data.
                when (recycler_view_bottom_bar?.adapter) {
                    is MeetDetailBottomAdapter -> {
                        (recycler_view_bottom_bar?.adapter as MeetDetailBottomAdapter)
                                .notifyDataSetChangedManual(dataHelper, saAppViewScreenHelper)
                    }
                }
            } else {
                recycler_view_bottom_bar?.visibility = View.GONE
            }
        }
    }

    //只刷新第一个 ViewHolder 中的倒计时，不刷新整个列表
    fun updateViewHolderContainCountDown(dataHelper: MeetDetailDataHelper?) {
        // Returns early when either dataHelper or its meet is null, so the meet!! calls below run
        // only on a non-null meet.
        dataHelper?.meet ?: return
        // Only adapter position 0 is checked; if that holder is not laid out or is of another
        // type, nothing is updated.
        when (val viewHolder = recycler_view_bottom_bar?.findViewHolderForAdapterPosition(0)) {
            is MentorConfirmViewHolder -> viewHolder.updateView(dataHelper.meet!!)
            is RefundConfirmViewHolder -> viewHolder.updateView(dataHelper.meet!!)
            is StudentPayImmediateViewHolder -> viewHolder.updateView(dataHelper.meet!!)
        }
    }

    fun clearView() {
        // Only drops the view reference; the adapter and the fragment subscriptions remain until
        // initView sets a view again.
        recycler_view_bottom_bar = null
    }
}
