/*
 * Shows a list of Example records as ViewPager pages, with each page 80% of the pager's width. The
 * page list is copied from dataHelper only in init, because updateItemInfoList has no other
 * caller. instantiateItem inflates each page and fills in its order, optional title, scrollable
 * content and up to three images, which load through the ImageLoader singleton. destroyItem
 * removes the page again. The inflated view is returned as the page key and matched by identity in
 * isViewFromObject.
 */
package com.veltadex.mentor.feature.me.view.adapter

import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.mentorboardv1.model.Example
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class ExamplePagerAdapter(private val dataHelper: DataListDataHelper<Example>?) : PagerAdapter() {

    /**
     * This list is replaced as a whole and never changed in place.
     */
    private var itemInfoList: List<ItemInfo> = listOf()

    init {
        updateItemInfoList()
    }

    private fun updateItemInfoList() {
        // A local list is built first and then assigned, so getCount never sees a half-built list.
        val itemInfoList = ArrayList<ItemInfo>()
        val dataList = dataHelper?.dataList
        // A null helper, a null list or an empty list all give zero pages.
        if (dataList != null && dataList.isNotEmpty()) {
            for (data in dataList) {
                // Null entries are skipped, so page positions can differ from dataList indices.
                // For example, [a, null, b] gives two pages, with b at position 1.
                data?.let { itemInfoList.add(ItemInfo(it)) }
            }
        }
        this.itemInfoList = itemInfoList
    }

    override fun getCount(): Int {
        return itemInfoList.size
    }

    override fun getPageWidth(position: Int): Float {
        // Every page takes 0.8 of the pager's width, whatever its position.
        return 0.8f
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view is inflated without attaching it, and then added by hand, because the pager
        // expects instantiateItem to add the page to the container.
        val view = LayoutInflaterUtils.inflate(R.layout.item_topic_example, container, false)
        container.addView(view)

        // The corner radius is read in pixels from a dimension resource and used by the rounded
        // displayer.
        val round = view.resources.getDimensionPixelSize(R.dimen.image_view_round_corner_radius)
        // The options are rebuilt for each page. They set placeholders for loading, empty URI and
        // failure, and cache images in memory and on disk.
        val options = DisplayImageOptions.Builder()
                .displayer(RoundedBitmapDisplayer(round))
                .showImageOnLoading(R.drawable.image_on_loading)
                .showImageForEmptyUri(R.drawable.image_for_empty_uri)
                .showImageOnFail(R.drawable.image_on_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build()

        val textViewSortNumber = view.findViewById<TextView>(R.id.text_view_sort_number)
        val textViewTitle = view.findViewById<TextView>(R.id.text_view_title)
        val textViewContent = view.findViewById<TextView>(R.id.text_view_content)
        val imageView1 = view.findViewById<ImageView>(R.id.image_view_1)
        val imageView2 = view.findViewById<ImageView>(R.id.image_view_2)
        val imageView3 = view.findViewById<ImageView>(R.id.image_view_3)

        // Lets long content scroll inside its own TextView.
        textViewContent.movementMethod = ScrollingMovementMethod.getInstance()

        val data = itemInfoList[position].data
        textViewSortNumber.text = data.order
        // TextUtils.isEmpty treats null and "" the same way, and GONE removes the title's space
        // from the layout.
        if (TextUtils.isEmpty(data.title)) {
            textViewTitle.visibility = View.GONE
        } else {
            textViewTitle.visibility = View.VISIBLE
            textViewTitle.text = data.title
        }
        textViewContent.text = data.content
        updateImageView(imageView1, imageView2, imageView3, data, options)
        return view
    }

    /**
     * Each slot is handled on its own. For example, if image1 and image3 are set and image2 is
     * null, only slots 1 and 3 are shown.
     */
    private fun updateImageView(imageView1: ImageView, imageView2: ImageView, imageView3: ImageView, data: Example, options: DisplayImageOptions) {
        if (!data.image1.isNullOrEmpty()) {
            ImageLoader.getInstance().displayImage(data.image1, imageView1, options)
            imageView1.visibility = View.VISIBLE
        } else {
            imageView1.visibility = View.GONE
        }

        if (!data.image2.isNullOrEmpty()) {
            ImageLoader.getInstance().displayImage(data.image2, imageView2, options)
            imageView2.visibility = View.VISIBLE
        } else {
            imageView2.visibility = View.GONE
        }

        if (!data.image3.isNullOrEmpty()) {
            ImageLoader.getInstance().displayImage(data.image3, imageView3, options)
            imageView3.visibility = View.VISIBLE
        } else {
            imageView3.visibility = View.GONE
        }

    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view that instantiateItem returned for this position.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // The page key is the view itself, so identity is the right test.
        return view === o
    }

    /**
     * Wraps one non-null Example per page.
     */
    private class ItemInfo(val data: Example)


}
