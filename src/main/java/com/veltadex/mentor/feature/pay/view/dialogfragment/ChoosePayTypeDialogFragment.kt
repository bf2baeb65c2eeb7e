/*
 * Shows a bottom dialog where the user picks ali pay or Weixin pay for one Meet and starts
 * payment, with a countdown to the Meet's expiry. newInstance packs the Meet as JSON, the source
 * page id and the preferred type into arguments. initData unpacks them and starts the timer, and
 * initView binds views and calls updateView to preselect a pay type. Changing the selection posts
 * ChangePreferredPayTypeEvent back to the source page, and the pay image hands the Meet to
 * MeetPayHelper. A matching successful MeetPayResultEvent, or the timer running out, dismisses the
 * dialog.
 */
package com.veltadex.mentor.feature.pay.view.dialogfragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.dialogfragment.GKDialogFragment
import com.veltadex.mentor.feature.common.model.util.PriceUtils
import com.veltadex.mentor.feature.pay.controller.helper.MeetPayHelper
import com.veltadex.mentor.feature.pay.model.ChangePreferredPayTypeEvent
import com.veltadex.mentor.feature.pay.model.MeetPayEvent
import com.veltadex.mentor.feature.pay.model.MeetPayResultEvent
import com.veltadex.mentor.mentormeetv1.model.Meet

class ChoosePayTypeDialogFragment : GKDialogFragment() {

    companion object {

        const val TAG = "ChoosePayTypeDialogFragment"

        private const val ARG_MEET = "meet"
        private const val ARG_SOURCE_PAGE_ID = "source-page-id"
        private const val ARG_PREFERRED_PAY_TYPE = "preferred-pay-type"

        /**
         * Weixin pay is offered only when the price is strictly below this value; a price equal to
         * it already disables Weixin pay.
         */
        private const val WEIXIN_PAY_UPPER_LIMIT = 300000

        fun newInstance(meet: Meet, sourcePageId: Int, preferredPayType: String): ChoosePayTypeDialogFragment {
            val bundle = Bundle()
            // The Meet travels as a JSON string so it fits in the arguments Bundle; initData
            // parses it back.
            bundle.putString(ARG_MEET, Gson().toJson(meet))
            bundle.putInt(ARG_SOURCE_PAGE_ID, sourcePageId)
            bundle.putString(ARG_PREFERRED_PAY_TYPE, preferredPayType)
            val fragment = ChoosePayTypeDialogFragment()
            fragment.arguments = bundle
            return fragment
        }

    }

    private var textViewTotalAmount: TextView? = null
    private var radioGroupPayType: RadioGroup? = null
    private var textViewWeixinPayHint: TextView? = null
    private var radioButtonWeixinPay: RadioButton? = null
    private var imageViewPay: ImageView? = null
    private var textViewLeftTime: TextView? = null

    private var meet: Meet? = null
    private var sourcePageId: Int? = null
    private var preferredPayType: String? = null
    private var countDownTimer: CountDownTimer? = null

