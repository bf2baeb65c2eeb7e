/*
 * A focusable popup showing a price help text from a layout, measured at construction so
 * showAsDropDownCenter can place it from the anchor's and content's measured widths.
 */
package com.veltadex.mentor.feature.me.view.popupwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.ResUtil

class PriceHelpPopupWindow(context: Context) : PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT){
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val textView = inflater.inflate(R.layout.popup_window_price_help, null) as TextView
        contentView = textView
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setBackgroundDrawable(ResUtil.getDrawable(context, R.color.color_transparent))
        isFocusable = true
    }

    fun showAsDropDownCenter(view: View){
        // The x offset puts the popup's right edge 15 px inside the anchor's right edge, e.g.
        // anchor 300 px and content 200 px gives 85; y -30 raises it over the anchor's bottom.
        showAsDropDown(view, view.measuredWidth - contentView.measuredWidth - 15, -30)
    }
}
