/*
 * Fills the meet detail header with the other party's avatar and name, the meet type label, the
 * status text and the menu button. It uses one of two layouts, chosen by `meet.hasCard`. Views for
 * both layouts are bound once in `init`. `updateStatusBarViews` then shows the bar and switches
 * the layout. Each step writes to whichever view the `getTarget*` selectors return for the same
 * `hasCard` value, so the selectors and `updateStyle` must agree. A mentor sees the questioner and
 * everyone else sees the responder. `clearView` drops every view reference, after which updates
 * touch no views.
 */
package com.veltadex.mentor.feature.meet.controller.helper

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.meet.controller.util.OrderStatusBarUtils
import com.veltadex.mentor.feature.meet.view.dialogfragment.MeetDetailMenuDialogFragment
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

// 状态栏
internal class MeetDetailStatusBarHelper(private val rootView: View?, private val pageId: Int) {

    /**
     * Round avatar options use the avatar width dimension and a default head drawable; this is
     * null when `rootView` or its context is null, and the loader then receives null options.
     */
    private val displayImageOptions:DisplayImageOptions? = rootView?.context?.let { context ->
        ImageUtil.getRoundDisplayImageOptions(rootView.resources.getDimensionPixelOffset(R.dimen.order_progress_mentor_avatar_width), ResUtil.getDrawable(context, R.drawable.head_me))
    }

    // view
    private var include_meet_detail_status_bar:View? = null

    // 没有 card
    private var constrain_layout_no_card:ConstraintLayout? = null
    private var image_view_mentor_avatar:ImageView? = null
    private var text_view_mentor_nickname:TextView? = null
    private var text_view_order_type_label:TextView? = null
    private var text_view_status_text:TextView? = null
    private var image_view_menu:ImageView? = null

    // 有 card
    private var constrain_layout_has_card:ConstraintLayout? = null
    private var text_view_mentor_nickname_has_card:TextView? = null
    private var text_view_order_type_label_has_card:TextView? = null
    private var text_view_status_text_has_card:TextView? = null
    private var image_view_menu_has_card:ImageView? = null

    init {

        // 绑定 view
        include_meet_detail_status_bar = rootView?.findViewById(R.id.include_meet_detail_status_bar)

        // 没有 card
        constrain_layout_no_card = rootView?.findViewById(R.id.constrain_layout_no_card)
        image_view_mentor_avatar = rootView?.findViewById(R.id.image_view_mentor_avatar)
        text_view_mentor_nickname = rootView?.findViewById(R.id.text_view_mentor_nickname)
        text_view_order_type_label = rootView?.findViewById(R.id.text_view_order_type_label)
        text_view_status_text = rootView?.findViewById(R.id.text_view_status_text)
        image_view_menu = rootView?.findViewById(R.id.image_view_menu)

        // 有 card
        constrain_layout_has_card = rootView?.findViewById(R.id.constrain_layout_has_card)
        text_view_mentor_nickname_has_card = rootView?.findViewById(R.id.text_view_mentor_nickname_has_card)
        text_view_order_type_label_has_card = rootView?.findViewById(R.id.text_view_order_type_label_has_card)
        text_view_status_text_has_card = rootView?.findViewById(R.id.text_view_status_text_has_card)
        image_view_menu_has_card = rootView?.findViewById(R.id.image_view_menu_has_card)

    }

