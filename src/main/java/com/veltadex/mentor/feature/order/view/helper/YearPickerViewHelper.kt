/*
 * Builds a one-column year picker and reports the user's choice through the event bus as a
 * SelectYearEvent carrying the year string. The list runs from 1940 through the current year, with
 * the year before the current one preselected.
 */
package com.veltadex.mentor.feature.order.view.helper

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.order.model.event.SelectYearEvent
import java.util.Calendar

object YearPickerViewHelper {

    private fun initYearAndMonth(): ArrayList<String> {
        val result = ArrayList<String>()
        result.addAll(getNormalYearList())
        // getNormalYearList stops one short of the current year, so that year is appended here to
        // complete the range.
        result.add(Calendar.getInstance().get(Calendar.YEAR).toString())
        return result
    }

    fun showDatePickerDialog(context: Context) {

        val yearAndMonthDataList = initYearAndMonth()

        val pvOptions = OptionsPickerBuilder(
            context,
            OnOptionsSelectListener { options1, _, _, _ ->
                val tx = yearAndMonthDataList[options1]
                GKEventBus.post(SelectYearEvent(tx))
            })
            .setSubmitText("确定")
            .setCancelText("取消")
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setSelectOptions(yearAndMonthDataList.size - 2, 0)
            .build<String>()
        pvOptions.setPicker(yearAndMonthDataList)
        pvOptions.show()

    }

    private fun getNormalYearList(): ArrayList<String> {
        val yearList = ArrayList<String>()
        val now = Calendar.getInstance().get(Calendar.YEAR)
        for (year in 1940 until now) {
            yearList.add(year.toString())
        }
        return yearList
    }
}
