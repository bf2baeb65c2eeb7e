/*
 * Binds the sort bar and filter button of a search results page. initView looks up the views under
 * a root, highlights the sort and filter state already held in dataHelper, and attaches the
 * listeners. Each sort tap becomes a new sort key, which is shown at once and posted as a
 * SortChangedEvent tagged with sourcePageId. The price controls toggle based on dataHelper.sort,
 * which this class reads but never assigns. The filter button opens SortFilterDialogFragment with
 * the current filter values, and updateFilterView must be called again after those values change.
 */
package com.veltadex.mentor.feature.search.view.helper

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.search.model.event.SortChangedEvent
import com.veltadex.mentor.feature.search.model.helper.SearchResultDataListHelper
import com.veltadex.mentor.feature.search.view.dialog.SortFilterDialogFragment
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils

/**
 * sourcePageId tags both the posted events and the filter dialog. With a null dataHelper, the
 * default sort is highlighted and the filter is never marked selected.
 */
class SortAndFilterViewHelper(private val sourcePageId: Int,
                              private val dataHelper: SearchResultDataListHelper?,
                              private val saAppViewScreenHelper: SaAppViewScreenHelper) : GKOnClickListener() {

    /**
     * All view fields stay null until initView runs, and every use is null-safe, so a missing view
     * id only skips that control.
     */
    private var textViewSortDefault: TextView? = null
    private var textViewSortRank: TextView? = null
    private var textViewSortComment: TextView? = null
    private var textViewSortPrice: TextView? = null
    private var imageViewSortAsc: ImageView? = null
    private var imageViewSort: ImageView? = null

    private var textViewFilter: TextView? = null

    fun initView(rootView: View?) {
        rootView?.let {
            textViewSortDefault = it.findViewById(R.id.text_view_sort_default)
            textViewSortRank = it.findViewById(R.id.text_view_sort_rank)
            textViewSortComment = it.findViewById(R.id.text_view_sort_comment)
            textViewSortPrice = it.findViewById(R.id.text_view_sort_price)

            imageViewSortAsc = it.findViewById(R.id.image_view_sort_asc)
            imageViewSort = it.findViewById(R.id.image_view_sort)

            textViewFilter = it.findViewById(R.id.text_view_filter)
        }

        // The highlight is synced with the existing state before any listener can fire.
        updateSortView(dataHelper?.sort)
        updateFilterView()

        addListenerAndSensorTrack()

        // The filter button gets its own listener, so its taps never reach the sort onClick below.
        textViewFilter?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                val priceStart = dataHelper?.minPrice
                val priceEnd = dataHelper?.maxPrice
                val meetType = dataHelper?.meetType
                val city = dataHelper?.city
                // Any of these values may be null, either when unset or when dataHelper is null.
                SortFilterDialogFragment.newInstance(priceStart, priceEnd, meetType, city, sourcePageId).show()
            }
        })
    }

    private fun addListenerAndSensorTrack() {
        // The three text options get analytics bound at setup. The price controls only get this
        // listener and are tracked inside onClick instead.
        addListenerAndSensorTrackImpl(textViewSortDefault, "默认")
        addListenerAndSensorTrackImpl(textViewSortRank, "评分")
        addListenerAndSensorTrackImpl(textViewSortComment, "帮助人数")
        textViewSortPrice?.setOnClickListener(this)
        imageViewSortAsc?.setOnClickListener(this)
        imageViewSort?.setOnClickListener(this)
    }

    private fun addListenerAndSensorTrackImpl(view: View?, categoryContent: String) {
        AppClickUtils.bindSaAppViewScreenHelper(view, saAppViewScreenHelper, mapOf(

            "element_content" to "排序",
            "category_content" to categoryContent
        ))
        view?.setOnClickListener(this)
    }

    /**
     * Any sort other than the two price keys, including the empty string passed from onClick, gets
     * the same label as "price".
     */
    private fun getPriceSortString(sort: String?): String {
        return when (sort) {
            "price" -> "价格升序"
            "price_asc" -> "价格降序"
            else -> "价格升序"
        }
    }

    /*

    @param newSort 可能的取值为: price, price_asc, rank, comment, null。

    null 及其它取值都代表默认排序。

     */
    private fun updateSortView(newSort: String?) {
        // Everything is reset to unselected and gray first, so that only the branch below leaves
        // one option highlighted.
        textViewSortDefault?.isSelected = false
        textViewSortRank?.isSelected = false
        textViewSortComment?.isSelected = false
        textViewSortPrice?.isSelected = false
        imageViewSortAsc?.setImageResource(R.drawable.icon_arrow_up_gray)
        imageViewSort?.setImageResource(R.drawable.icon_arrow_down_gray)

        // Both price keys select the price text but light different arrows. For example, null,
        // "default" or an unknown key lights only the default text.
        when (newSort) {
            "price" -> {
                textViewSortPrice?.isSelected = true
                imageViewSort?.setImageResource(R.drawable.icon_arrow_down_red)
            }
            "price_asc" -> {
                textViewSortPrice?.isSelected = true
                imageViewSortAsc?.setImageResource(R.drawable.icon_arrow_up_red)
            }
            "rank" -> textViewSortRank?.isSelected = true
            "comment" -> textViewSortComment?.isSelected = true
            else -> textViewSortDefault?.isSelected = true
        }
    }

    fun updateFilterView() {
        textViewFilter?.let {
            // The filter is selected when at least one of the four values is non-null. For
            // example, only city set gives true.
            val hasSelect = (dataHelper != null
                && (dataHelper.minPrice != null
                    || dataHelper.maxPrice != null
                    || dataHelper.meetType != null
                    || dataHelper.city != null))
            it.isSelected = hasSelect
        }
    }

    override fun onClick(viewId: Int, view: View) {

        // The default text view matches no branch, so newSort becomes null, which means default
        // sort.
        val newSort = when (viewId) {
            R.id.text_view_sort_rank -> "rank"
            R.id.text_view_sort_comment -> "comment"

            // From "price_asc" a tap gives "price"; from "price", "rank", "comment" or null it
            // gives "price_asc". All three price views act the same, whichever one was tapped.
            R.id.text_view_sort_price,
            R.id.image_view_sort,
            R.id.image_view_sort_asc -> {

                // Tracking uses the sort from before the tap, so the label reflects the previous
                // state.
                AppClickUtils.track(saAppViewScreenHelper, mapOf(

                    "element_content" to "排序",
                    "category_content" to getPriceSortString(dataHelper?.sort ?: "")
                ))

                // 重新计算 price 排序
                when (dataHelper?.sort) {
                    "price_asc" -> "price"
                    else -> "price_asc" // 默认值是 "price_asc"
                }
            }
            else -> null
        }

        // The view and the event get the same key, so listeners and the highlight agree.
        updateSortView(newSort)
        GKEventBus.post(SortChangedEvent(sourcePageId, newSort))
    }
}
