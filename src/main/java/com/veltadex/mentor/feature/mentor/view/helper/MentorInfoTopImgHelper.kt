/*
 * Fills the header at the top of the mentor info page from the data helper's mentor. When the
 * mentor has a first image, it goes into the top-cropped card view and the avatar is hidden.
 * Otherwise a blurred copy of the avatar becomes the background and the avatar is shown round and
 * clickable, or a bundled drawable is used when there is no avatar URL. The name and tier badge
 * are set in both cases. initView must run first to find the views; updateView can then run on
 * each data change, and clearView drops the view references.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.common.view.helper.FDFragmentHelper
import com.veltadex.mentor.common.view.util.ResUtil
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.image.view.fragment.ImageViewerFragment
import com.veltadex.mentor.feature.mentor.controller.helper.ImageBlurHelper
import com.veltadex.mentor.feature.mentor.controller.helper.MentorUtils
import com.veltadex.mentor.feature.mentor.view.customview.TopCropImageView
import com.veltadex.mentor.feature.mentor.view.datahelper.MentorInfoDataHelper
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class MentorInfoTopImgHelper(fdFragment: FDFragment, private val dataHelper: MentorInfoDataHelper) :
        FDFragmentHelper(fdFragment) {

    /**
     * Reassigned on each updateView to match whichever image is being loaded.
     */
    private var displayOption: DisplayImageOptions? = null
    private var image_view_card_image: TopCropImageView? = null
    private var view_avatar_background: View? = null
    private var image_view_avatar: ImageView? = null
    private var text_view_nickname: TextView? = null
    private var image_view_rang: ImageView? = null

    /**
     * Avatar width in pixels, passed to ImageUtil when the round avatar options are built.
     */
    private val avatarWidth: Int
    

    init {
        avatarWidth = fdFragment.resources.getDimensionPixelOffset(R.dimen.mentor_info_avatar_width)
    }

    fun initView() {
        // top_img_layout is used without a null check, so initView expects the header to be in the
        // inflated layout.
        val top_img_layout = getFDFragment().findViewById<ConstraintLayout>(R.id.cl_top_img)
        image_view_card_image = top_img_layout.findViewById(R.id.image_view_card_image)
        view_avatar_background = top_img_layout.findViewById(R.id.view_avatar_background)
        image_view_avatar = top_img_layout.findViewById(R.id.image_view_avatar)
        text_view_nickname = top_img_layout.findViewById(R.id.text_view_nickname)
        image_view_rang = top_img_layout.findViewById(R.id.image_view_rang)
    }

    fun updateView() {
        // 设置背景图片
        val backgroundUrl = dataHelper.mentor?.images?.firstOrNull()

        // A null mentor, an empty image list and an empty first URL all take this avatar branch.
        if (backgroundUrl.isNullOrEmpty()) {
            // 无背景图片 显示默认虚化图片和头像
            view_avatar_background?.visibility = View.VISIBLE
            image_view_avatar?.visibility = View.VISIBLE

            val uri = dataHelper.mentor?.avatar
            if (uri.isNullOrEmpty()) {
                // 无URL 加载缺省头像
                activity?.let {
                    // Nothing is drawn when the helper has no activity.
                    image_view_avatar?.setImageDrawable(ResUtil.getDrawable(it, R.drawable.head_me))
                }

            } else {
                // 设置虚化背景图片
                image_view_card_image?.let {
                    // The same avatar URL feeds both the blurred background and the round avatar.
                    ImageBlurHelper.getInstance().setBlurredBackground(uri, it)
                }
                // 设置圆形图片
                image_view_avatar?.let { imageView ->

                    displayOption = ImageUtil.getRoundDisplayImageOptionsLocal(avatarWidth)
                    val imageLoader = ImageLoader.getInstance()
                    imageLoader.displayImage(uri, imageView, displayOption)

                    // Only an avatar loaded from a URL gets a listener here, and that listener
                    // captures this uri for the image viewer.
                    imageView.setOnClickListener(object : GKOnClickListener() {
                        override fun onClick(v: Int, view: View?) {
                            ImageViewerFragment.newInstanceForAvatar(uri).show()
                        }
                    })





                }
            }



        } else {
            // 有背景图片就显示背景图片
            view_avatar_background?.visibility = View.INVISIBLE
            // INVISIBLE keeps the views' space in the layout, unlike GONE.
            image_view_avatar?.visibility = View.INVISIBLE

            // Replaces any round options left over from an earlier avatar load.
            displayOption = ImageUtil.getDefaultDisplayImageOptions(null)
            val imageLoader = ImageLoader.getInstance()
            image_view_card_image?.let {
                imageLoader.displayImage(backgroundUrl, it, displayOption)
            }
        }
        // 设置姓名
        text_view_nickname?.text = dataHelper.mentor?.name ?: ""
        // 设置星级
        MentorUtils.getMentorTierDrawable(dataHelper.mentor?.tier)?.let { res ->
            activity?.let { context ->
                image_view_rang?.setImageDrawable(ResUtil.getDrawable(context, res))
            }
        }




    }

    /**
     * Only the view references are dropped. A later updateView touches no views, because every
     * view access is null-safe.
     */
    fun clearView() {

        image_view_card_image = null
        view_avatar_background = null
        image_view_avatar = null
        text_view_nickname = null
        image_view_rang = null
    }

}
