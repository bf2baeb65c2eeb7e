/*
 * Renders the opening message of a meet: a title line, the question text, optional attached
 * pictures, the related topic title and the price. The title and copy button depend on the meet
 * type and the mentor flag. The copy listener is set up once at construction and reads the message
 * stored by the latest updateView. It then hands that text to the static clipboard helper.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.order.view.adapter.OrderDetailPictureAdapter
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.Message

class MessageInitialViewHolder(view: View) : GKViewHolder(view) {

    /**
     * Holds the message from the most recent bind; it stays null until updateView runs, so an
     * earlier copy tap copies null content.
     */
    private var message: Message? = null

    private var text_view_question_num: TextView?
    private var text_view_copy: TextView?
    private var text_view_question_content: TextView?
    private var recycler_view_picture_view: RecyclerView?

    private var adapter = OrderDetailPictureAdapter()

    private var text_view_price: TextView?
    private var text_view_topic_title_belong: TextView?

    init {
        text_view_question_num = findViewById(R.id.text_view_question_num) as TextView?
        text_view_copy = findViewById(R.id.text_view_copy) as TextView?
        text_view_question_content = findViewById(R.id.text_view_question_content) as TextView?
        recycler_view_picture_view = findViewById(R.id.recycler_view_picture_view) as RecyclerView?

        text_view_price = findViewById(R.id.text_view_price) as TextView?
        text_view_topic_title_belong = findViewById(R.id.text_view_topic_title_belong) as TextView?

        text_view_copy?.setOnClickListener(object : GKOnClickListener() {
            // The listener reads the message field at click time, so it copies whatever message
            // was bound last.
            override fun onClick(viewId: Int, view: View) {
                copy2Clipboard(itemView.context, message?.content)
            }
        })
    }

    fun updateView(meet: Meet, message: Message) {
        this.message = message

        updateTitle(meet)
        updateCopyButton(meet)

        text_view_question_content?.text = message.content
        // A null picture list and an empty one are both treated as having no pictures, and the
        // list is hidden.
        if (message.picture == null || message.picture.isEmpty()) {
            // no picture
            recycler_view_picture_view?.visibility = View.GONE
        } else {
            // show picture
            recycler_view_picture_view?.visibility = View.VISIBLE
            // The adapter is reattached before new pictures are set, so the list shows the current
            // message even after the view was recycled.
            recycler_view_picture_view?.adapter = adapter
            adapter.setPictures(message.picture)
        }

        // 话题关联
        val topicTitle = meet.topic?.title
        // The topic line is hidden when the meet has no topic, the topic has no title, or the
        // title is empty.
        if (topicTitle == null || topicTitle.isEmpty()) {
            text_view_topic_title_belong?.visibility = View.GONE
        } else {
            text_view_topic_title_belong?.visibility = View.VISIBLE
            text_view_topic_title_belong?.text = topicTitle
        }

        // price
        text_view_price?.text = "¥" + PriceUtils.formatPrice(meet.getPrice())
    }


    /**
     * The checks run in order, so a "question" meet shows the highlighted label even for a mentor.
     * Otherwise a non-mentor sees the plain description label, and a mentor sees no title.
     */
    private fun updateTitle(meet: Meet) {
        text_view_question_num?.run {
            when {
                meet.getMeetType() == "question" -> {
                    visibility = View.VISIBLE
                    text = "◆  " + "第一次提问"
                    setTextColor(Color.parseColor("#f85f48"))
                }
                // A null mentor flag also fails the != true test, so unknown users are treated as
                // non-mentors here.
                meet.getIsMentor() != true -> {
                    visibility = View.VISIBLE
                    text = "问题描述"
                    setTextColor(Color.parseColor("#222222"))
                }
                else -> visibility = View.GONE
            }
        }
    }

    private fun updateCopyButton(meet: Meet) {
        text_view_copy?.run {
            // Only non-mentors see the copy button; a null mentor flag counts as non-mentor.
            visibility = if (meet.getIsMentor() != true) View.VISIBLE else View.GONE
        }
    }


    companion object {

        /**
         * Does nothing when the context is null or the clipboard service is unavailable. The
         * success toast appears only after the clip has been set.
         */
        fun copy2Clipboard(context: Context?, content: String?) {
            context?.run {
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.run {
                    setPrimaryClip(ClipData.newPlainText(null, content))
                    ToastHelper.showShortToast("复制成功")
                }
            }
        }
    }
}
