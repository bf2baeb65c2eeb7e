package com.veltadex.mentor.feature.maskedball.view.helper

import android.view.View
import android.widget.ImageView
import com.veltadex.mentor.R
import com.veltadex.mentor.app.page.event.model.FeedbackEvent
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.rx.action.DefaultErrorAction
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.maskedball.view.dialog.MaskedBallFeedBackDialog
import com.veltadex.mentor.util.ShareHelper

/**
 * The menu of the party pages: the title bar's menu button shares the topic (its title,
 * category and topic id as the code that opens it); a FeedbackEvent for the page opens the
 * feedback questionnaire dialog.
 */
class MaskedBallMenuHelper(private val fragment: FDFragment, tag: String) {

    /** The page's name, as the dialog's tag. */
    private val dialogTag = "$tag-feedback"

    private var topicId: String? = null
    private var title: String? = null
    private var category: String? = null

    fun initSubscription() {
        fragment.addSubscription(fragment.bindFragment(GKEventBus.createObservable(FeedbackEvent::class.java))
                .filter { it.pageId == fragment.pageId }
                .subscribe({ MaskedBallFeedBackDialog.newInstance().show(fragment.childFragmentManager, dialogTag) }, DefaultErrorAction()))
    }

    fun updateMenu(topicId: String?, applicationId: String?, questionId: String?, title: String?,
                   category: String?, type: String?) {
        this.topicId = topicId
        this.title = title
        this.category = category
        fragment.findViewById<ImageView>(R.id.image_view_action)?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                share()
            }
        })
    }

    private fun share() {
        val activity = fragment.activity ?: return
        val text = activity.getString(R.string.masked_ball_share_text, title.orEmpty(), category.orEmpty(), topicId.orEmpty())
        ShareHelper().share(activity, text, null, null, 0)
    }
}
