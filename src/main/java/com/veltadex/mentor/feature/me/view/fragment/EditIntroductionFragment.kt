/*
 * Edits the introduction text and images through IntroductionAndAchievementBaseFragment, with its
 * own word limit from resources. newInstance passes the current text and images as base arguments.
 * setUpdateMentor writes the edited text and images into UpdateMentor, and postUpdateEvent
 * broadcasts the values the server returned.
 */
package com.veltadex.mentor.feature.me.view.fragment

import android.os.Bundle
import android.view.View

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.model.event.IntroductionEditedEvent
import com.veltadex.mentor.mentorv2.model.Mentor
import com.veltadex.mentor.mentorv2.model.UpdateMentor

class EditIntroductionFragment : IntroductionAndAchievementBaseFragment() {

    companion object {
        fun newInstance(introduction: String? = null, images: List<String>? = null): EditIntroductionFragment {
            val editIntroductionFragment = EditIntroductionFragment()
            editIntroductionFragment.arguments = getBaseArguments(introduction, images)
            return editIntroductionFragment
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        maxWordCount = resources.getInteger(R.integer.max_introduction_word_count)
        // Taken from the account's isMentor flag, so it is true only for mentor accounts.
        checkEditedText = AccountHelper.getInstance().isMentor
        sa()
    }

    private fun sa() {
        SA_APP_VIEW_SCREEN_HELPER.viewScene = "编辑自述"
        SA_APP_VIEW_SCREEN_HELPER.track()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setTitle("编辑自述")
        // No example dialog on this screen, unlike the achievement editor.
        exampleButton?.visibility = View.GONE
        contentTitleView?.text = "自述"
        contentView?.hint = getString(R.string.edit_introduction_hint)
    }

    override fun setUpdateMentor(updateMentor: UpdateMentor, imageList: List<String>?) {
        updateMentor.introduction = contentView?.text?.toString()
        // A null image list becomes an empty list.
        updateMentor.introductionImages = imageList ?: ArrayList()
    }

    override fun postUpdateEvent(mentor: Mentor) {
        GKEventBus.post(IntroductionEditedEvent(mentor.introduction, mentor.introductionImages))
    }

}