    override fun getViewLayoutId() = R.layout.dialog_fragment_choose_pay_type

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Malformed JSON leaves meet null, so updateView and pay do nothing and the timer starts
        // at zero, which makes the dialog time out and close almost at once.
        meet = try {
            Gson().fromJson(arguments?.getString(ARG_MEET), Meet::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        // getInt yields 0 when the key is missing, so sourcePageId is null only when there are no
        // arguments at all.
        sourcePageId = arguments?.getInt(ARG_SOURCE_PAGE_ID)
        preferredPayType = arguments?.getString(ARG_PREFERRED_PAY_TYPE)
        // Non-positive or unparsable expiry counts down from zero
        countDownTimer = object : CountDownTimer(meet?.expiryIn?.toLongOrNull()?.takeIf { it > 0L } ?: 0L, 1000) {
            // expiryIn is used as milliseconds; each tick, about once a second, rewrites the label
            // and does nothing while textViewLeftTime is null.
            override fun onTick(millisUntilFinished: Long) {
                updateLeftTimeTextView(millisUntilFinished)
            }

            // On expiry the label is forced to zero, a short timeout toast is shown and the dialog
            // closes even if state was already saved.
            override fun onFinish() {
                updateLeftTimeTextView(0L)
                showShortToast("支付超时")
                dismissAllowingStateLoss()
            }
        }.apply { start() }
    }

    override fun initSubscription() {
        super.initSubscription()
        // Only a RESULT_OK event whose meetId equals this Meet's id closes the dialog; cancels and
        // failures leave it open, and with meet null no event matches.
        addSubscription(bindFragment(GKEventBus.createObservable(MeetPayResultEvent::class.java))
                .filter { it.meetId == meet?.id && it.result == MeetPayResultEvent.RESULT_OK }
                .subscribe(
                        { dismissAllowingStateLoss() },
                        IgnoreThrowableAction1()
                )
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        textViewTotalAmount = findViewById(R.id.text_view_total_amount)
        radioGroupPayType = findViewById(R.id.radio_group_pay_type)
        textViewWeixinPayHint = findViewById(R.id.text_view_weixin_pay_hint)
        radioButtonWeixinPay = findViewById(R.id.radio_button_weixin_pay)
        imageViewPay = findViewById(R.id.image_view_pay)
        textViewLeftTime = findViewById(R.id.text_view_left_time)
        // The listener is set before updateView runs, so the check() call there also fires it when
        // it changes the selection, posting the preselected type to the source page.
        radioGroupPayType?.setOnCheckedChangeListener { _, checkedId ->
            sourcePageId?.let { sourcePageId ->
                when (checkedId) {
                    R.id.radio_button_ali_pay -> GKEventBus.post(ChangePreferredPayTypeEvent(sourcePageId, MeetPayEvent.PAY_TYPE_ALI_PAY))
                    R.id.radio_button_weixin_pay -> GKEventBus.post(ChangePreferredPayTypeEvent(sourcePageId, MeetPayEvent.PAY_TYPE_WEIXIN_PAY))
                }
            }
        }
        imageViewPay?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                pay()
            }
        })
        updateView()
    }

    private fun updateView() {
        meet?.let { meet ->
            textViewTotalAmount?.text = """¥ ${PriceUtils.formatPrice(meet.price)}"""
            val isWeixinPayEnabled = isWeixinPayEnabled(meet.price)
            radioGroupPayType?.check(
                    when {
                        // Example: with the price below the limit and the preferred type null or
                        // weixin_pay, Weixin is checked; with the preferred type ali_pay, or the
                        // price at or above the limit, ali pay is checked.
                        isWeixinPayEnabled && (preferredPayType == null || preferredPayType == MeetPayEvent.PAY_TYPE_WEIXIN_PAY) -> R.id.radio_button_weixin_pay
                        else -> R.id.radio_button_ali_pay
                    }
            )
            // The Weixin button is disabled and its hint is shown only when the price reaches the
            // limit.
            radioButtonWeixinPay?.isEnabled = isWeixinPayEnabled
            textViewWeixinPayHint?.visibility = if (!isWeixinPayEnabled) View.VISIBLE else View.GONE
            // Shows the full remaining time at once, before the timer's first tick arrives.
            updateLeftTimeTextView(meet.expiryIn?.toLongOrNull())
        }
    }

    private fun isWeixinPayEnabled(price: Int?): Boolean {
        // A null price counts as 0, so it always allows Weixin pay.
        return (price ?: 0) < WEIXIN_PAY_UPPER_LIMIT
    }

    private fun updateLeftTimeTextView(millisUntilFinished: Long?) {
        textViewLeftTime?.text = getLeftTime2(millisUntilFinished)
    }

    private fun getLeftTime(millisUntilFinished: Long?): String {
        return if (millisUntilFinished != null && millisUntilFinished > 0L) {
            val seconds = millisUntilFinished / 1000
            val lessThanHourSeconds = seconds % (60 * 60)
            val hours = seconds / (60 * 60)
            val minutes = lessThanHourSeconds / 60
            val lessThanMinuteSeconds = lessThanHourSeconds % 60
            val hoursString = if (hours >= 10) {
                "$hours"
            } else {
                "0$hours"
            }
            val minutesString = if (minutes >= 10) {
                "$minutes"
            } else {
                "0$minutes"
            }
            val lessThanMinuteSecondsString = if (lessThanMinuteSeconds >= 10) {
                "$lessThanMinuteSeconds"
            } else {
                "0$lessThanMinuteSeconds"
            }
            if (hours > 0) {
                "$hoursString : $minutesString : $lessThanMinuteSecondsString"
            } else {
                "$minutesString : $lessThanMinuteSecondsString"
            }
        } else {
            "00 : 00"
        }
    }

    /**
     * Shows only the largest nonzero unit, truncated. For example, 5,400,000 ms is 5400 s, so
     * hours is 1 and the hour label shows 1; 90,000 ms gives minutes 1; 45,000 ms gives 45
     * seconds. A null or non-positive value shows 0 seconds.
     */
    private fun getLeftTime2(millisUntilFinished: Long?): String {
        return if (millisUntilFinished != null && millisUntilFinished > 0L) {
            val seconds = millisUntilFinished / 1000
            val lessThanHourSeconds = seconds % (60 * 60)
            val hours = seconds / (60 * 60)
            val minutes = lessThanHourSeconds / 60
            val lessThanMinuteSeconds = lessThanHourSeconds % 60

            when {
                hours > 0L -> "${hours}小时"
                minutes > 0L -> "${minutes}分钟"
                else -> "${lessThanMinuteSeconds}秒"
            }
        } else {
            "0秒"
        }
    }

    private fun pay() {
        meet?.let { meet ->
            when (radioGroupPayType?.checkedRadioButtonId) {
                R.id.radio_button_ali_pay -> MeetPayHelper.payWithAliPay(meet)
                R.id.radio_button_weixin_pay -> MeetPayHelper.payWithWeixin(meet)
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * Nulling the views makes later timer ticks and callbacks touch nothing; the timer itself is
     * cancelled in clearData.
     */
    override fun clearView() {
        super.clearView()
        textViewTotalAmount = null
        radioGroupPayType = null
        textViewWeixinPayHint = null
        radioButtonWeixinPay = null
        imageViewPay = null
        textViewLeftTime = null
    }

    override fun onStart() {
        super.onStart()
        // The window is set full width, as tall as its content and pinned to the bottom; this
        // happens in onStart, after the dialog's window exists.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = params
            window.setGravity(Gravity.BOTTOM)
        }
    }

    override fun clearData() {
        super.clearData()
        meet = null
        sourcePageId = null
        preferredPayType = null
        // Cancelling stops further onTick and onFinish calls, so a cleared dialog neither toasts
        // nor dismisses again.
        countDownTimer?.cancel()
        countDownTimer = null
    }

}
