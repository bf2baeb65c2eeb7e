/*
 * A list row for one meeting type's settings, with a checkbox that opens or closes the type and an
 * EditText holding its price. updateView binds a MeetSettings and keeps its type, topic id and
 * maximum price for the later event posts and limit checks. While binding, both listeners are
 * detached so the view changes post no events. Afterwards, user toggles and edits post events
 * tagged with eventFilter, and each text change re-checks the price against the maximum to set the
 * error line and border.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.me.model.MeetSettings
import com.veltadex.mentor.feature.me.model.event.MeetSettingsOpenStateChangedEvent
import com.veltadex.mentor.feature.me.model.event.MeetSettingsPriceChangedEvent
import com.veltadex.mentor.feature.me.utils.parsePrice

/**
 * eventFilter is copied into both event types this holder posts, together with meetType and
 * mTopicId.
 */
class MeetSettingsViewHolder(itemView: View, private val eventFilter: Int) :
        GKViewHolder(itemView), TextWatcher, CompoundButton.OnCheckedChangeListener {

    private val cbSelector = itemView.findViewById(R.id.cb_selector) as CheckBox
    private val etPrice = itemView.findViewById(R.id.et_price) as EditText
    private val editLayout = itemView.findViewById(R.id.ll_edit) as LinearLayout
    private val errorMsgTextView = itemView.findViewById(R.id.tv_error_msg) as TextView

    //
    // Variable
    //
    private var meetType: Int = -1
    private var mTopicId: Int? = null
    /**
     * Null means no maximum was given; the two limit checks below treat that case differently.
     */
    private var mMaxPrice: Long? = null

    /**
     * The filters run in array order: first a cap of 9 characters, then the two-decimal rule.
     */
    init {
        // set the text length limit
        val textLengthLimitFilter = InputFilter.LengthFilter(9)
        // limit the number of digits after the decimal point to two
        val decimalDigitsLimitFilter = InputFilter { _, start, end, dest, dstart, dend ->
            if (end > start) {
                val destString = dest.toString()
                // Only insertions after an existing '.' are checked; typing before the dot, or
                // text without a dot, always passes.
                if (destString.contains('.') && dstart > destString.indexOf('.')) {
                    val parts = destString.split('.')
                    // E.g. "12.3" with the cursor at the end: 1 - 0 + 1 = 2, so "4" is accepted;
                    // in "12.34" it gives 3 > 2 and the input is dropped.
                    if (parts.size > 1 && parts[1].length - (dend - dstart) + (end - start) > 2) {
                        return@InputFilter ""
                    }
                }
            }
            // Returning null keeps the typed text as is, while the "" above drops it.
            null
        }
        etPrice.filters = arrayOf(textLengthLimitFilter, decimalDigitsLimitFilter)
    }

    fun updateView(meetSettings: MeetSettings, alert: Boolean) {
        meetType = meetSettings.meetType
        mTopicId = meetSettings.topicId
        mMaxPrice = meetSettings.maxAllowedPrice

        cbSelector.text = meetSettings.meetTypeName
        // setCheckBox detaches the listener while setting the state, so binding posts no
        // open-state event.
        setCheckBox(meetSettings.isOpen)

        val formattedMinAllowedPrice = PriceUtils.formatPriceNullable(meetSettings.minAllowedPrice)
        val formattedMaxAllowedPrice = PriceUtils.formatPriceNullable(meetSettings.maxAllowedPrice)
        setEditTextHint(formattedMinAllowedPrice, formattedMaxAllowedPrice)
        setErrorTextView(formattedMaxAllowedPrice)
        // setPrice also detaches the text watcher, so afterTextChanged posts nothing during
        // binding; a null or non-positive price leaves the field empty and shows the hint.
        setPrice(meetSettings.price)

        // Enabled state is set before the two checks below, because both read etPrice.isEnabled.
        etPrice.isEnabled = meetSettings.isOpen
        updateErrorMsgViewVisibility()
        // alert is only passed here; afterTextChanged uses the default false, so the first
        // keystroke drops the stronger border.
        updateEditLayoutBg(alert)
    }

    private fun setCheckBox(isChecked: Boolean) {
        cbSelector.setOnCheckedChangeListener(null)
        cbSelector.isChecked = isChecked
        cbSelector.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        GKEventBus.post(MeetSettingsOpenStateChangedEvent(eventFilter, meetType, mTopicId, isChecked))
        etPrice.isEnabled = isChecked
        if (isChecked) {
            etPrice.requestFocus()
            // The cast requires the item view to be inflated with an Activity context, or it
            // throws ClassCastException.
            KeyboardUtils.showSoftInput(itemView.context as Activity, etPrice)
        }
    }

    private fun setEditTextHint(formattedMinAllowedPrice: String?, formattedMaxAllowedPrice: String?) {
        // The hint appears only when both bounds format to non-empty text, giving "min-max";
        // otherwise it is cleared.
        if (!formattedMinAllowedPrice.isNullOrEmpty() && !formattedMaxAllowedPrice.isNullOrEmpty()) {
            val hint = "${formattedMinAllowedPrice}-${formattedMaxAllowedPrice}"
            etPrice.hint = hint
        } else {
            etPrice.hint = null
        }
    }

    private fun setErrorTextView(formattedMaxAllowedPrice: String?) {
        val parsedFormattedMaxAllowedPrice = if (!formattedMaxAllowedPrice.isNullOrEmpty()) {
            String.format(errorMsgTextView.context.getString(R.string.price_limit), formattedMaxAllowedPrice)
        } else null
        errorMsgTextView.text = parsedFormattedMaxAllowedPrice
    }

    private fun setPrice(price: Long?) {
        etPrice.removeTextChangedListener(this)
        val formattedPrice = price?.takeIf { it > 0 }?.let { PriceUtils.formatPriceNullable(it) }
        etPrice.setText(formattedPrice)
        etPrice.addTextChangedListener(this)
    }

    private fun updateErrorMsgViewVisibility() {
        // A null maximum counts as 0 here, so any positive parsed price shows the message.
        // updateEditLayoutBg instead needs a non-null maximum.
        val shouldAlert = etPrice.isEnabled && getEditedPrice() > (mMaxPrice ?: 0L)
        errorMsgTextView.visibility = if (shouldAlert) View.VISIBLE else View.INVISIBLE
    }

    private fun getEditedPrice(): Long {
        val priceString = etPrice.text?.toString()
        // Empty or unparseable text counts as 0, so it never exceeds a limit.
        return parsePrice(priceString) ?: 0
    }

    private fun updateEditLayoutBg(strongerEditTexBg: Boolean = false) {
        val isEnabled = etPrice.isEnabled
        val maxPrice = mMaxPrice
        val moreThanMaxPrice = maxPrice != null && getEditedPrice() > maxPrice
        // The red-edged drawable needs all three: field enabled, alert requested by the caller,
        // and a price above a known maximum.
        val resId = if (isEnabled && strongerEditTexBg && moreThanMaxPrice) {
            R.drawable.rectangle_4dp_f6f6f6_1dp_f85f48
        } else R.drawable.rectangle_4dp_f6f6f6
        editLayout.setBackgroundResource(resId)
    }

    override fun afterTextChanged(s: Editable?) {
        updateEditLayoutBg()
        updateErrorMsgViewVisibility()
        val text = s?.toString()
        // The raw text is posted, not the parsed value, so receivers get exactly what was typed,
        // including "" or a trailing '.'.
        GKEventBus.post(MeetSettingsPriceChangedEvent(eventFilter, meetType, mTopicId, text))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
