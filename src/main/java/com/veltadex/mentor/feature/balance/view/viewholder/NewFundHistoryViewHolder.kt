/*
 * Binds one record of the newer fund-history model into a list row. It looks up five TextViews
 * once, at construction, and updateView fills each of them from a private helper that works its
 * text out from the record. The sign of the amount drives most of the row. A positive amount gives
 * the income label, the first nickname prefix, a plus sign and green. A zero, negative or null
 * amount gives the expense label, the second prefix, a minus sign and the dark color. Withdrawal
 * fund types get one fixed label and no nickname.
 */
package com.veltadex.mentor.feature.balance.view.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.util.formatTime
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.mentorbankv1.model.FundHistory

class NewFundHistoryViewHolder(itemView: View) : GKViewHolder(itemView) {

    /**
     * fundType values matched by the helpers: offline, question and voice take their label from
     * the amount's sign, while the two withdraw values share one fixed label.
     */
    companion object {
        private const val FUND_TYPE_OFFLINE = "offline"
        private const val FUND_TYPE_QUESTION = "question"
        private const val FUND_TYPE_VOICE = "voice"
        private const val FUND_TYPE_APP_WITHDRAW = "app_withdraw"
        private const val FUND_TYPE_WITHDRAW = "withdraw"
    }

    private val textViewFunType = itemView.findViewById<TextView>(R.id.text_view_fun_type)
    private val textViewPayerNickname = itemView.findViewById<TextView>(R.id.text_view_payer_nickname)
    private val textViewAmount = itemView.findViewById<TextView>(R.id.text_view_amount)
    private val textViewDateCreated = itemView.findViewById<TextView>(R.id.text_view_date_created)
    private val textViewWithdrawStatus = itemView.findViewById<TextView>(R.id.text_view_withdraw_status)

    /**
     * A null record returns before any view is touched, so the row keeps whatever it last showed.
     */
    fun updateView(fundHistory: FundHistory?) {
        if (fundHistory == null) {
            return
        }
        textViewFunType?.text = getFunTypeStr(fundHistory)
        textViewPayerNickname?.text = getPayerNickNameStr(fundHistory)
        textViewAmount?.text = getAmountStr(fundHistory)
        // getAmountColor only yields two fixed hex strings, so parseColor always gets a
        // well-formed color.
        textViewAmount?.setTextColor(Color.parseColor(getAmountColor(fundHistory)))
        textViewDateCreated?.text = getDateCreatedStr(fundHistory)
        // getStatusStr returns null for every record, so each bind clears the withdraw status
        // text.
        textViewWithdrawStatus?.text = getStatusStr()
    }

    private fun getFunTypeStr(fundHistory: FundHistory): String {
        when (fundHistory.fundType) {
            FUND_TYPE_OFFLINE, FUND_TYPE_QUESTION, FUND_TYPE_VOICE -> {
                return when {
                    // A null amount counts as 0, and 0 is not positive, so it falls through to the
                    // expense label.
                    fundHistory.amount ?: 0 > 0 -> "收入"
                    else -> "支出"
                }
            }
            FUND_TYPE_APP_WITHDRAW, FUND_TYPE_WITHDRAW -> {
                return "微信提现"
            }
            else -> return "未知"
        }
    }

    private fun getPayerNickNameStr(fundHistory: FundHistory): String? {
        when (fundHistory.fundType) {
            FUND_TYPE_OFFLINE, FUND_TYPE_QUESTION, FUND_TYPE_VOICE -> {
                return when {
                    fundHistory.amount ?: 0 > 0 -> "来自学员 ${fundHistory.payer?.nickname}"
                    else -> "给行家 ${fundHistory.payer?.nickname}"
                }
            }
            FUND_TYPE_APP_WITHDRAW, FUND_TYPE_WITHDRAW -> {
                // withdrawals have no payer
            }
        }
        // Reached for withdrawals and for any fundType not matched above, and the null clears the
        // nickname view.
        return null
    }

    /**
     * The sign comes from the raw amount and the absolute value is then formatted, e.g. -1500
     * gives "- ¥" followed by formatPrice(1500); null and 0 both show a minus sign.
     */
    private fun getAmountStr(fundHistory: FundHistory) =
            "${(if (fundHistory.amount ?: 0 > 0) "+" else "-")} ¥${PriceUtils.formatPrice(Math.abs(fundHistory.amount ?: 0))}"

    private fun getAmountColor(fundHistory: FundHistory) =
            if (fundHistory.amount ?: 0 > 0) "#41d876" else "#222222"

    private fun getDateCreatedStr(fundHistory: FundHistory) =
            formatTime(fundHistory.dateCreated, "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ", "yyyy.MM.dd  HH:mm")

    private fun getStatusStr(): String? {
        return null
    }

}
