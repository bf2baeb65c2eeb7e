/*
 * Shows an editor row with a title and current value and, when the value is tapped, opens a
 * two-level province/city wheel picker. Province and city names are parsed lazily from the bundled
 * province.json on the first open and kept for the holder's lifetime, with index i of provinceList
 * matching index i of provinceCityList. A pick is joined by combineCityAndProvince and posted on
 * GKEventBus as a CityPickEvent tagged with eventFilter; the holder does not change its own text,
 * leaving that to subscribers.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.Gson
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.me.model.JsonBean
import com.veltadex.mentor.feature.me.model.PickerViewCity
import com.veltadex.mentor.feature.me.model.PickerViewProvince
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.CityPickEvent
import com.veltadex.mentor.feature.me.utils.GetJsonDataUtil
import org.json.JSONArray

/**
 * eventFilter is passed unchanged into every CityPickEvent so subscribers can tell which field the
 * pick belongs to.
 */
class CityPickerViewHolder(
    itemView: View,
    private val eventFilter: Int
) : BaseEditorViewHolder(itemView) {

    private val titleTextView = itemView.findViewById<TextView>(R.id.tv_title)
    private val contentTextView = itemView.findViewById<TextView>(R.id.tv_content)

    /**
     * Parallel lists: provinceCityList[i] holds the cities of provinceList[i], so both must be
     * filled in the same order.
     */
    private val provinceList = ArrayList<PickerViewProvince>()
    private val provinceCityList = ArrayList<ArrayList<PickerViewCity>>()

    fun updateView(simpleEditorItem: SimpleEditorItem) {
        titleTextView.text = simpleEditorItem.title
        contentTextView.text = simpleEditorItem.content

        contentTextView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                // The keyboard is hidden first so it does not cover the picker.
                hideSoftInput()
                showPickerView()
            }
        })
    }

    private fun showPickerView() {
        parseData()

        // A new picker is built on every tap, reusing the already parsed lists.
        val pVOptions =
            OptionsPickerBuilder(itemView.context,
                OnOptionsSelectListener { options1: Int, option2: Int, _, _ ->
                    val province = provinceList[options1].province
                    val cityList: MutableList<PickerViewCity> = provinceCityList[options1]
                    // A province with fewer cities than option2 (for example an empty city list)
                    // yields a null city, so the event carries the province name alone.
                    val city = if (option2 < cityList.size) cityList[option2].city else null
                    GKEventBus.post(CityPickEvent(combineCityAndProvince(city, province), eventFilter))
                })
                .isRestoreItem(true)
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<IPickerViewData>()
        pVOptions.setPicker(provinceList as List<IPickerViewData>, provinceCityList)
        pVOptions.show()
    }

    /**
     * Parsing runs only while provinceList is empty, so the asset is read once per holder. Each
     * JSON array entry becomes one province name plus a list of its city names, appended together
     * to keep the indexes aligned.
     */
    private fun parseData() {
        if (provinceList.isEmpty()) {
            provinceList.clear()
            provinceCityList.clear()

            val getJsonDataUtil = GetJsonDataUtil()
            val JsonData = getJsonDataUtil.getJson(itemView.context, "province.json")
            val jsonArray = JSONArray(JsonData)
            val gson = Gson()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.optJSONObject(i)
                val jsonBean = gson.fromJson(jsonObject.toString(), JsonBean::class.java)
                provinceList.add(
                    PickerViewProvince(jsonBean.name)
                )

                val cityList = ArrayList<PickerViewCity>()
                for (cityBean in jsonBean.cityList) {
                    cityList.add(
                        PickerViewCity(cityBean.name)
                    )
                }
                provinceCityList.add(cityList)
            }
        }
    }
}
