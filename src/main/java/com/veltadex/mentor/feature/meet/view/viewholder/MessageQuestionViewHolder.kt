/*
 * Binds one question message of a meet into a chat row: a heading with the question's rank, the
 * question text, an optional picture grid and a copy button. updateView stores the message in a
 * field. The copy listener is set once in init and reads that field on each click, so the holder
 * must be bound before the button does anything useful. The picture adapter is created once per
 * holder and is given new pictures on each bind.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.order.view.adapter.OrderDetailPictureAdapter
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.Message

class MessageQuestionViewHolder(view: View) : GKViewHolder(view) {

    private val text_view_question_num: TextView? = itemView.findViewById(R.id.text_view_question_num)
    private val text_view_copy: TextView? = itemView.findViewById(R.id.text_view_copy)
    private val text_view_question_content: TextView? = itemView.findViewById(R.id.text_view_question_content)
    private val recycler_view_picture_view: RecyclerView? = itemView.findViewById(R.id.recycler_view_picture_view)
    private val adapter = OrderDetailPictureAdapter()

    private var message: Message? = null

    /**
     * The listener reads message when it is clicked, so after the holder is rebound it copies the
     * content of the latest bound message.
     */
    init {
        text_view_copy?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                MessageInitialViewHolder.copy2Clipboard(itemView.context, message?.content)
            }
        })
    }

    fun updateView(meet: Meet, message: Message) {
        this.message = message
        text_view_question_num?.text = "◆  第${transNumber2Chinese(message.questionRank)}次提问"

        // The copy button shows when isMentor is false or null, and is hidden only when it is
        // true.
        text_view_copy?.visibility = if (meet.isMentor != true) View.VISIBLE else View.GONE

        text_view_question_content?.text = message.content

        // A null or empty picture list hides the grid. Otherwise the same adapter is attached
        // again and refilled.
        if (message.picture.isNullOrEmpty()) {
            recycler_view_picture_view?.visibility = View.GONE
        } else {
            recycler_view_picture_view?.visibility = View.VISIBLE
            recycler_view_picture_view?.adapter = adapter
            adapter.setPictures(message.picture)
        }
    }

    private fun transNumber2Chinese(number: Int?): String? {
        return when (number) {
            2 -> "二"
            3 -> "三"
            else -> null
        }
    }
}
