/*
 * Binds one record of the older fund-history model into the same five-view row layout, through
 * HandleResult. convert2HandleResult maps the record's type string to four values: a label, a
 * description built from fields that depend on the type, a signed amount text and one of two
 * colors. It then formats the creation date for every type. updateView copies the six values into
 * TextViews that are looked up once, at construction. Unlike the newer holder, the sign and the
 * color come from the type, not from the sign of the amount.
 */
package com.veltadex.mentor.feature.balance.view.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.util.formatTime
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorold.model.UserFundHistory

class OldFundHistoryViewHolder(itemView: View): GKViewHolder(itemView) {

    companion object {

        /**
         * Green, used for credits: refund, allowance, met, the zhi and group income and refund
         * types, and also unknown types.
         */
        private const val COLOR_41D876 = "#41d876"
        /**
         * Dark, used for debits: pay, zhi_pay, group_pay and withdraw.
         */
        private const val COLOR_222222 = "#222222"

    }

    private val textViewFunType = itemView.findViewById<TextView>(R.id.text_view_fun_type)
    private val textViewPayerNickname = itemView.findViewById<TextView>(R.id.text_view_payer_nickname)
    private val textViewAmount = itemView.findViewById<TextView>(R.id.text_view_amount)
    private val textViewDateCreated = itemView.findViewById<TextView>(R.id.text_view_date_created)
    private val textViewWithdrawStatus = itemView.findViewById<TextView>(R.id.text_view_withdraw_status)

    fun updateView(fundHistory: UserFundHistory?) {
        // A null record leaves every view untouched.
        if (fundHistory == null) {
            return
        }
        val handleResult = this.convert2HandleResult(fundHistory)
        if (handleResult != null) {
            textViewFunType?.text = handleResult.funTypeStr
            textViewPayerNickname?.text = handleResult.payerNickNameStr
            textViewAmount?.text = handleResult.amountStr
            textViewAmount?.setTextColor(Color.parseColor(handleResult.amountColor))
            textViewDateCreated?.text = handleResult.dateCreatedStr
            // statusStr is only set for withdraw records and stays null for every other type, so a
            // recycled row never keeps an earlier withdrawal status.
            textViewWithdrawStatus?.text = handleResult.statusStr
        }
    }

    private fun convert2HandleResult(userFundHistory: UserFundHistory): HandleResult {
        // All fields start null, and any field a branch leaves unset is written out as null text,
        // which clears that view.
        val handleResult = HandleResult()
        when (userFundHistory.type) {
            "pay" -> {
                handleResult.funTypeStr = "支出"
                handleResult.payerNickNameStr = "约见行家${userFundHistory.meet_seller_realname}"
                // Math.abs drops any stored sign so the type alone decides it, e.g. an amount of
                // -200 or of 200 both show as "- ¥" followed by 200.
                handleResult.amountStr = "- ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_222222
            }

            "refund" -> {
                handleResult.funTypeStr = "退款"
                handleResult.payerNickNameStr = "约见行家${userFundHistory.meet_seller_realname}取消"
                handleResult.amountStr = "+ ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_41D876
            }
            "allowance" -> {
                handleResult.funTypeStr = "收入"
                handleResult.payerNickNameStr = "在行咖啡补贴"
                handleResult.amountStr = "+ ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_41D876
            }
            "met" -> {
                handleResult.funTypeStr = "收入"
                // met names the other party from meet_bull_realname, while pay and refund use
                // meet_seller_realname.
                handleResult.payerNickNameStr = "学员${userFundHistory.meet_bull_realname}的学费"
                handleResult.amountStr = "+ ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_41D876
            }
            "zhi_refund" -> {
                handleResult.funTypeStr = "退款"
                // zhi types describe the entry by zhi_id, not by a person's name.
                handleResult.payerNickNameStr = "「吱」(${userFundHistory.zhi_id})退款"
                handleResult.amountStr = "+ ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_41D876
            }
            "zhi_pay" -> {
                handleResult.funTypeStr = "支出"
                handleResult.payerNickNameStr = "「吱」(${userFundHistory.zhi_id})费用"
                handleResult.amountStr = "- ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_222222
            }
            "zhi_done" -> {
                handleResult.funTypeStr = "收入"
                handleResult.payerNickNameStr = "学员${userFundHistory.zhi_user_realname}解决「吱」费用"
                handleResult.amountStr = "+ ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_41D876
            }
            "group_met" -> {
                handleResult.funTypeStr = "收入"
                // group types describe the entry by meet_group_id.
                handleResult.payerNickNameStr = "组团(${userFundHistory.meet_group_id})"
                handleResult.amountStr = "+ ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_41D876
            }
            "group_pay" -> {
                handleResult.funTypeStr = "支出"
                handleResult.payerNickNameStr = "组团(${userFundHistory.meet_group_id})费用"
                handleResult.amountStr = "- ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_222222
            }
            "group_refund" -> {
                handleResult.funTypeStr = "退款"
                handleResult.payerNickNameStr = "组团(${userFundHistory.meet_group_id})退款"
                handleResult.amountStr = "+ ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_41D876
            }
            "group_penalty" -> {
                handleResult.funTypeStr = "收入"
                handleResult.payerNickNameStr = "组团(${userFundHistory.meet_group_id})学员违约金"
                handleResult.amountStr = "+ ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_41D876
            }
            "withdraw" -> {
                handleResult.funTypeStr = "提款"
                // alipay and bank put a channel label directly in front of receipt_account with no
                // separator, and any other receipt_type shows the account alone.
                handleResult.payerNickNameStr = when (userFundHistory.receipt_type) {
                    "alipay" -> "支付宝" + userFundHistory.receipt_account
                    "bank" -> "银行卡" + userFundHistory.receipt_account
                    else -> userFundHistory.receipt_account
                }
                handleResult.amountStr = "- ¥${Math.abs(userFundHistory.amount)}"
                handleResult.amountColor = COLOR_222222
                // Only waiting, failed and settled map to a status label; any other payoff_status
                // leaves the status view empty.
                handleResult.statusStr = when (userFundHistory.payoff_status) {
                    "waiting" -> "处理中"
                    "failed" -> "提款失败"
                    "settled" -> "已到账"
                    else -> null
                }
            }

            else -> {
                // Unknown types set no description or status, skip Math.abs and add no sign, so an
                // amount of -50 shows as "¥-50" in green.
                handleResult.funTypeStr = "未知"
                handleResult.amountColor = COLOR_41D876
                handleResult.amountStr = "¥${userFundHistory.amount}"
            }
        }

        // Runs after the when for every type, unknown ones included, and passes a
        // seconds-precision source pattern, unlike the newer holder's.
        handleResult.dateCreatedStr = formatTime(userFundHistory.date_created, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd  HH:mm")

        return handleResult
    }

}
