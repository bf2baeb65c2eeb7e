/*
 * Binds one meeting-type row inside a supplied LinearLayout. The constructor looks up each child
 * view once, and updateView copies a MeetTypeInfo into them, setting text, visibility, alpha and
 * selected state. Selection is held in mSelected. A click on the container flips it and reports
 * the new value through OnSelectStateChangeListener, but the row's styling only follows on the
 * next updateView call. updateView ends by possibly showing a one-time big-order popup, which is
 * recorded in shared preferences.
 */
package com.veltadex.mentor.feature.mentor.view.helper

import android.os.Handler
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper
import com.veltadex.mentor.feature.mentor.util.MeetTypeInfo

class MeetTypeHelper(
    meetTypeInfoView: LinearLayout,
    private val onSelectStateChangeListener: OnSelectStateChangeListener
) {

    companion object {
        private const val KEY_BIG_ORDER_HINT = "big_order_hint"
    }

    /**
     * Mirrors the last bound selected flag, and clicks toggle it, so it can differ from the info
     * object until updateView runs again.
     */
    private var mSelected = false
    private var isBigOrder = false

    private val containerLayout: ConstraintLayout =
        meetTypeInfoView.findViewById(R.id.cl_meet_type)
    private val meetTypeNameTextView =
        containerLayout.findViewById<TextView>(R.id.tv_name)
    private val cityTextView =
        containerLayout.findViewById<TextView>(R.id.tv_city)
    private val meetTypeDescriptionTextView =
        containerLayout.findViewById<TextView>(R.id.tv_describe)
    private val meetOfferTextView =
        containerLayout.findViewById<TextView>(R.id.tv_offer)
    private val meetPriceTextView =
        containerLayout.findViewById<TextView>(R.id.tv_price)
    private val meetPriceStrikeView =
        containerLayout.findViewById<View>(R.id.view_price_strike)
    private val voiceDiscountLabel =
        containerLayout.findViewById<ImageView>(R.id.iv_discount_label)
    /**
     * Looked up from meetTypeInfoView rather than containerLayout, so this hint sits outside the
     * clickable container.
     */
    private val voiceHint =
        meetTypeInfoView.findViewById<TextView>(R.id.tv_rest_discount)

    fun updateView(meetTypeInfo: MeetTypeInfo, isOffline: Boolean = false) {
        mSelected = meetTypeInfo.selected
        isBigOrder = meetTypeInfo.isBigOrder
        meetTypeNameTextView.text = meetTypeInfo.meetTypeName
        meetTypeDescriptionTextView.text = meetTypeInfo.meetTypeDescription
        setCity(meetTypeInfo.city)
        // Unselectable rows are dimmed to 0.6 alpha. The container itself is not in this list, so
        // only its children fade.
        setSelectableStyle(
            arrayOf(
                meetTypeNameTextView,
                cityTextView,
                meetTypeDescriptionTextView,
                meetOfferTextView,
                meetPriceTextView,
                meetPriceStrikeView
            ), meetTypeInfo.selectable
        )
        // Passing null removes any listener left from an earlier bind, so a row that becomes
        // unselectable stops toggling.
        containerLayout.setOnClickListener(
            if (meetTypeInfo.selectable) object :
                GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    onMeetTypeClicked()
                }
            } else null
        )
        // Unlike the alpha step, this list includes the container, so the container's own selected
        // state is set as well.
        setSelectStyle(
                arrayOf(
                    containerLayout,
                    meetTypeNameTextView,
                    cityTextView,
                    meetTypeDescriptionTextView,
                    meetOfferTextView,
                    meetPriceTextView,
                    meetPriceStrikeView
                ),
                meetTypeInfo.selected
        )
        setOffer(meetTypeInfo.formattedMeetOffer)
        setPrice(
            meetTypeInfo.selectable,
            meetTypeInfo.isDiscount,
            meetTypeInfo.formattedMeetPrice
        )
        setRestDiscount(
            meetTypeInfo.selectable,
            meetTypeInfo.isDiscountAvailable,
            meetTypeInfo.discountInfo
        )
        // Runs last because it reads mSelected and isBigOrder, which were just assigned above.
        showBigOrderPopupWindowIfNeed(isOffline)
    }

    private fun onMeetTypeClicked() {
        // Only the field changes here. The selected styling is not touched, and it is refreshed
        // only when the caller binds again through updateView.
        mSelected = !mSelected
        onSelectStateChangeListener.onSelect(mSelected)
    }

    private fun setOffer(formattedOffer: String?) {
        if (formattedOffer.isNullOrEmpty()) {
            meetOfferTextView.visibility = View.GONE
        } else {
            meetOfferTextView.text = formattedOffer
            meetOfferTextView.visibility = View.VISIBLE
        }
    }

    /**
     * The price, strike line and discount label appear together only when the row is selectable
     * and discounted. For example, selectable=true with isDiscount=false hides all three.
     */
    private fun setPrice(selectable: Boolean, isDiscount: Boolean, formattedPrice: String?) {
        when {
            selectable && isDiscount -> {
                meetPriceTextView.text = formattedPrice
                meetPriceTextView.visibility = View.VISIBLE
                meetPriceStrikeView.visibility = View.VISIBLE
                voiceDiscountLabel.visibility = View.VISIBLE
            }
            else -> {
                meetPriceTextView.visibility = View.GONE
                meetPriceStrikeView.visibility = View.GONE
                voiceDiscountLabel.visibility = View.GONE
            }
        }
    }

    private fun setRestDiscount(selectable: Boolean, isDiscountAvailable: Boolean, discountInfo: Spanned?) {
        when {
            selectable && isDiscountAvailable -> {
                voiceHint.text = discountInfo
                voiceHint.visibility = View.VISIBLE
            }
            else -> {
                // INVISIBLE rather than GONE keeps the hint's space in the layout, so the views
                // around it do not shift.
                voiceHint.visibility = View.INVISIBLE
            }
        }
    }

    // The big-order hint is shown only once, the first time a selected big order is displayed.
    private fun showBigOrderPopupWindowIfNeed(
        isOffline: Boolean
    ) {
        // Checks the in-memory flags before reading preferences.
        if (!mSelected) return
        if (!isBigOrder) return
        if (SharedPreferencesHelper.getBoolean(KEY_BIG_ORDER_HINT)) return
        // The flag is written before the popup is posted, so a second updateView in the same pass
        // will not queue another popup.
        SharedPreferencesHelper.putBoolean(KEY_BIG_ORDER_HINT, true)
        // Posting defers the popup to a later message on this thread's looper, after updateView
        // has returned.
        Handler().post {
            PopupWindowHelper.show(containerLayout, isOffline)
        }
    }

    private fun setCity(city: String?) {
        if (city.isNullOrEmpty()) {
            cityTextView.visibility = View.GONE
        } else {
            cityTextView.text = city
            cityTextView.visibility = View.VISIBLE
        }
    }

    private fun setSelectStyle(viewList: Array<View>, selected: Boolean) {
        viewList.forEach { it.isSelected = selected }
    }

    private fun setSelectableStyle(viewList: Array<View>, selectable: Boolean?) {
        // The input is nullable, and null is treated like false, giving 0.6.
        val alpha = if (selectable == true) 1.0f else 0.6f
        viewList.forEach { it.alpha = alpha }
    }

    /**
     * Receives the toggled selection state, despite the parameter name.
     */
    interface OnSelectStateChangeListener {
        fun onSelect(selectable: Boolean)
    }
}
