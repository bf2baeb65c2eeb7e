/*
 * Drives the bottom action bar of a mentor detail page by reading the mentor and booking data from
 * the data helper and wiring a click handler onto each button. updateViews picks one of two
 * layouts: the owner's own view, with share and edit buttons or a forbidden notice, or a visitor's
 * view, with star, contact and book buttons. View references are looked up once from rootView at
 * construction and kept in nullable fields until clearView drops them, so every access goes
 * through a safe call. Booking and enterprise-meet flows chain dialogs as Rx observables whose
 * subscriptions are added to the fragment. Sharing is dispatched by channel through
 * MentorShareHelper.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.ShareDialog
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.customerservice.model.event.ContactCustomerServiceEvent
import com.veltadex.mentor.feature.me.view.fragment.EditMyInformationFragment
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.feature.mentor.util.MeetType
import com.veltadex.mentor.feature.mentor.util.getEnterpriseServiceWxObservable
import com.veltadex.mentor.feature.mentor.util.toOrderPage
import com.veltadex.mentor.feature.mentor.view.datahelper.MentorInfoDataHelper
import com.veltadex.mentor.feature.mentor.view.dialog.CreateEnterpriseMeetDialog
import com.veltadex.mentor.feature.mentor.view.dialog.EnterpriseServiceQrDialog
import com.veltadex.mentor.feature.mentor.view.dialog.SelectTopicAndMeetTypeDialog
import com.veltadex.mentor.feature.mentor.view.event.StarMentorEvent
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.SaAppShareUtils
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.Mentor

import rx.functions.Action1

/**
 * fdFragment may be null. In that case the share dialog, the WeChat message share and the
 * enterprise dialogs do nothing, because each starts with a safe call on it.
 */
