/*
 * Shows the mentor's supplementary images in a read-only list and wires the add button to the
 * supplement editor. Unlike the text-with-pictures sections, it extends GKViewHolder directly and
 * has no text or checkbox; updateView sets both the list and the click listener on every call.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.view.adapter.ImageViewPictureAdapter
import com.veltadex.mentor.feature.me.view.fragment.EditSupplementFragment
import com.veltadex.mentor.mentorv1.model.Mentor

/**
 * The supplementary pictures (certificates and the like), read-only; "add" opens their editor.
 */
class DetailSupplementViewHolder(itemView: View, pageId: Int) : GKViewHolder(itemView) {

    private val recyclerViewContent: RecyclerView? = itemView.findViewById(R.id.recycler_view_content)

    private val textViewAdd: TextView? = itemView.findViewById(R.id.text_view_add)

    private val imageAdapter = ImageViewPictureAdapter(false, null, pageId)

    init {
        recyclerViewContent?.isNestedScrollingEnabled = false
        recyclerViewContent?.adapter = imageAdapter
    }

    fun updateView(mentor: Mentor?) {
        val images = mentor?.extraImages
        // A null or empty list hides the list view; the adapter still receives it.
        recyclerViewContent?.visibility = if (images.isNullOrEmpty()) View.GONE else View.VISIBLE
        imageAdapter.setImageList(images)
        imageAdapter.notifyDataSetChangedManual()
        // Replaced on each update so the editor opens with the images of the latest bound mentor.
        textViewAdd?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View) {
                EditSupplementFragment.newInstance(mentor?.extraImages).show()
            }
        })
    }
}
