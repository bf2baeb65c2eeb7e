/*
 * Shows a mentor card the user sent, using the sent-card layout. onFindViewById fills the view
 * fields, which stay null until then. onSetUpView then draws the sender avatar through
 * CustomUserProfileProvider and fills the photo, name, title and tags from the card
 * NewMessageHelper extracts. Tapping the card opens the mentor's profile but records nothing
 * beforehand.
 */
package com.veltadex.mentor.feature.customerservice.view.viewholder

import android.content.Context
import android.view.View
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.feature.customerservice.model.MentorCard
import com.veltadex.mentor.feature.customerservice.model.NewArticle
import com.veltadex.mentor.feature.customerservice.model.helper.NewMessageHelper
import com.veltadex.mentor.feature.customerservice.view.util.CustomUserProfileProvider
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class ChatRowSentMentorCard : ChatRow {

    private var articlesContainer: LinearLayout? = null
    private var constrainLayoutMentorCard: View? = null
    private var imageViewAvatarNew: ImageView? = null
    private var imageViewAvatar: ImageView? = null
    private var textViewName: TextView? = null
    private var textViewTitle: TextView? = null
    private var textViewTags: TextView? = null

    /**
     * Created during construction from the View's resources. Half the avatar dimension as radius
     * gives a round photo, and head_me stands in while loading, for an empty URL, and on failure.
     */
    private val displayImageOptions = DisplayImageOptions.Builder()
            .displayer(RoundedBitmapDisplayer(resources
                    .getDimensionPixelSize(R.dimen.customer_service_avatar_size) / 2))
            .showImageOnLoading(R.drawable.head_me)
            .showImageForEmptyUri(R.drawable.head_me)
            .showImageOnFail(R.drawable.head_me)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build()

    init {
        // Repeated on every row construction; each call installs the same shared provider object.
        UIProvider.getInstance().setUserProfileProvider(CustomUserProfileProvider)
    }

    constructor(context: Context, message: Message, position: Int, adapter: BaseAdapter)
            : super(context, message, position, adapter)

    override fun onInflatView() {
        inflater.inflate(R.layout.item_chat_row_sent_mentor_card, this)
    }

    override fun onFindViewById() {
        articlesContainer = findViewById(R.id.articlesContainer)
        constrainLayoutMentorCard = findViewById(R.id.constrain_layout_mentor_card)
        imageViewAvatarNew = findViewById(R.id.iv_userhead_new)
        imageViewAvatar = findViewById(R.id.image_view_avatar)
        textViewName = findViewById(R.id.text_view_name)
        textViewTitle = findViewById(R.id.text_view_title)
        textViewTags = findViewById(R.id.text_view_tags)
    }

    override fun onSetUpView() {
        // Hides the base row's own avatar, nick and article views so that only the card layout
        // shows. The sender avatar goes into imageViewAvatarNew instead.
        userAvatarView?.visibility = View.GONE
        usernickView?.visibility = View.GONE
        articlesContainer?.visibility = View.GONE
        CustomUserProfileProvider.setNickAndAvatar(null, message, imageViewAvatarNew, null)

        // Can be null. All reads below use safe calls, so the card then shows null text and the
        // head_me placeholder.
        val newArticle = NewMessageHelper.getNewArticleWithMentorCard(message)

        imageViewAvatar?.run {
            ImageLoader.getInstance().displayImage(newArticle?.extraData?.avatar, this, displayImageOptions)
        }
        textViewName?.text = newArticle?.extraData?.name
        textViewTitle?.text = newArticle?.run {
            generateTitle(this)
        }
        textViewTags?.text = newArticle?.extraData?.tags

        constrainLayoutMentorCard?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                val mentorId = newArticle?.extraData?.mentorId
                // A null or empty id makes the tap do nothing.
                if (!mentorId.isNullOrEmpty()) {
                    // Passes only the mentor id, with no source or recommendation binding.
                    MentorInfoFragment.newInstance(mentorId).show()
                }
            }
        })
    }

    /**
     * Joins non-empty title and company with " | ". For example, "Coach" with "Studio" gives
     * "Coach | Studio", and an empty title gives "Studio". Both empty give an empty string, and
     * null extraData gives null.
     */
    private fun generateTitle(newArticle: NewArticle<MentorCard>?): String? {
        return newArticle?.extraData?.run {
            val buffer = StringBuffer()
            if (!title.isNullOrEmpty()) {
                buffer.append(title)
            }
            if (!company.isNullOrEmpty()) {
                if (buffer.isNotEmpty()) {
                    buffer.append(" | ")
                }
                buffer.append(company)
            }
            buffer.toString()
        }
    }

    /**
     * Left empty; interaction is handled by the click listener on constrainLayoutMentorCard.
     */
    override fun onUpdateView() {
    }

    override fun onBubbleClick() {
    }

}