class MentorInfoBottomBarHelper(
    private val fdFragment: FDFragment?,
    private val dataHelper: MentorInfoDataHelper?,
    private val saAppViewScreenHelper: SaAppViewScreenHelper,
    rootView: View?) {

    /**
     * Each field is null if rootView was null or the id is missing from its layout, and calls on a
     * null field are then skipped.
     */
    private var include_bottom_bar: View? = rootView?.findViewById(R.id.include_bottom_bar)
    private var constraint_layout_parent: View? = rootView?.findViewById(R.id.constraint_layout_parent)
    private var linear_layout_like: View? = rootView?.findViewById(R.id.linear_layout_like)
    private var text_view_like: TextView? = rootView?.findViewById(R.id.text_view_like)
    private var linear_layout_share: View? = rootView?.findViewById(R.id.linear_layout_share)
    private var text_view_create_appointment: View? = rootView?.findViewById(R.id.text_view_create_appointment)
    private var text_view_appointment_unavailable: View? = rootView?.findViewById(R.id.text_view_appointment_unavailable)
    private var linear_layout_parent_self: View? = rootView?.findViewById(R.id.linear_layout_parent_self)
    private var text_view_share_self: View? = rootView?.findViewById(R.id.text_view_share_self)
    private var text_view_edit_info: View? = rootView?.findViewById(R.id.text_view_edit_info)
    private var tv_forbidden: View? = rootView?.findViewById(R.id.tv_forbidden)

    /**
     * 更新UI
     */
    fun updateViews() {
        // With no mentor loaded, the whole bar is hidden, so this must be called again once data
        // arrives.
        val mentor = dataHelper?.mentor
        if (mentor != null) {
            // Removes any click handler on the container itself, so only the child buttons
            // respond.
            include_bottom_bar?.setOnClickListener(null)
            // The owner check comes before the tier check, so the owner sees the bar whatever the
            // tier is.
            if (MentorUtils.isHostVision(mentor)) {
                include_bottom_bar?.visibility = View.VISIBLE
                updateViewsForSelf()
            } else if(isBottomBarVisible(dataHelper?.mentor)) {
                include_bottom_bar?.visibility = View.VISIBLE
                updateViewsForOthers()
            } else {
                include_bottom_bar?.visibility = View.GONE
            }
        } else {
            include_bottom_bar?.visibility = View.GONE
        }
    }

    /**
     * A null tier or the tiers "iron" and "stone" hide the bar from visitors. Any other value,
     * including an unknown string, shows it; for example, "gold" returns true.
     */
    private fun isBottomBarVisible(mentor: Mentor?): Boolean {
        when (mentor?.tier) {
            null,
            "iron",
            "stone" -> {
                return false
            }
            else -> return true
        }
    }

    /**
     * 更新UI
     */
    private fun updateViewsForSelf() {
        // The !! relies on updateViews having checked that mentor is non-null just before. Calling
        // this without a loaded mentor throws.
        val mentor = dataHelper?.mentor!!
        // Hides the visitor layout, so the owner never sees the star or booking buttons.
        constraint_layout_parent?.visibility = View.GONE
        // A forbidden owner gets only the notice, and the share and edit listeners are not bound
        // in this branch.
        if (MentorUtils.isForbidden(mentor)) {
            tv_forbidden?.visibility = View.VISIBLE
            linear_layout_parent_self?.visibility = View.GONE
        } else {
            linear_layout_parent_self?.visibility = View.VISIBLE
            tv_forbidden?.visibility = View.GONE
            AppClickUtils.bindSaAppViewScreenHelper(text_view_share_self, saAppViewScreenHelper, hashMapOf<String, Any>(Pair("element_content", "分享")))
            text_view_share_self?.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    showShareMentorDialog()
                }
            })
            AppClickUtils.bindSaAppViewScreenHelper(text_view_edit_info, saAppViewScreenHelper, hashMapOf<String, Any>(Pair("element_content", "编辑")))
            text_view_edit_info?.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    // Uses the mentor captured at binding time. After a data refresh, updateViews
                    // must run again to rebind it.
                    handleEditBtnClick(mentor)
                }
            })
        }
    }

    private fun handleEditBtnClick(mentor: Mentor) {
        // Only the exact status "pending" blocks editing. Any other status, or null, opens the
        // editor.
        if (mentor.reviewStatus == "pending") {
            // 待审核
            ToastHelper.showShortToast("资料审核中，暂时不能编辑")
        } else {
            EditMyInformationFragment.newInstance().show()
        }
    }

    // 更新自己之外的UI
    private fun updateViewsForOthers() {
        // Same precondition as the owner path: mentor must be non-null, which updateViews
        // guarantees.
        val mentor = dataHelper?.mentor!!
        constraint_layout_parent?.visibility = View.VISIBLE
        linear_layout_parent_self?.visibility = View.GONE
        AppClickUtils.bindSaAppViewScreenHelper(linear_layout_like, saAppViewScreenHelper, hashMapOf<String, Any>(Pair("element_content", "收藏")))
        linear_layout_like?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Reads isStared when clicked, not when bound, so the event carries the current
                // star state. A null value counts as not starred.
                GKEventBus.post(StarMentorEvent(
                        saAppViewScreenHelper.from,
                        dataHelper?.mentorId,
                        dataHelper?.mentor?.isStared == true))
            }
        })
        // 更新收藏状态
        updateLikeMentorView(mentor, false)
        // This button posts a customer-service contact event about this mentor, and only when a
        // mentor is loaded at click time.
        AppClickUtils.bindSaAppViewScreenHelper(linear_layout_share, saAppViewScreenHelper, hashMapOf<String, Any>(Pair("element_content", "顾问")))
        linear_layout_share?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                dataHelper?.mentor?.let {
                    GKEventBus.post(ContactCustomerServiceEvent(
                            titleName = "在行顾问",
                            saFrom = "tutor_kefu",
                            mentor = it))
                }
            }
        })
        // When the mentor is unavailable, the listener is removed as well as the view being
        // hidden. This way a booking handler bound by an earlier call cannot fire.
        if (MentorUtils.isMentorAvailable(mentor)) {
            text_view_create_appointment?.visibility = View.VISIBLE
            text_view_appointment_unavailable?.visibility = View.GONE
            AppClickUtils.bindSaAppViewScreenHelper(text_view_create_appointment, saAppViewScreenHelper, hashMapOf<String, Any>(Pair("element_content", "咨询")))
            text_view_create_appointment?.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    // The limit and durations are read from dataHelper at click time, so either
                    // may be null if it has not loaded yet.
                    createAppointment(
                            mentor,
                            dataHelper?.appointmentLimit,
                            dataHelper?.meetDurationSettings,
                            saAppViewScreenHelper)
                }
            })
        } else {
            text_view_create_appointment?.visibility = View.GONE
            text_view_create_appointment?.setOnClickListener(null)
            text_view_appointment_unavailable?.visibility = View.VISIBLE
        }
    }

    /**
     * @description 更新点赞和取消点赞的显示效果
     * @param mentor 导师对象
     * @param showAnim 是否需要执行动画
     */
    fun updateLikeMentorView(mentor: Mentor, showAnim: Boolean) {
        // The selected state drives the starred look, and a null starsCount shows "0". For
        // example, isStared=true with starsCount=null gives a selected view with the text "0".
        text_view_like?.isSelected = mentor.isStared == true
        text_view_like?.text = (mentor.starsCount ?: 0).toString()
        // Animates only when showAnim is true and the mentor is starred. Unstarring never
        // animates.
        if (showAnim && mentor.isStared == true) {
            ObjectAnimatorHelper.startScaleAnimator(text_view_like)
        }
    }

    /**
     * 弹窗选择分享渠道
     */
    private fun showShareMentorDialog() {
        fdFragment?.let {
            // The share dialog is keyed by the fragment's page id.
            ShareDialog.newInstance(it.getPageId()).show()
        }
    }

    /**
     * 选择分享的渠道
     */
    fun shareMentor(eventFilter: Int, mentor: Mentor, channel: String, shareSelf: Boolean) {
        // A channel other than "wechat" or "moment" starts no share.
        when (channel) {
            "wechat" -> shareMentor2WechatMessage(shareSelf, mentor)
            "moment" -> MentorShareHelper.shareMentor2WechatMoment(eventFilter, mentor)
        }
        // Tracks "message" for "wechat" and "moment" for every other channel value, including
        // unrecognized ones.
        SaAppShareUtils.track(saAppViewScreenHelper, if (channel.equals("wechat")) "message" else "moment")
    }

    /**
     * 分享消息到微信
     *
     * @param isSelf 是否分享自己的资料
     * @param mentor 导师
     */
    private fun shareMentor2WechatMessage(isSelf: Boolean, mentor: Mentor) {
        // The subscription is registered on the fragment. A null share payload shows a failure
        // toast, and errors go to SimpleGKErrorHandler.
        fdFragment?.addSubscription(
                fdFragment.bindFragment(MentorShareHelper.getShareMentorObservable(mentor))
                        .subscribe(
                                Action1 {
                                    if (it != null) {
                                        MentorShareHelper.shareMiniProgram(isSelf, it, mentor, fdFragment.getPageId())
                                    } else {
                                        fdFragment.showShortToast("分享失败")
                                    }
                                },
                                SimpleGKErrorHandler(fdFragment)
                        )
        )
    }

    private fun createAppointment(
            mentor: Mentor,
            appointmentLimit: Int?,
            meetDurationList: List<MeetDurationSettings>?,
            fragmentSaAppViewScreenHelper: SaAppViewScreenHelper) {
        // 创建约见, 先判断登录状态
        if (AccountHelper.getInstance().isAccountValidAuto("")) {
            // Dialog errors are swallowed by IgnoreThrowableAction1, so a failed selection shows
            // no message.
            SelectTopicAndMeetTypeDialog
                    .newInstance(
                            mentor.topics!!,
                            meetDurationList,
                            mentor.priceSettings,
                            mentor.city,
                            appointmentLimit,
                            mentor.isRecToCurrentUser,
                            fragmentSaAppViewScreenHelper)
                    .showObservable()
                    .subscribe(Action1 {
                        // data1 carries the chosen meet type and data2 the chosen topic, which may
                        // be null.
                        val meetType = it.data1
                        val topic = it.data2
                        // Enterprise meets go to a separate dialog chain and skip the uid check.
                        // Other meet types need a non-empty uid and a non-null meet type before
                        // the order page opens; otherwise the selection is dropped.
                        if (MeetType.ENTERPRISE == meetType) {
                            showCreateEnterpriseMeetDialog(mentor.uid, topic?.id, topic?.priceSettings?.companyPrice)
                        } else if (mentor.uid != null && mentor.uid?.isNotEmpty() == true && meetType != null) {
                            // uid was checked non-null just above, and a null isRecToCurrentUser
                            // is passed as false.
                            toOrderPage(topic, mentor.priceSettings, mentor.uid as String, mentor.name, mentor.isRecToCurrentUser == true, meetType, appointmentLimit, sensorsRegisterType = fragmentSaAppViewScreenHelper.from)
                        }
                    }, IgnoreThrowableAction1())
        }
    }

    /**
     * 添加助理小姐姐微信的弹窗
     */
    internal fun showCreateEnterpriseMeetDialog(mentorId: String?, topicId: Int?, price: Int?) {
        // Fetches the assistant's WeChat data first. A null result is filtered out, so no dialog
        // opens; otherwise its headerImg is passed into the create dialog.
        fdFragment?.addSubscription(
                fdFragment.bindFragment(getEnterpriseServiceWxObservable())
                        .filter { it != null }
                        .flatMap {
                            CreateEnterpriseMeetDialog
                                    .newInstance(mentorId, topicId, price, it!!.headerImg, saAppViewScreenHelper)
                                    .showObservable()

                        }.subscribe(
                        Action1 {
                            // Only a true result from the create dialog moves on to the QR dialog.
                            // False or null ends the flow.
                            if (it == true) {
                                showEnterpriseServiceQrDialog()
                            }
                        },
                        IgnoreThrowableAction1()
                )
        )
    }

    /**
     * 显示助理小姐姐微信弹窗
     */
    private fun showEnterpriseServiceQrDialog() {
        // Fetches the WeChat data again instead of reusing the value from the create step.
        // Subscribing is what starts the chain, and the QR dialog's result is discarded.
        fdFragment?.addSubscription(
                fdFragment.bindFragment(getEnterpriseServiceWxObservable())
                        .filter { it != null }
                        .flatMap {
                            EnterpriseServiceQrDialog
                                    .newInstance(
                                            it?.wxID,
                                            it?.wxQR,
                                            saAppViewScreenHelper)
                                    .showObservable()
                        }.subscribe(Action1 {

                }, IgnoreThrowableAction1())
        )
    }

    /**
     * Drops every view reference. Afterwards updateViews and updateLikeMentorView still run, but
     * they only touch null fields, so nothing on screen changes.
     */
    fun clearView() {
        include_bottom_bar = null
        constraint_layout_parent = null
        linear_layout_like = null
        text_view_like = null
        linear_layout_share = null
        text_view_create_appointment = null
        text_view_appointment_unavailable = null
        linear_layout_parent_self = null
        text_view_share_self = null
        text_view_edit_info = null
        tv_forbidden = null
    }
}
