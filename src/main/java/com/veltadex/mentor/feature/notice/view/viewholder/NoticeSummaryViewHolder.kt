/*
 * Draws one notice summary row and turns a tap into navigation plus a server-side read mark.
 * updateView fills the views, loads a rounded avatar and installs a click listener that captures
 * the bound summary. handleNoticeSummary clears the badge locally, then picks a target screen by
 * redirect type. markRead sends the read update in the background.
 */
package com.veltadex.mentor.feature.notice.view.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.album.view.fragment.MentorAlbumFragment
import com.veltadex.mentor.feature.balance.model.buildWalletUrlWithSa
import com.veltadex.mentor.feature.browser.view.fragment.NewBrowserFragment
import com.veltadex.mentor.feature.collection.view.fragment.CollectListFragment
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.common.model.util.addSaFrom2Url
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.meet.view.fragment.MeetDetailFragment
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.tag.view.fragment.TagMentorFragment
import com.veltadex.mentor.mentorhornv1.Mentorhornv1NetManager
import com.veltadex.mentor.mentorhornv1.api.NOTICEApi
import com.veltadex.mentor.mentorhornv1.model.NoticeSummary
import com.veltadex.mentor.mentorhornv1.model.UpdateNoticeRead
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NoticeSummaryViewHolder(itemView: View) : GKViewHolder(itemView) {

    /**
     * Every lookup is nullable, so a layout lacking an id just skips that part of the binding.
     */
    private val imageViewUnreadCount: ImageView? = itemView.findViewById(R.id.image_view_unread_count)
    private val imageViewMentorAvatar: ImageView? = itemView.findViewById(R.id.image_view_mentor_avatar)
    private val textViewTitle: TextView? = itemView.findViewById(R.id.text_view_title)
    private val textViewDateCreated: TextView? = itemView.findViewById(R.id.text_view_date_created)
    private val textViewContent: TextView? = itemView.findViewById(R.id.text_view_content)
    private val imageViewSplitLine: ImageView? = itemView.findViewById(R.id.image_view_split_line)
    /**
     * The radius is half the avatar size, so a square avatar is drawn as a circle; a 48 px size
     * gives a 24 px radius. The placeholder covers loading, empty URLs and failures.
     */
    private val displayImageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
                .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(R.dimen.notice_summary_mentor_avatar_size) / 2))
            .showImageOnLoading(R.drawable.head_me)
            .showImageForEmptyUri(R.drawable.head_me)
            .showImageOnFail(R.drawable.head_me)
            .cacheInMemory(true)
            .cacheOnDisk(true).build()

    fun updateView(noticeSummary: NoticeSummary?, showSplitLine: Boolean) {
        if (noticeSummary != null) {
            // A null unreadCount counts as 0 and hides the badge; any positive count shows it,
            // without showing the number.
            imageViewUnreadCount?.visibility = if ((noticeSummary.unreadCount ?: 0) > 0) View.VISIBLE else View.GONE
            imageViewMentorAvatar?.let {
                ImageLoader.getInstance().displayImage(noticeSummary.icon, it, displayImageOptions)
            }
            textViewTitle?.text = noticeSummary.title
            textViewDateCreated?.text = noticeSummary.formatTime
            textViewContent?.text = noticeSummary.content
            imageViewSplitLine?.visibility = if (showSplitLine) View.VISIBLE else View.GONE

            // A new listener is set on each bind, so a recycled row acts on the summary bound
            // last.
            itemView.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View?) {
                    handleNoticeSummary(noticeSummary)
                }
            })
        }
    }

    private fun handleNoticeSummary(noticeSummary: NoticeSummary) {
        // Without redirectInfo a tap does nothing. With it, the badge and the local count are
        // cleared before the type check, even when an unknown type or a missing id opens no screen
        // and sends no read mark.
        noticeSummary.redirectInfo?.let {
            noticeSummary.unreadCount = 0
            imageViewUnreadCount?.visibility = View.GONE
            it.targetType?.let { redirectType ->
                when (redirectType) {
                    "meet_message", "meet_detail" -> if (!it.targetId.isNullOrEmpty()) {
                        // The read mark and the screen happen only for a non-empty targetId.
                        markRead(noticeSummary)
                        MeetDetailFragment.newInstance("notice", it.targetId, false, "news_list").show()
                    }
                    "category" -> it.targetId.toIntOrNull()?.let { categoryId ->
                        markRead(noticeSummary)
                        // targetId must parse as an Int; an id such as "abc" gives null, so
                        // nothing is sent or opened.
                        TagMentorFragment.newInstance(categoryId).show()
                    }
                    "self" -> {
                        // No targetId is needed here; the read mark is sent even if viewSelfPage
                        // opens nothing.
                        markRead(noticeSummary)
                        viewSelfPage()
                    }
                    "album" -> {
                        if (!TextUtils.isEmpty(it.targetId)) {
                            markRead(noticeSummary)
                            MentorAlbumFragment.newInstance(it.targetId, null, null).show()
                        }
                    }
                    "url" -> if (!it.targetId.isNullOrEmpty()) {
                        markRead(noticeSummary)
                        // addSaFrom2Url adds the news_list source to the URL before the browser
                        // opens it.
                        BrowserFragment.newInstance(null, addSaFrom2Url(it.targetId, "news_list")).show()
                    }
                    "mentor_detail" -> {
                        if (!TextUtils.isEmpty(it.targetId)) {
                            markRead(noticeSummary)
                            MentorInfoFragment.newInstance(it.targetId).show()
                        }
                    }
                    "wallet" -> {
                        // Wallet and follow targets ignore targetId.
                        markRead(noticeSummary)
                        NewBrowserFragment.newInstance(buildWalletUrlWithSa(), "钱包").show()
                    }
                    "follow" -> {
                        markRead(noticeSummary)
                        CollectListFragment.newInstance().show()
                    }
                    else -> Unit
                }
            }
        }
    }
    private fun markRead(noticeSummary: NoticeSummary){
        // The read update uses the summary's own targetId and targetType, not those of
        // redirectInfo.
        val putNotices = Mentorhornv1NetManager.getInstance().create(NOTICEApi::class.java).putNotices(
                null,
                UpdateNoticeRead().apply {
                    isAllRead = true
                    targetId = noticeSummary.targetId
                    targetType = noticeSummary.targetType
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        putNotices.subscribe({
        }, SimpleGKErrorHandler(itemView.context))
    }
    private fun viewSelfPage(){
        // Opens the user's own info page only for a valid account with a non-empty uid.
        if(AccountHelper.getInstance().isAccountValid){
            val uid = AccountHelper.getInstance().accountDetail.uid
            if(!TextUtils.isEmpty(uid)){
                MentorInfoFragment.newInstance(uid).show()
            }
        }
    }
}
