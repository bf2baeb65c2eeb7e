/*
 * Binds the mentor profile header row: avatar, nickname, real name, an occupation/title line, a
 * city line and a wrapping set of tag chips. The constructor looks up each child view once (any
 * may be null if the layout lacks it) and attaches one tag adapter to the RecyclerView. updateView
 * then rebinds everything from a single Mentor, which may be null, through the private update
 * helpers. Nickname and name read the shared AccountHelper singleton, and the edit icon opens
 * EditBasicInfoFragment for the bound mentor.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.me.view.adapter.BasicInfoProfessionalFieldTagAdapter
import com.veltadex.mentor.feature.me.view.fragment.EditBasicInfoFragment
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.TagChild
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class BasicInfoViewHolder(
    itemView: View
) : GKViewHolder(itemView) {
    private val imageViewEdit: ImageView? = itemView.findViewById(R.id.image_view_edit)
    private val imageViewAvatar: ImageView? = itemView.findViewById(R.id.image_view_avatar)
    private val textViewNickname: TextView? = itemView.findViewById(R.id.text_view_nickname)
    private val flexboxLayoutName: FlexboxLayout? = itemView.findViewById(R.id.fbl_name)
    private val textViewName: TextView? = itemView.findViewById(R.id.text_view_name)
    private val textViewOccupation: TextView? = itemView.findViewById(R.id.text_view_occupation)
    private val textViewCity: TextView? = itemView.findViewById(R.id.text_view_city)
    private val tagRecyclerView: RecyclerView? = itemView.findViewById(R.id.recycler_view_professional_field)
    /**
     * Corner radius is half the avatar width dimension, so a square avatar is drawn as a circle; a
     * 120px width gives a 60px radius. Loading, empty URI and failure all show the upload_avatar
     * placeholder, and loaded bitmaps are cached in memory and on disk with EXIF orientation
     * applied.
     */
    private val displayImageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
        .displayer(
            RoundedBitmapDisplayer(
                itemView.resources
                    .getDimensionPixelSize(R.dimen.edit_information_avatar_width) / 2
            )
        )
        .showImageOnLoading(R.drawable.upload_avatar)
        .showImageForEmptyUri(R.drawable.upload_avatar)
        .showImageOnFail(R.drawable.upload_avatar)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build()

    /**
     * Created once in init and reused for every bind; updateTagRecyclerView only hands it a new
     * list.
     */
    private var basicInfoProfessionalFieldTagAdapter: BasicInfoProfessionalFieldTagAdapter? = null

    /**
     * A row-direction FlexboxLayoutManager with wrapping lays tags left to right from the start
     * edge and breaks onto new lines. Nested scrolling is off so the tags do not scroll separately
     * inside the outer list, and fixed size is false because the tag count changes the view's
     * height.
     */
    init {
        tagRecyclerView?.setHasFixedSize(false)
        val layoutManager = FlexboxLayoutManager(tagRecyclerView?.context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }
        tagRecyclerView?.layoutManager = layoutManager
        tagRecyclerView?.isNestedScrollingEnabled = false
        basicInfoProfessionalFieldTagAdapter = BasicInfoProfessionalFieldTagAdapter()
        tagRecyclerView?.adapter = basicInfoProfessionalFieldTagAdapter
    }

    fun updateView(mentor: Mentor?) {
        // The listener is replaced on each bind so the click uses the mentor of the latest bind;
        // with a null mentor the click does nothing.
        imageViewEdit?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                mentor?.let {
                    EditBasicInfoFragment.newInstance(it).show()
                }
            }
        })
        val avatar = mentor?.avatar
        imageViewAvatar?.let { imageView ->
            if (avatar.isNullOrEmpty()) {
                imageView.setImageDrawable(itemView.context.getDrawable(R.drawable.upload_avatar))
            } else {
                ImageLoader.getInstance().displayImage(avatar, imageView, displayImageOptions)
            }
        }
        updateNickName(mentor)
        updateName(mentor)
        updateBasicInfo(mentor)
        updateTagRecyclerView(mentor)
    }

    /**
     * The occupation line is hidden only when occupation and title are both blank. With both
     * present it reads "title | occupation", e.g. title "Engineer" and occupation "Backend" give
     * "Engineer | Backend"; with one present it shows that one alone. The city line appears only
     * when city is non-blank and is formatted as "city·location".
     */
    private fun updateBasicInfo(mentor: Mentor?) {
        val province = mentor?.occupation
        val city = mentor?.title
        if (province.isNullOrBlank() && city.isNullOrBlank()) {
            textViewOccupation?.visibility = View.GONE
        } else {
            textViewOccupation?.visibility = View.VISIBLE
            if (!province.isNullOrBlank() && !city.isNullOrBlank()) {
                textViewOccupation?.text = String.format("%s | %s", mentor?.title, mentor?.occupation)
            } else {
                if (!province.isNullOrBlank()) {
                    textViewOccupation?.text = mentor?.occupation
                } else {
                    textViewOccupation?.text = mentor?.title
                }
            }
        }
        val location = mentor?.city
        if (location.isNullOrBlank()) {
            textViewCity?.visibility = View.GONE
        } else {
            textViewCity?.visibility = View.VISIBLE
            textViewCity?.text = String.format("%s·%s", mentor?.city, mentor?.location)
        }
    }

    private fun updateNickName(mentor: Mentor?) {
        // A null mentor or null nickname falls back to the logged-in account's name; a non-null
        // empty nickname is shown as empty text.
        if (mentor?.nickname == null) {
            if (textViewNickname != null) {
                val accountHelper = AccountHelper.getInstance()
                textViewNickname.text = accountHelper.accountDetail.name
            }
        } else {
            textViewNickname?.text = mentor.nickname
        }
    }

    private fun updateName(mentor: Mentor?) {
        // The name row depends on whether the current account is a mentor, not on the bound
        // mentor; when shown it displays the bound mentor's name.
        val accountHelper = AccountHelper.getInstance()
        if (accountHelper.isMentor) {
            flexboxLayoutName?.visibility = View.VISIBLE
            textViewName?.text = mentor?.name
        } else {
            flexboxLayoutName?.visibility = View.GONE
        }
    }

    private fun updateTagRecyclerView(mentor: Mentor?) {
        val tagListFromServer: List<TagChild>? = mentor?.tags
        // With null or empty tags the list is only hidden and the adapter keeps its previous list.
        if (tagListFromServer.isNullOrEmpty()) {
            tagRecyclerView?.visibility = View.GONE
        } else {
            tagRecyclerView?.visibility = View.VISIBLE
            basicInfoProfessionalFieldTagAdapter?.setTagList(tagListFromServer)
        }
    }
}
