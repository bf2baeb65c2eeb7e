/*
 * Edits the achievement text and images of a mentor's extra profile on top of
 * IntroductionAndAchievementBaseFragment. newInstance passes the text and images as base arguments
 * and, when present, the whole review as JSON. initData reads that JSON back so that
 * setUpdateMentor can resend the industry, industry time and project experiences beside the new
 * achievement. After a save, postUpdateEvent broadcasts the achievement and images the server
 * returned.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.event.AchievementEditedEvent
import com.veltadex.mentor.feature.me.view.dialogfragment.AchievementExampleDialogFrgment
import com.veltadex.mentor.mentorv2.model.CreateMentorEX
import com.veltadex.mentor.mentorv2.model.Mentor
import com.veltadex.mentor.mentorv2.model.MentorExReview
import com.veltadex.mentor.mentorv2.model.UpdateMentor

class EditAchievementFragment : IntroductionAndAchievementBaseFragment() {

    companion object {
        private const val PARAM_EX = "param_ex"

        /**
         * Takes the mentorv1 MentorExReview; Gson matches fields by name, so the JSON written here
         * is later parsed as the mentorv2 MentorExReview in initData.
         */
        fun newInstance(mentorExReview: com.veltadex.mentor.mentorv1.model.MentorExReview?): EditAchievementFragment {
            val editAchievementFragment = EditAchievementFragment()
            val arguments = getBaseArguments(mentorExReview?.achievement, mentorExReview?.achievementImages)
            if (mentorExReview != null) {
                arguments.putString(PARAM_EX, Gson().toJson(mentorExReview))
            }
            editAchievementFragment.arguments = arguments
            return editAchievementFragment
        }
    }

    /**
     * Null when newInstance got no review; setUpdateMentor then fills only the achievement fields.
     */
    private var mentorExReview: MentorExReview? = null

    /**
     * Fixed to false here, whereas EditIntroductionFragment sets it from the account's mentor
     * flag.
     */
    override var checkEditedText: Boolean = false


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        maxWordCount = resources.getInteger(R.integer.max_achievement_word_count)
        arguments?.let {
            it.getString(PARAM_EX)?.let {
                mentorExReview = Gson().fromJson(it, MentorExReview::class.java)
            }
        }
        sa()
    }

    private fun sa() {
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "编辑专业成就"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("编辑专业成就")
        exampleButton?.visibility = View.VISIBLE
        exampleButton?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                AchievementExampleDialogFrgment.newInstance().show()
            }
        })

        contentTitleView?.text = "专业成就"
        contentView?.hint = getString(R.string.edit_achievement_hint)

    }

    override fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?) {
        val mentorEx = CreateMentorEX()
        // A new CreateMentorEX replaces the whole mentorEx, so any field not copied here is left
        // unset in the update.
        mentorExReview?.let {
            mentorEx.industry = it.industry
            mentorEx.industryTime = it.industryTime
            mentorEx.projectExperiences = it.projectExperiences
        }
        mentorEx.achievement = contentView?.text?.toString()
        // A null image list is sent as an empty list.
        mentorEx.achievementImages = imageList ?: ArrayList()
        updateMentor.mentorEx = mentorEx
    }

    override fun postUpdateEvent(mentor: Mentor) {
        val mentorEx = mentor.mentorEx
        GKEventBus.post(AchievementEditedEvent(mentorEx?.achievement, mentorEx?.achievementImages))

    }

}
