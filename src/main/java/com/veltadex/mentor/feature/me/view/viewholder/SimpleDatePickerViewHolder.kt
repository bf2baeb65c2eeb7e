/*
 * Renders one editor row whose value is chosen as a year and month from a two-column options
 * picker and reported through the event bus. Construction builds the year list and its parallel
 * month lists once. updateView binds an item's id, title, hint and text. Tapping the text hides
 * the soft input and opens the picker. A confirmed choice rewrites the text and posts a change
 * event tagged with the bound id and the constructor's eventFilter; nothing is posted before the
 * first updateView, because id starts null.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.SimpleEditorContentChangedEvent
import java.util.Calendar

/**
 * 日期选择的ViewHolder
 */
class SimpleDatePickerViewHolder(itemView: View,
                                 private val eventFilter: Int) : BaseEditorViewHolder(itemView) {

    private var id: Int? = null
    private val titleView: TextView = findViewById(R.id.tv_title)
    private val contentView: TextView = findViewById(R.id.tv_content)

    private val yearValue = "年"
    private val monthValue = "月"
    /**
     * yearList and yearMonthList are parallel: index i of the second holds the months offered for
     * year i of the first.
     */
    private val yearList: ArrayList<String> = ArrayList()
    private val yearMonthList: ArrayList<ArrayList<String>> = ArrayList()

    init {
        initYearAndMonth()
        contentView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                hideSoftInput()
                showDatePickerDialog()
            }
        })
    }

    fun updateView(simpleEditorItem: SimpleEditorItem) {
        id = simpleEditorItem.id
        titleView.text = simpleEditorItem.title
        contentView.hint = simpleEditorItem.hint
        contentView.text = simpleEditorItem.content
    }

    private fun showDatePickerDialog() {
        // The picker opens on index yearList.size - 2, which is the current year, with its first
        // month selected.
        val pvOptions = OptionsPickerBuilder(itemView.context, object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // Entries for years carry the 年 suffix, which is removed here, but the final 至今
                // entry has none and its month list is empty, so the text becomes just 至今; for
                // 2023 and the fifth month it becomes 2023.5.
                val year = yearList[options1].replace(yearValue, "")
                val yearMonth = yearMonthList[options1]
                // The size check lets the empty month list of the last entry give null instead of
                // throwing.
                val month = if (options2 < yearMonth.size) yearMonth[options2].replace(monthValue, "") else null
                contentView.text = month?.let { "$year.$it" } ?: year
                id?.let {
                    GKEventBus.post(SimpleEditorContentChangedEvent(
                            eventFilter = eventFilter,
                            id = it,
                            content = contentView.text?.toString()
                    ))
                }
            }
        })
                .setSubmitText("确定")
                .setCancelText("取消")
                .setTextColorCenter(0xFF000000.toInt())
                .setContentTextSize(20)
                .setSelectOptions(yearList.size - 2, 0)
                .build<String>()
        pvOptions.setPicker(yearList, yearMonthList)
        pvOptions.show()
    }

    private fun initYearAndMonth() {
        // Every year before the current one shares the same twelve-month list instance.
        yearList.addAll(getNormalYearList())
        val normalMonthList = getNormalMonthList()
        yearList.forEach {
            yearMonthList.add(normalMonthList)
        }
        val calendar = Calendar.getInstance()
        yearList.add("${calendar.get(Calendar.YEAR)}$yearValue")
        // 当前年份只列出到当前月份
        val currentMonthList = ArrayList<String>()
        // Calendar.MONTH counts from zero, hence the +1; in March this yields 1月 to 3月.
        for (month in 1..(calendar.get(Calendar.MONTH)+1)) {
            currentMonthList.add("$month$monthValue")
        }
        yearMonthList.add(currentMonthList)
        // The open-ended 至今 entry must stay last, with no months, so that the initial selection
        // index lands on the current year.
        yearList.add("至今")
        yearMonthList.add(ArrayList<String>())
    }

    private fun getNormalYearList(): ArrayList<String> {
        val list = ArrayList<String>()
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Stops the year before the current one, which initYearAndMonth appends separately with
        // its shorter month list.
        for (year in 1970..(currentYear-1)) {
            list.add("${year}$yearValue")
        }
        return list
    }

    private fun getNormalMonthList(): ArrayList<String> {
        val list = ArrayList<String>()
        for (month in 1..12) {
            list.add("$month$monthValue")
        }
        return list
    }
}
