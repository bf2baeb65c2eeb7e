/*
 * Extensions that build a row of sort tabs and read back the chosen sort. Each tab's tag holds its
 * sort key. The price tab also keeps its direction in its tag and in the checked state of its
 * custom checked-text view, and refreshPriceSortStatus updates both together.
 */
package com.veltadex.mentor.feature.tag.utils

import androidx.appcompat.widget.AppCompatCheckedTextView
import com.google.android.material.tabs.TabLayout
import com.veltadex.mentor.R

private const val SORT_BY_SCORE = "rank"     // 评分由高到低

private const val SORT_BY_COMMENT = "comment" // 按咨询单数由高到低

private const val SORT_BY_PRICE_DESC = "price"    // 价格降序

private const val SORT_BY_PRICE_ASC = "price_asc"  // 价格升序

/**
 * Finds the price tab by comparing its text with the price label; parent!! throws if the tab has
 * no parent layout.
 */
val TabLayout.Tab.isPriceTab: Boolean
    get() = text == parent!!.context.getString(
        R.string.sort_by_price
    )

private val TabLayout.Tab.tabCustomAppCompatCheckedTextView: AppCompatCheckedTextView?
    get() {
        return customView as? AppCompatCheckedTextView
    }

/**
 * Does nothing, and leaves the tag unchanged, when the custom checked view is missing. Only DESC
 * leaves the view checked, so ASC and DEFAULT differ only by tag.
 */
fun TabLayout.Tab.refreshPriceSortStatus(priceSortStatus: PriceSortStatus) {
    tabCustomAppCompatCheckedTextView?.let {
        when (priceSortStatus) {
            PriceSortStatus.DEFAULT -> {
                tag = null
                it.isChecked = false
            }
            PriceSortStatus.DESC -> {
                tag = SORT_BY_PRICE_DESC
                it.isChecked = true
            }
            PriceSortStatus.ASC -> {
                tag = SORT_BY_PRICE_ASC
                it.isChecked = false
            }
        }
    }
}

/**
 * Uses the current tag to pick the opposite direction: "price" becomes ASC with tag "price_asc",
 * and back again. A null tag, as in DEFAULT, changes nothing.
 */
fun TabLayout.Tab.togglePriceSortStatus() {
    when (tag) {
        SORT_BY_PRICE_DESC -> refreshPriceSortStatus(
            PriceSortStatus.ASC
        )
        SORT_BY_PRICE_ASC -> refreshPriceSortStatus(
            PriceSortStatus.DESC
        )
    }
}

fun TabLayout.addTagSortTabs(savedSort: String?) {
    // Tab 默认排序
    val defaultSortTab =
        newTab().apply {
            // This tab has no tag, so getCurrentSort returns null while it is selected.
            text = context.getString(R.string.sort_default)
        }
    addTab(defaultSortTab)

    // Tab 评分由高到低
    val scoreSortTab = newTab().apply {
        tag = SORT_BY_SCORE
        text = context.getString(R.string.sort_by_score_desc)
        if (SORT_BY_SCORE == savedSort) {
            select()
        }
    }
    addTab(scoreSortTab)

    // Tab 咨询单数由高到低
    val meetCountSortTab = newTab().apply {
        text = context.getString(R.string.sort_by_meet_count)
        tag = SORT_BY_COMMENT
        if (SORT_BY_COMMENT == savedSort) {
            select()
        }
    }
    addTab(meetCountSortTab)

    // Tab 价格
    val priceSortTab = newTab().apply {
        // Must come before refreshPriceSortStatus, which skips tabs that have no
        // AppCompatCheckedTextView.
        setCustomView(R.layout.tab_price_sort)
        text = context.getString(R.string.sort_by_price)
        // Any other savedSort leaves the price tab untagged, in DEFAULT.
        when (savedSort) {
            SORT_BY_PRICE_ASC -> {
                refreshPriceSortStatus(
                    PriceSortStatus.ASC
                )
                select()
            }
            SORT_BY_PRICE_DESC -> {
                refreshPriceSortStatus(
                    PriceSortStatus.DESC
                )
                select()
            }
        }
    }
    addTab(priceSortTab)
}

/**
 * 获取当前排序key
 */
fun TabLayout.getCurrentSort(): String? {
    // Null when no tab is selected or when the selected tab has no String tag.
    return getTabAt(selectedTabPosition)?.tag as? String
}

/**
 * 获取当前排序名称
 */
fun TabLayout.getCurrentSortName(): String? {
    return getTabAt(selectedTabPosition)?.text as? String
}
