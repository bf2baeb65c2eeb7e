/*
 * Binds the mentor's self-introduction text and images into a read-only section and defines
 * bindTextAndImages, which the achievement section uses too. The checkbox is hidden once in init
 * and its hook does nothing; the add button opens the introduction editor with the current text
 * and images.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.feature.me.view.adapter.ImageViewPictureAdapter
import com.veltadex.mentor.feature.me.view.fragment.EditIntroductionFragment
import com.veltadex.mentor.mentorv1.model.Mentor

/**
 * The self-introduction section: its text and pictures, read-only; "add" opens the editor. The
 * introduction is always public, so there is no checkbox.
 */
class DetailIntroductionViewHolder(itemView: View, pageId: Int) : BaseDetailInfoViewHolder(itemView) {

    private val textViewContent: TextView? = itemView.findViewById(R.id.text_view_content)

    private val imageAdapter = ImageViewPictureAdapter(false, null, pageId)

    init {
        contentRecyclerView?.isNestedScrollingEnabled = false
        contentRecyclerView?.adapter = imageAdapter
        checkBoxPublic?.visibility = View.GONE
    }

    override fun updateAdapterAndCheckBox(mentor: Mentor?, addText: String?) {
        bindTextAndImages(textViewContent, imageViewSpliteLine, contentRecyclerView, imageAdapter,
                mentor?.introduction, mentor?.introductionImages)
    }

    override fun textViewAddClick(mentor: Mentor?) {
        EditIntroductionFragment.newInstance(mentor?.introduction, mentor?.introductionImages).show()
    }

    override fun checkedChanged(isChecked: Boolean) {
    }
}

/**
 * Shows [text] and [images] of a text-with-pictures section; the parts that are empty are hidden.
 */
internal fun bindTextAndImages(textView: TextView?, splitLine: View?, recyclerView: View?,
                               adapter: ImageViewPictureAdapter, text: String?, images: List<String>?) {
    // Each part is shown or hidden on its own, and the split line stays while either has content;
    // for example, text with a null image list shows the text and the line but hides the list.
    textView?.text = text
    textView?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    splitLine?.visibility = if (text.isNullOrEmpty() && images.isNullOrEmpty()) View.GONE else View.VISIBLE
    recyclerView?.visibility = if (images.isNullOrEmpty()) View.GONE else View.VISIBLE
    // The adapter gets the list even when the list view is hidden, so it matches the bound mentor.
    adapter.setImageList(images)
    adapter.notifyDataSetChangedManual()
}
