/*
 * Full-screen fragment that pages through a list of image addresses, opening at a given index.
 * Callers build it through the factory methods, which store the list and index in the arguments;
 * initData reads them back and initView hands them to the pager adapter together with pageId. A
 * BackFragmentEvent carrying the same pageId closes the fragment.
 */
package com.veltadex.mentor.feature.image.view.fragment

import android.os.Bundle

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.fragment.FDFragment
import com.veltadex.mentor.feature.image.model.event.BackFragmentEvent
import com.veltadex.mentor.feature.image.view.adapter.ImageViewerPagerAdapter
import com.veltadex.mentor.feature.image.view.customview.HackProblematicViewPager

/**
 * 大图浏览页
 */
class ImageViewerFragment : FDFragment() {

    private var images: ArrayList<String>? = null
    private var index: Int? = 0

    private var view_pager: HackProblematicViewPager? = null

    companion object {

        private const val ARG_IMAGES = "images"
        private const val ARG_IMAGE_INDEX = "image_index"

        private const val AVATAR_SUFFIX = "!avatar"

        /**
         * Four animation resource ids; getCustomAnimations copies them into a new IntArray on each
         * call.
         */
        private val CUSTOM_ANIMATIONS = arrayOf(R.anim.image_viewer_fragment_in_animation,
                R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.fragment_fade_out)

        @JvmStatic
        fun newInstance(images: ArrayList<String>, index: Int): ImageViewerFragment {
            val args = Bundle()
            args.putStringArrayList(ARG_IMAGES, images)
            args.putInt(ARG_IMAGE_INDEX, index)
            val fragment = ImageViewerFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstanceForSingleImage(imageUrl: String): ImageViewerFragment {
            val images = arrayListOf(imageUrl)
            return newInstance(images, 0)
        }

        @JvmStatic
        fun newInstanceForAvatar(avatarUrl: String): ImageViewerFragment {
            // 移除头像后缀
            val imageUrl = avatarUrl.removeSuffix(AVATAR_SUFFIX)
            // removeSuffix strips only a trailing "!avatar", e.g. x.jpg!avatar becomes x.jpg;
            // addresses without it pass through unchanged.
            return newInstanceForSingleImage(imageUrl)
        }

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        images = arguments?.getStringArrayList(ARG_IMAGES)
        // Null only when there are no arguments; a missing key reads as 0.
        index = arguments?.getInt(ARG_IMAGE_INDEX)
    }

    override fun initSubscription() {
        super.initSubscription()
        // The pageId filter keeps back events meant for other pages from closing this one; errors
        // in the stream are ignored.
        addSubscription(bindFragment(GKEventBus.createObservable(BackFragmentEvent::class.java))
                .filter { event -> event.pageId == pageId }
                .subscribe({ back() }, IgnoreThrowableAction1()))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        view_pager = findViewById(R.id.view_pager) as HackProblematicViewPager?
        view_pager?.adapter = ImageViewerPagerAdapter(pageId, images)
        // Falls back to the first page when no index was read.
        view_pager?.currentItem = index ?: 0
    }

    override fun clearView() {
        super.clearView()
        // Drops the pager reference when the view is cleared so it is not used after teardown.
        view_pager = null
    }

    override fun getViewLayoutId(): Int = R.layout.fragment_image_viewer

    override fun getCustomAnimations(): IntArray {
        return CUSTOM_ANIMATIONS.toIntArray()
    }

}
