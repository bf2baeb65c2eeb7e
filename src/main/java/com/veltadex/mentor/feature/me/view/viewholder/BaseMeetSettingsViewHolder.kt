/*
 * Binds one meet-type settings row: a checkbox that opens or closes the meet type, a price field
 * limited to nine characters and two decimals, and an info icon that toggles a price-limit tip.
 * updateView pushes a MeetSettings into the views with the checkbox and text listeners detached,
 * so binding posts no change events. User edits flow through onCheckedChanged and
 * afterTextChanged, which post events tagged with eventFilter, meetType and mTopicId on
 * GKEventBus. The enabled state of etPrice is the shared flag that editor visibility, title colors
 * and tip visibility all read, so it must be set before those update methods run.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.util.KeyboardUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.me.model.MeetSettings
import com.veltadex.mentor.feature.me.model.event.MeetSettingsOpenStateChangedEvent
import com.veltadex.mentor.feature.me.model.event.MeetSettingsPriceChangedEvent
import com.veltadex.mentor.feature.me.model.event.PopupPriceLimitVisibilityChangedBecauseOfClickEvent
import com.veltadex.mentor.feature.me.utils.parsePrice

/**
 * The holder is its own TextWatcher and OnCheckedChangeListener, and eventFilter is copied into
 * every event it posts.
 */