    // 刷新
    fun updateStatusBarViews(meet: Meet?, saAppViewScreenHelper: SaAppViewScreenHelper) {
        // A null meet only hides the bar; click listeners from an earlier update stay attached.
        if (meet != null) {
            include_meet_detail_status_bar?.visibility = View.VISIBLE

            updateStyle(meet)
            updateAccountInfo(meet)
            updateMeetTypeLabel(meet)

            // 状态栏文案
            getTargetStatusView(meet)?.apply {
                text = OrderStatusBarUtils.getStatusBarText(meet)
            }

            // 菜单按钮点击埋点
            val extraMap = mapOf<String, Any>(
                "element_content" to "更多"
            )
            // Analytics are bound to the same menu view that gets the click listener below, so
            // both follow the layout picked by `hasCard`.
            AppClickUtils.bindSaAppViewScreenHelper(getTargetMenuView(meet) , saAppViewScreenHelper, extraMap)

            // 菜单
            getTargetMenuView(meet)?.setOnClickListener(object: GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    MeetDetailMenuDialogFragment.newInstance(pageId, meet).show()
                }

            })
        } else {
            include_meet_detail_status_bar?.visibility = View.GONE
        }
    }

    // 切换风格
    private fun updateStyle(meet: Meet) {
        if (meet.hasCard == true) {
            constrain_layout_has_card?.visibility = View.VISIBLE
            constrain_layout_no_card?.visibility = View.GONE
        } else {
            constrain_layout_has_card?.visibility = View.GONE
            constrain_layout_no_card?.visibility = View.VISIBLE
        }
    }

    // 用户信息
    private fun updateAccountInfo(meet: Meet) {

        // If the relevant party is null, `uid` stays null and no profile click handler is
        // attached.
        var isCardExist: Boolean? = false
        var uid: String? = null

        // 作为导师，获取学员信息
        if (meet.isMentor == true) {
            val questioner = meet.questioner
            if (questioner != null) {
                uid = questioner.uid
                // For the questioner, the profile flag comes from the data; the responder is
                // always treated as having one.
                isCardExist = questioner.isCardExists

                // 学员头像
                if (meet.hasCard != true) {
                    image_view_mentor_avatar?.apply {
                        ImageLoader.getInstance().displayImage(questioner.avatar, this, displayImageOptions)
                    }
                }

                // 名称
                getTargetNickNameView(meet)?.apply {
                    // In the card layout a mentor's nickname view is hidden, though its text is
                    // still set.
                    if (meet.hasCard == true) {
                        this.visibility = View.GONE
                    }
                    text = questioner.name
                }
            }
        }
        // 作为用户，获取导师信息
        else {
            val responder = meet.responder
            if (responder != null) {
                uid = responder.uid
                isCardExist = true

                // 头像
                if (meet.hasCard != true) {
                    image_view_mentor_avatar?.apply {
                        ImageLoader.getInstance().displayImage(responder.avatar, this, displayImageOptions)
                    }
                }

                // 名称
                getTargetNickNameView(meet)?.apply {
                    text = responder.name
                }
            }
        }

        // This runs even when no party was found; a null `uid` makes it do nothing.
        handleAvatarOrNickNameClick(uid, isCardExist, meet.hasCard)
    }

    private fun handleAvatarOrNickNameClick(uid: String?, isCardExist: Boolean?, hasCard: Boolean?) {

        if (!uid.isNullOrEmpty()) {
            // Without a card the avatar is the tap target; with a card the nickname is, since no
            // avatar is shown there.
            val targetView = if (hasCard == true) {
                text_view_mentor_nickname_has_card
            } else {
                image_view_mentor_avatar
            }

            targetView?.setOnClickListener(object: GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    // 查看详情
                    if (isCardExist == true) {
                        MentorInfoFragment.newInstance(uid, null, "ask_detail_tutor").show()
                    } else {
                        ToastHelper.showShortToast("该学员暂未编辑资料")
                    }
                }
            })
        }
    }

    // 订单类型标签
    private fun updateMeetTypeLabel(meet: Meet) {
        getTargetTypeLabelView(meet)?.apply {
            // A null resource id leaves the label's current background unchanged.
            val backgroundResId = OrderStatusBarUtils.getMeetTypeBackgroundColor(meet.meetType)
            if (backgroundResId != null) {
                // `this.rootView` here is the label's own root view, not the helper's `rootView`
                // field.
                background = ResUtil.getDrawable(this.rootView.context, backgroundResId)
            }

            text = OrderStatusBarUtils.getMeetTypeText(meet.meetType)
        }
    }

    /**
     * These selectors treat a null `hasCard` like false; e.g. `hasCard = null` picks
     * `text_view_mentor_nickname`, matching the no-card layout shown by `updateStyle`.
     */
    private fun getTargetNickNameView(meet: Meet) = if (meet.hasCard == true) {
        text_view_mentor_nickname_has_card
    } else {
        text_view_mentor_nickname
    }

    private fun getTargetTypeLabelView(meet: Meet) = if (meet.hasCard == true) {
        text_view_order_type_label_has_card
    } else {
        text_view_order_type_label
    }

    private fun getTargetStatusView(meet: Meet) = if (meet.hasCard == true) {
        text_view_status_text_has_card
    } else {
        text_view_status_text
    }

    private fun getTargetMenuView(meet: Meet) = if (meet.hasCard == true) {
        image_view_menu_has_card
    } else {
        image_view_menu
    }

    /**
     * Only view references are cleared; `rootView` and `displayImageOptions` stay, and later
     * updates reach no views through the safe calls.
     */
    fun clearView() {
        include_meet_detail_status_bar = null

        // 没有 card
        constrain_layout_no_card = null
        image_view_mentor_avatar = null
        text_view_mentor_nickname = null
        text_view_order_type_label = null
        text_view_status_text = null
        image_view_menu = null

        // 有 card
        constrain_layout_has_card = null
        text_view_mentor_nickname_has_card = null
        text_view_order_type_label_has_card = null
        text_view_status_text_has_card = null
        image_view_menu_has_card = null
    }
}
