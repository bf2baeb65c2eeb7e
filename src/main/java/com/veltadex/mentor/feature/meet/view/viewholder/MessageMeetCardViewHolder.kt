/*
 * Shows the questioner's meet card: avatar, name, title with occupation, and the year they started
 * work. Fields that are blank show placeholder text. updateView stores the meet that the shared
 * click listener reads. That listener opens the questioner's profile when the viewer is a mentor,
 * or the card editor otherwise. The avatar options and listener are built once in init and reused
 * on every bind.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.order.view.fragment.MeetCardEditorFragment
import com.veltadex.mentor.feature.order.view.helper.MeetCardHelper
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class MessageMeetCardViewHolder(itemView: View, val pageId: Int) : GKViewHolder(itemView) {

    /**
     * Set on each bind and read by the click listener; it is null before the first bind.
     */
    private var meet: Meet? = null

    private var image_view_intro_avatar: ImageView?
    private var text_view_intro_name: TextView?
    private var image_view_intro_edit: ImageView?
    private var text_view_intro_title: TextView?
    private var text_view_intro_work_start: TextView?

    private var displayImageOption: DisplayImageOptions
    /**
     * Built once and attached to itemView on every bind, so clicks always use the current meet
     * field.
     */
    private val gkOnclickListener: GKOnClickListener

    init {
        image_view_intro_avatar = findViewById(R.id.image_view_intro_avatar) as ImageView?
        text_view_intro_name = findViewById(R.id.text_view_intro_name) as TextView?
        image_view_intro_edit = findViewById(R.id.image_view_intro_edit) as ImageView?
        text_view_intro_title = findViewById(R.id.text_view_intro_title) as TextView?
        text_view_intro_work_start = findViewById(R.id.text_view_intro_work_start) as TextView?

        gkOnclickListener = object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                val meet = this@MessageMeetCardViewHolder.meet
                // If the meet is unbound or its mentor flag is null, the click does nothing.
                val isMentor = meet?.getIsMentor() ?: return
                if (isMentor) {
                    val uid = meet.questioner?.uid
                    val isCardExists = meet.questioner?.isCardExists
                    // Without a questioner uid there is no profile to open, so the click is
                    // ignored.
                    if (uid.isNullOrEmpty()) {
                        return
                    }
                    // A null isCardExists is treated like false and only shows the "not yet
                    // edited" toast.
                    if (isCardExists == true) {
                        MentorInfoFragment.newInstance(uid, null, "ask_detail_tutor").show()
                    } else {
                        ToastHelper.showShortToast("该学员暂未编辑资料")
                    }
                } else {
                    // Non-mentors edit their own card, and pageId goes to the editor.
                    MeetCardEditorFragment.newInstance(pageId).show()
                }
            }
        }

        // The avatar options round the image to the configured avatar width, and the head_me
        // drawable is the default.
        val imageWidth = itemView.resources.getDimensionPixelOffset(R.dimen.order_topic_intro_avatar_width)
        val defaultDrawable = ResourcesCompat.getDrawable(itemView.resources, R.drawable.head_me, null)
        displayImageOption = ImageUtil.getRoundDisplayImageOptions(imageWidth, defaultDrawable)
    }


    fun updateView(meet: Meet) {
        this.meet = meet

        // A null mentor flag matches neither branch, so the edit icon keeps the visibility from
        // the row's previous bind.
        when (meet.getIsMentor()) {
            true -> image_view_intro_edit?.visibility = View.GONE
            false -> image_view_intro_edit?.visibility = View.VISIBLE
        }

        itemView.setOnClickListener(gkOnclickListener)

        val meetCard = meet.meetCard

        // A missing meet card sends a null URI to the loader.
        ImageLoader.getInstance().displayImage(meetCard?.avatar, image_view_intro_avatar, displayImageOption)

        updateCardName(meetCard?.name)
        updateCardTitle(meetCard?.title, meetCard?.occupation)
        updateCardWorkStart(meetCard?.startYear)
    }

    private fun updateCardName(name: String?) {
        // The third flag tells MeetCardHelper whether the text is the placeholder rather than real
        // input.
        val result = getContentOrDefault(name, "姓名")
        text_view_intro_name?.run {
            val spannableString = SpannableString(result)
            MeetCardHelper.setForegroundColorSpan(spannableString, result, result, name.isNullOrBlank())
            text = spannableString
        }
    }

    private fun updateCardTitle(title: String?, occupation: String?) {
        text_view_intro_title?.run {
            // Title and occupation each get their own placeholder and blank flag, so either can be
            // missing on its own.
            text = MeetCardHelper.getTitleAndOccupationSpannableString(
                    getContentOrDefault(title, "职位"),
                    title.isNullOrBlank(),
                    getContentOrDefault(occupation, "公司名称"),
                    occupation.isNullOrBlank()
            )
        }
    }

    private fun updateCardWorkStart(startYear: String?) {
        // A startYear of "2015" becomes "2015" followed by the started-work suffix; null or blank
        // gives the category's not-filled placeholder.
        val result = getContentOrDefault(startYear, "工作年份")
        text_view_intro_work_start?.run {
            val spannableString = SpannableString(result)
            MeetCardHelper.setForegroundColorSpan(spannableString, result, result, startYear.isNullOrBlank())
            text = spannableString
        }
    }


    /**
     * Blank or null input yields the category name plus the not-filled suffix. Only the work-year
     * category, matched by exact string, also decorates real content. Every other non-blank value
     * is returned unchanged.
     */
    private fun getContentOrDefault(sourceContent: String?, category: String) = when {
        sourceContent.isNullOrBlank() -> "$category" + "未填写"
        category == "工作年份" -> "$sourceContent" + "年开始工作"
        else -> sourceContent
    }
}
