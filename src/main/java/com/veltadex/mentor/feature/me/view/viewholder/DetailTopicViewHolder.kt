/*
 * Shows a mentor's topic section: a title, an add button, and a nested list of topics. The list
 * adapter reads from a shared data helper, so binding means swapping the helper's list and then
 * refreshing the adapter. The add button opens a topic-editing fragment that is handed the
 * mentor's current topics.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.view.adapter.DetailTopicListAdapter
import com.veltadex.mentor.feature.me.view.fragment.EditTopicFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.Topic

class DetailTopicViewHolder(itemView: View, val saAppViewScreenHelper: SaAppViewScreenHelper) : GKViewHolder(itemView) {
    private val textViewDetailInfoTitle = itemView.findViewById<TextView?>(R.id.text_view_detail_info_title)
    private val contentRecyclerView = itemView.findViewById<RecyclerView?>(R.id.recycler_view_content)
    private val imageViewSpliteLine = itemView.findViewById<ImageView?>(R.id.image_view_split_line)
    private val textViewAdd: TextView? = itemView.findViewById(R.id.text_view_add)
    private val dataHelper = DataListDataHelper<Topic>()

    /**
     * Built on dataHelper, so the adapter shows whatever list was last put into the helper.
     */
    private var detailTopicListAdapter: DetailTopicListAdapter? =
            DetailTopicListAdapter(dataHelper, saAppViewScreenHelper = saAppViewScreenHelper)

    init {
        // Nested scrolling is off, so the outer scroller moves this section as one block.
        contentRecyclerView?.isNestedScrollingEnabled = false
        contentRecyclerView?.adapter = detailTopicListAdapter
    }

    /**
     * addText becomes the add button's label, and the button is shown whether or not any topics
     * exist.
     */
    fun updateView(detailInfoTitle: String?, mentor: Mentor?,addText:String?) {
        textViewDetailInfoTitle?.text = detailInfoTitle
        textViewAdd?.visibility = View.VISIBLE
        textViewAdd?.text=addText
        // A null mentor or a null or empty topics list hides the list but keeps the add button, so
        // a first topic can still be added.
        if (mentor?.topics.isNullOrEmpty()) {
            imageViewSpliteLine?.visibility = View.GONE
            contentRecyclerView?.visibility = View.GONE
        } else {
            imageViewSpliteLine?.visibility = View.GONE
            contentRecyclerView?.visibility = View.VISIBLE
            // The helper now holds a reference to the mentor's topic list, and the adapter is told
            // to redraw from it.
            dataHelper.dataList = mentor?.topics
            detailTopicListAdapter?.notifyDataSetChangedManual()
        }
        // The listener is set on every bind so that it captures the mentor from this call, not
        // from an earlier binding of the recycled view.
        textViewAdd?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                // mentor?.topics may be null, and it is passed on to the fragment as it is.
                val fragment = EditTopicFragment.newInstance(mentor?.topics)
                fragment.show()
            }
        })
    }
}