open class BaseMeetSettingsViewHolder(itemView: View,protected val eventFilter: Int) : GKViewHolder(itemView), TextWatcher,
        CompoundButton.OnCheckedChangeListener {
    /**
     * These tags tell updatePriceLimitGroupVisibility who called it: only "click" toggles the tip,
     * and "update_view" is the one source that never posts a hide event.
     */
    companion object {
        private const val UPDATE_POPUP_FROM_UPDATE_VIEW = "update_view"
        private const val UPDATE_POPUP_FROM_CLICK = "click"
        private const val UPDATE_POPUP_FROM_OPEN_STATE_CHANGED = "open_state_changed"
        private const val UPDATE_POPUP_FROM_PRICE_CHANGED = "price_changed"
    }

    private val clContainer: ConstraintLayout = findViewById(R.id.cl_container)
    private val titleLayout: ConstraintLayout = clContainer.findViewById(R.id.layout_title)
    private val cbSelector: CheckBox = titleLayout.findViewById(R.id.cb_selector)
    private val meetTypeDescription: TextView = titleLayout.findViewById(R.id.tv_meet_description)
    //信息图标
    private val ivPriceLimitInfo: ImageView = titleLayout.findViewById(R.id.iv_info)
    //边框布局
    protected val clEditor: ConstraintLayout = clContainer.findViewById(R.id.cl_editor)
    //价格输入框
    private val etPrice: EditText = clEditor.findViewById(R.id.et_price)
    private val priceTitle: TextView = clEditor.findViewById(R.id.tv_price_title)
    private val errorMsgTextView: TextView = findViewById(R.id.tv_error_msg)
    //设置价格的点击提示
    private val tvPriceLimit: TextView = clContainer.findViewById(R.id.tv_price_limit)
    private val groupPriceLimit: Group = clContainer.findViewById(R.id.price_limit_group)
    /**
     * These stay at -1 and null until updateView runs, and every posted event carries whatever
     * values they hold at that moment.
     */
    protected var meetType: Int = -1
    protected var mTopicId: Int? = null
    /**
     * A null maximum counts as 0 in the tip checks, so any positive price then counts as above the
     * limit.
     */
    private var mMaxPrice: Long? = null


    init {
        //输入长度和位置输入过滤
        val lengthFilter = InputFilter.LengthFilter(9)
        val priceFilter = object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned,
                                dstart: Int, dend: Int): CharSequence? {
                var result: CharSequence? = null
                if (end > start) {
                    val destTxt = dest.toString()
                    val dotPos = destTxt.indexOf('.')
                    // Only edits after an existing dot are limited; edits in the integer part, and
                    // text with no dot at all (indexOf gives -1), pass unchanged.
                    if (dotPos in 0 until dstart) {
                        val split = destTxt.split(".")
                        if (split.size > 1) {
                            val dotLength = split[1].length
                            val inputLength = (end - start) - (dend - dstart)
                            // Returning "" drops the typed text, while null keeps it. For example,
                            // with "12.3" and a caret at the end, 1 + (1 - 0) = 2 lets "12.34"
                            // through, but at "12.34" the sum is 3 and further digits are
                            // rejected. Deletions (end == start) always pass.
                            if (dotLength + inputLength > 2) {
                                result = ""
                            }
                        }
                    }
                }
                return result
            }
        }
        etPrice.filters = arrayOf(lengthFilter, priceFilter)
        ivPriceLimitInfo.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                updatePriceLimitGroupVisibility(from = UPDATE_POPUP_FROM_CLICK)
            }
        })
    }

    /**
     * Fields are cached first because later steps read mMaxPrice, and etPrice.isEnabled is set
     * before the visibility and style updates that read it. showPopupPriceLimitBecauseOfClick
     * forces the tip visible when the meet type is open.
     */
    open fun updateView(meetSettings: MeetSettings, alert: Boolean) {
        meetType = meetSettings.meetType
        mTopicId = meetSettings.topicId
        mMaxPrice = meetSettings.maxAllowedPrice
        cbSelector.text = meetSettings.meetTypeName
        meetTypeDescription.text = meetSettings.meetTypeDescription
        setCheckBox(meetSettings.isOpen)
        setPriceHint()
        setEditTextHint(formatMinAllowedPrice = PriceUtils.formatPriceNullable(meetSettings.minAllowedPrice),
                formatMaxAllowedPrice = PriceUtils.formatPriceNullable(meetSettings.maxAllowedPrice))
        setPriceLimitTextView(formatMaxAllowedPrice = PriceUtils.formatPriceNullable(meetSettings.maxAllowedPrice))
        setPrice(price = meetSettings.price)
        etPrice.isEnabled = meetSettings.isOpen
        updateEditorVisibility()
        updateTitleStyle()
        updatePriceLimitGroupVisibility(meetSettings.showPopupPriceLimitBecauseOfClick,
                from = UPDATE_POPUP_FROM_UPDATE_VIEW)
    }

    //设置价格的hint
    private fun setPriceHint() {
        priceTitle.text = "设置价格"
    }

    /**
     * The listener is detached while the state is set, so binding neither posts an open-state
     * event nor pops the keyboard.
     */
    private fun setCheckBox(checked: Boolean) {
        cbSelector.setOnCheckedChangeListener(null)
        cbSelector.isChecked = checked
        cbSelector.setOnCheckedChangeListener(this)
    }

    /**
     * The event is posted first, then etPrice is enabled before the updates that read isEnabled.
     * Focus and keyboard are deferred with post so they run after the editor has been made
     * visible.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        GKEventBus.post(MeetSettingsOpenStateChangedEvent(eventFilter,meetType,mTopicId, isChecked))
        etPrice.isEnabled = isChecked
        updateEditorVisibility()
        updateTitleStyle()
        updatePriceLimitGroupVisibility(from = UPDATE_POPUP_FROM_OPEN_STATE_CHANGED)
        titleLayout.post {
            if (isChecked) {
                etPrice.requestFocus()
                KeyboardUtils.showSoftInput(itemView.context as Activity, etPrice)
            }
        }
    }


    /**
     * The hint is the two formatted prices joined by a hyphen; if either is missing or empty, the
     * hint is cleared.
     */
    private fun setEditTextHint(formatMinAllowedPrice: String?, formatMaxAllowedPrice: String?) {
        val hint = if (!formatMinAllowedPrice.isNullOrEmpty() &&
                !formatMaxAllowedPrice.isNullOrEmpty()) {
            "$formatMinAllowedPrice-$formatMaxAllowedPrice"
        } else {
            null
        }
        etPrice.hint = hint
    }

    private fun setErrorTextView(formatMaxAllowedPrice: String?) {
        val errorMsg = if (!formatMaxAllowedPrice.isNullOrEmpty()) {
            val format = errorMsgTextView.context.getString(R.string.price_limit)
            String.format(format, formatMaxAllowedPrice)
        } else {
            null
        }
        errorMsgTextView.text = errorMsg
    }

    //获取点击信息时弹出的占位提示
    private fun setPriceLimitTextView(formatMaxAllowedPrice: String?) {
        // The tip text fills the popup_price_limit format with the formatted maximum; without a
        // maximum the text is cleared.
        val errorMsg = if (!formatMaxAllowedPrice.isNullOrEmpty()) {
            val format = tvPriceLimit.context.getString(R.string.popup_price_limit)
            String.format(format, formatMaxAllowedPrice)
        } else {
            null
        }
        tvPriceLimit.text = errorMsg
    }

    /**
     * The watcher is removed so setText fires no afterTextChanged. A null, zero or negative price
     * leaves the field empty, so the range hint shows.
     */
    private fun setPrice(price: Long?) {
        etPrice.removeTextChangedListener(this)
        val editedPrice = if (price != null && price > 0L) {
            PriceUtils.formatPriceNullable(price)
        } else {
            null
        }
        etPrice.setText(editedPrice)
        etPrice.addTextChangedListener(this)
    }

    private fun updateErrorMsgViewVisibility() {
        val visibility = if (etPrice.isEnabled) {

            val showErrorMsg = if (getEditedPrice() > (mMaxPrice ?: 0L)) {
                true
            } else {
                false
            }
            if (showErrorMsg) View.VISIBLE else View.GONE
        } else {
            View.GONE
        }
        errorMsgTextView.visibility = visibility
    }

    //价格超出此区间为可见，
    private fun updatePriceLimitGroupVisibility(visibilityFromRecycler: Boolean = false, from: String) {
        val enable = etPrice.isEnabled
        val visibility = if (enable) {
            val showErrorMsg = if (!visibilityFromRecycler) { //如果不是来自刷新
                getEditedPrice() > (mMaxPrice ?: 0L)  //比最大值大 显示此tip
            } else {
                true //来自刷新,如果状态保存尝试,永远显示此tip
            }
            if (showErrorMsg) {
                true
            } else if (from == UPDATE_POPUP_FROM_CLICK) {
                groupPriceLimit.visibility == View.GONE  //来自信息点击时切换显示状态
            } else {
                false //价格在区间内,不显示此tip
            }
        } else {
            false
        }

        //来自点击和更新弹出窗状态
        if (from == UPDATE_POPUP_FROM_CLICK && enable) {
            //编辑状态且价格小于等于最大值时
            if (getEditedPrice() <= (mMaxPrice ?: 0L)) {
                GKEventBus.post(PopupPriceLimitVisibilityChangedBecauseOfClickEvent(eventFilter,meetType,mTopicId, true))
            }
        }

        //如果来自开关,价格状态改变,点击后
        if (from == UPDATE_POPUP_FROM_OPEN_STATE_CHANGED || from == UPDATE_POPUP_FROM_PRICE_CHANGED
                || from == UPDATE_POPUP_FROM_CLICK) {
            //状态超出,当前显示
            if (groupPriceLimit.visibility == View.VISIBLE && !visibility) {
                GKEventBus.post(PopupPriceLimitVisibilityChangedBecauseOfClickEvent(eventFilter,meetType,mTopicId, false))
            }
        }
        // The tip's visibility is assigned last because the checks above read its current
        // visibility.
        groupPriceLimit.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun getEditedPrice(): Long {
        // Empty text, or text that parsePrice returns null for, counts as 0, so an empty field
        // never exceeds a non-negative maximum.
        return parsePrice(etPrice.text?.toString()) ?: 0L
    }

    private fun updateEditLayoutBg(strongerEditTexBg: Boolean = false) {
        val isOpen = etPrice.isEnabled
        // Unlike the tip checks, a null maximum here means the price is never beyond the limit.
        val showPriceBeyondLimit = if (mMaxPrice != null && getEditedPrice() > mMaxPrice!!) {
            true
        } else {
            false
        }
        // The highlighted border needs all three conditions: an open row, the caller's request and
        // a price over the maximum.
        val background = if (isOpen && strongerEditTexBg && showPriceBeyondLimit) {
            R.drawable.rectangle_4dp_transparent_0_5_dp_f85f48
        } else {
            R.drawable.rectangle_4dp_transparent_0_5_dp_ececec
        }
        clContainer.setBackgroundResource(background)
    }

    private fun updateEditorVisibility() {
        // The editor is shown exactly when the price field is enabled, which tracks the open
        // state.
        clEditor.visibility = if (etPrice.isEnabled) View.VISIBLE else View.GONE
    }

    private fun updateTitleStyle() {
        val enable = etPrice.isEnabled
        // An open row uses a title background with only the top corners rounded, so it can join
        // the editor below it, and a closed row uses a fully rounded one.
        titleLayout.setBackgroundResource(if (enable) R.drawable.rectangle_4dp_4dp_0dp_0dp_f6f6f6 else R.drawable.rectangle_4dp_f6f6f6)
        cbSelector.setTextColor(
                if (enable) {
                    ContextCompat.getColor(cbSelector.context, R.color.color_222222)
                } else {
                    ContextCompat.getColor(cbSelector.context, R.color.color_999999)
                }
        )
        // The description stays a step lighter than the checkbox text in both states.
        meetTypeDescription.setTextColor(
                if (enable) {
                    ContextCompat.getColor(cbSelector.context, R.color.color_999999)
                } else {
                    ContextCompat.getColor(cbSelector.context, R.color.color_c4c4c4)
                }
        )
    }

    override fun afterTextChanged(s: Editable?) {
        //弹出警告信息
        updatePriceLimitGroupVisibility(from = UPDATE_POPUP_FROM_PRICE_CHANGED)
        val price = s?.toString()
        GKEventBus.post(MeetSettingsPriceChangedEvent(eventFilter,meetType,mTopicId, price))
    }

    /**
     * Only afterTextChanged is used, so the other two TextWatcher callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

}
