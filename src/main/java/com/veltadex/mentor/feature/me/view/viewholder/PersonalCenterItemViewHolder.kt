/*
 * Binds one row of the personal-center list from an adapter ItemInfo: it sets the name, then
 * chooses the visibility of the red dot, split line, remark icon and remark text by itemId, and
 * installs a click listener. A click hides the remark views for item 9 when it is not offline,
 * stores a preference flag for item 6, and posts PersonalCenterItemClickEvent with the itemId on
 * GKEventBus. Every view is a nullable lookup, so a layout without one of them is skipped through
 * safe calls.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.common.view.util.HtmlUtils
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.event.PersonalCenterItemClickEvent
import com.veltadex.mentor.feature.me.view.adapter.PersonalCenterAdapter
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.mentorv1.model.AccountDetail

class PersonalCenterItemViewHolder(itemView: View) : GKViewHolder(itemView) {

    /**
     * Null until the first updateView, then the itemId of the last bound item.
     */
    var itemType: Int? = null

    private val imageViewRemarkIcon: ImageView? = itemView.findViewById(R.id.image_view_remark_icon)

    private val imageViewRedDot: ImageView? = itemView.findViewById(R.id.image_view_red_dot)

    val textViewItemName: TextView? = itemView.findViewById(R.id.text_view_item_name)

    private val textViewRemark: TextView? = itemView.findViewById(R.id.text_view_remark)

    private val viewSplitLine: View? = itemView.findViewById(R.id.view_split_line)

    fun updateView(itemInfo: PersonalCenterAdapter.ItemInfo, accountDetail: AccountDetail?, isShowSplitLine: Boolean) {
        itemType = itemInfo.itemId
        textViewItemName?.text = itemInfo.itemName
        // The red dot shows only for itemId -1 with isRedDotExist. Each branch here and in the
        // helpers sets a visibility, because updateView can run again on the same holder and must
        // not keep the previous item's state.
        if (itemInfo.itemId == -1 && itemInfo.isRedDotExist) {
            imageViewRedDot?.visibility = View.VISIBLE
        } else {
            imageViewRedDot?.visibility = View.GONE
        }
        updateViewSplitLine(itemInfo.itemId, isShowSplitLine)
        updateImageViewRemarkIcon(itemInfo, accountDetail)
        updateTextViewRemark(itemInfo)
        // The listener is replaced on each bind, and its closure captures this itemInfo, so a
        // click reports the item bound last.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // The click hides the remark views at once. The next updateView recomputes them
                // from itemInfo, so they come back while isRemarkExist stays true.
                if (itemInfo.itemId == 9 && !itemInfo.isOffline) {
                    updateRemarkVisibility()
                }
                // The preference is already written by the time the event is posted.
                updateSharedPreference(itemInfo.itemId)
                GKEventBus.post(PersonalCenterItemClickEvent(itemInfo.itemId))
            }
        })
    }

    /**
     * Hides only views that are currently VISIBLE; INVISIBLE or null views are left as they are.
     */
    private fun updateRemarkVisibility() {
        if (textViewRemark?.visibility == View.VISIBLE) {
            textViewRemark.visibility = View.GONE
        }
        if (imageViewRemarkIcon?.visibility == View.VISIBLE) {
            imageViewRemarkIcon.visibility = View.GONE
        }
    }

    /**
     * -1 shows itemRemark as plain text. 9 inserts itemRemark into edit_info_tip and renders it as
     * HTML, but only when isRemarkExist is set. Every other id hides the text.
     */
    private fun updateTextViewRemark(itemInfo: PersonalCenterAdapter.ItemInfo) {
        when (itemInfo.itemId) {
            -1 -> {
                textViewRemark?.visibility = View.VISIBLE
                textViewRemark?.text = itemInfo.itemRemark
            }
            9 -> {
                if (itemInfo.isRemarkExist) {
                    textViewRemark?.visibility = View.VISIBLE
                    textViewRemark?.text = HtmlUtils.fromHtml(itemView.context.getString(
                            R.string.edit_info_tip,
                            itemInfo.itemRemark))
                } else {
                    textViewRemark?.visibility = View.GONE
                }
            }

            else -> {
                textViewRemark?.visibility = View.GONE
            }
        }
    }

    /**
     * For 0 the icon is always shown with the tier drawable for accountDetail?.tier, and
     * getMentorTierDrawable must return a non-null id, otherwise `!!` throws. For 6 the warning
     * drawable is set whether or not the icon is visible.
     */
    private fun updateImageViewRemarkIcon(itemInfo: PersonalCenterAdapter.ItemInfo, accountDetail: AccountDetail?) {
        when (itemInfo.itemId) {
            0 -> {
                imageViewRemarkIcon?.visibility = View.VISIBLE
                imageViewRemarkIcon?.setImageDrawable(ResUtil.getDrawable(
                        itemView.context,
                        MentorUtils.getMentorTierDrawable(accountDetail?.tier)!!))
            }
            6 -> {
                if (itemInfo.isRemarkExist) {
                    imageViewRemarkIcon?.visibility = View.VISIBLE
                } else {
                    imageViewRemarkIcon?.visibility = View.GONE
                }
                imageViewRemarkIcon?.setImageDrawable(ResUtil.getDrawable(
                        itemView.context,
                        R.drawable.icon_warning))
            }
            else -> {
                imageViewRemarkIcon?.visibility = View.GONE
            }
        }

    }

    /**
     * Only itemId 6 writes anything: each click sets showed_notifications_warning to true.
     */
    private fun updateSharedPreference(itemId: Int) {
        when (itemId) {
            6 -> {
                SharedPreferencesHelper.putBoolean("showed_notifications_warning", true)
            }
        }
    }

    /**
     * -1 always shows the line, and 5 and 9 follow isShowSplitLine. Every other id hides it and
     * ignores the flag, so itemId 3 with isShowSplitLine true gives GONE.
     */
    private fun updateViewSplitLine(itemId: Int, isShowSplitLine: Boolean) {
        when (itemId) {
            -1 -> viewSplitLine?.visibility = View.VISIBLE
            5 -> {
                if (isShowSplitLine) {
                    viewSplitLine?.visibility = View.VISIBLE
                } else {
                    viewSplitLine?.visibility = View.GONE
                }
            }
            9 -> {
                if (isShowSplitLine) {
                    viewSplitLine?.visibility = View.VISIBLE
                } else {
                    viewSplitLine?.visibility = View.GONE
                }
            }
            else -> {
                viewSplitLine?.visibility = View.GONE
            }
        }
    }

}
