/*
 * Drives payment for a meet from request to result: a MeetPayEvent fetches the meet, then either
 * reports it as already paid or opens a dialog to choose how to pay. payWithWeixin and
 * payWithAliPay ask the server for an order, store the meet in MEET_MAP under the returned prepay
 * id or payment key, and pass that key to the matching payment helper. Weixin and Alipay result
 * events from GKEventBus are matched back to the stored meet by that key, and the entry is then
 * removed. Outcomes are posted as MeetPayResultEvent with the meet id and a result code of 0, 1 or
 * 2. init must run first, because every step reads the activity through the weak reference and
 * returns silently once it is unset or collected.
 */
package com.veltadex.mentor.feature.pay.controller.helper

import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.feature.alipay.controller.AlipayHelper
import com.veltadex.mentor.feature.alipay.model.AliPayResultEvent
import com.veltadex.mentor.feature.common.model.SimpleGKErrorHandler
import com.veltadex.mentor.feature.common.model.event.WeixinPayBackEvent
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.pay.model.MeetPayEvent
import com.veltadex.mentor.feature.pay.model.MeetPayResultEvent
import com.veltadex.mentor.feature.pay.model.api.DummyPayApi
import com.veltadex.mentor.feature.pay.view.dialogfragment.ChoosePayTypeDialogFragment
import com.veltadex.mentor.feature.weixin.controller.helper.WeixinHelper
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager
import com.veltadex.mentor.mentormeetv1.Mentormeetv1NetManager
import com.veltadex.mentor.mentormeetv1.api.MEETApi
import com.veltadex.mentor.mentormeetv1.api.PAYApi
import com.veltadex.mentor.mentormeetv1.model.AlipayOrderReturn
import com.veltadex.mentor.mentormeetv1.model.CreateAliPay
import com.veltadex.mentor.mentormeetv1.model.CreateWeixinPay
import com.veltadex.mentor.mentormeetv1.model.Meet
import com.veltadex.mentor.mentormeetv1.model.Unifiedorder
import com.veltadex.mentor.mentorv1.model.Error
import java.lang.ref.WeakReference
import rx.schedulers.Schedulers

object MeetPayHelper {

    private val TAG = MeetPayHelper::class.java.simpleName
    /**
     * A weak reference lets a finished activity be garbage collected. Every subscription below is
     * added to and bound by the activity held here.
     */
    private var gkActivityWeakReference: WeakReference<GKActivity>? = null

    /**
     * Stores the activity before subscribing, because each observe method returns at once if the
     * reference is empty.
     */
    fun init(gkActivity: GKActivity) {
        gkActivityWeakReference = WeakReference(gkActivity)
        observeMeetPayEvent()
        observeWeixinPayBackEvent()
        observeAliPayResultEvent()
    }

    private fun observeMeetPayEvent() {
        val gkActivity = gkActivityWeakReference?.get() ?: return
        gkActivity.addSubscription(
            gkActivity.bindActivity(
                GKEventBus.createObservable(
                    MeetPayEvent::class.java
                )
            )
                .subscribe({ meetPayEvent -> this.handleMeetPayEvent(meetPayEvent) }, IgnoreThrowableAction1())
        )
    }

    internal fun handleMeetPayEvent(meetPayEvent: MeetPayEvent) {
        val meetId = meetPayEvent.meetId
        // An empty meet id, or a failed account check, drops the event without any result being
        // posted.
        if (meetId.isNotEmpty() && AccountHelper.getInstance().isAccountValidAuto(TAG)) {
            retrieveMeet(meetId, meetPayEvent.sourcePageId, meetPayEvent.preferredPayType)
        }
    }

    private fun retrieveMeet(meetId: String, sourcePageId: Int, preferredPayType: String) {
        val gkActivity = gkActivityWeakReference?.get() ?: return
        gkActivity.addSubscription(
            gkActivity.bindActivity(
                Mentormeetv1NetManager.getInstance().create(MEETApi::class.java)
                    .getMeets(null, meetId)
                    .subscribeOn(Schedulers.io())
            )
                .subscribe({ meet ->
                    if (meet != null) {
                        // A meet whose status is already "paid" skips the dialog and goes straight
                        // to posting result 0.
                        if ("paid" == meet.status) {
                            payMeetResult(meet)
                        } else {
                            ChoosePayTypeDialogFragment.newInstance(meet, sourcePageId, preferredPayType).show(gkActivity.supportFragmentManager, "ChoosePayTypeDialogFragment")
                        }
                    }
                }, SimpleGKErrorHandler(gkActivity))
        )
    }

    /**
     * Public entry point that starts a Weixin payment for a meet already fetched. The order
     * request carries the meet id as target and the meet type as order type.
     */
    fun payWithWeixin(meet: Meet) {
        if (AccountHelper.getInstance().isAccountValidAuto(TAG)) {
            val gkActivity = gkActivityWeakReference?.get() ?: return
            val createWeixinPay = CreateWeixinPay()
            createWeixinPay.tradeType = "APP"
            createWeixinPay.targetId = meet.id
            createWeixinPay.orderType = meet.meetType
            gkActivity.addSubscription(
                gkActivity.bindActivity(
                    Mentormeetv1NetManager.getInstance().create(PAYApi::class.java)
                        .postWeixinPay(null, createWeixinPay)
                        .subscribeOn(Schedulers.io())
                )
                    .subscribe({ unifiedOrder -> this.handleUnifiedOrder(gkActivity, unifiedOrder, meet) }, object : SimpleGKErrorHandler(gkActivity) {
                        // On an HTTP error the default handler runs first, and result 2 is then
                        // posted so listeners are not left waiting.
                        override fun onHttpError(statusCode: Int, error: Error?) {
                            if (needDummyPay(error)) {
                                dummyPay(meet)
                            } else {
                                super.onHttpError(statusCode, error)
                                payMeetResult(meet, 2)
                            }
                        }
                    })
            )
        }
    }

    internal fun needDummyPay(error: Error?): Boolean {
        return false // 模拟支付
    }

    /**
     * Only a "SUCCESS" result code with a non-empty prepay id registers the meet and starts the
     * Weixin payment. For a success with an empty prepay id, nothing is stored and no result is
     * posted.
     */
    internal fun handleUnifiedOrder(gkActivity: GKActivity, unifiedOrder: Unifiedorder, meet: Meet) {
        if ("SUCCESS" == unifiedOrder.resultCode) {
            val prepayId = unifiedOrder.prepayId
            if (!prepayId.isNullOrEmpty()) {
                // The meet must be stored before pay is called so that the WeixinPayBackEvent
                // filter can find it. A second order with the same prepay id replaces the earlier
                // meet.
                MEET_MAP[prepayId] = meet
                WeixinHelper.getInstance().pay(unifiedOrder.prepayId, unifiedOrder.sign, unifiedOrder.nonceStr, unifiedOrder.timeStamp, unifiedOrder.mchType)
            }
        } else {
            // For any other result code, the server's return message is shown and result 2 is
            // posted.
            gkActivity.showShortToast(unifiedOrder.returnMsg)
            payMeetResult(meet, 2)
        }
    }

    /**
     * Posts the meet id to the board service instead of opening the Weixin app, then reports the
     * outcome like a real Weixin payment.
     */
    internal fun dummyPay(meet: Meet) {
        val gkActivity = gkActivityWeakReference?.get() ?: return
        gkActivity.addSubscription(
            gkActivity.bindActivity(
                Mentorboardv1NetManager.getInstance().create(DummyPayApi::class.java)
                    .postPay(null, meet.id)
                    .subscribeOn(Schedulers.io())
            )
                .subscribe({ success ->
                    if (success?.ok == true) {
                        // The safe call makes a null response count as failure: only ok == true
                        // posts result 0, and anything else posts 2.
                        gkActivity.showShortToast("微信支付成功！")
                        payMeetResult(meet)
                    } else {
                        gkActivity.showShortToast("微信支付失败！")
                        payMeetResult(meet, 2)
                    }
                }, object : SimpleGKErrorHandler(gkActivity) {
                    override fun onHttpError(statusCode: Int, error: Error?) {
                        super.onHttpError(statusCode, error)
                        payMeetResult(meet, 2)
                    }
                })
        )
    }

    private fun observeWeixinPayBackEvent() {
        val gkActivity = gkActivityWeakReference?.get() ?: return
        gkActivity.addSubscription(
            gkActivity.bindActivity(
                GKEventBus.createObservable(
                    WeixinPayBackEvent::class.java
                )
            )
                .filter { weixinPayBackEvent ->
                    val prepayId = weixinPayBackEvent.prepayId
                    // Drops events whose prepay id was never registered by handleUnifiedOrder, so
                    // payments started elsewhere are ignored.
                    !prepayId.isNullOrEmpty() && null != MEET_MAP[prepayId]
                }
                .subscribe({ weixinPayBackEvent ->
                    when (weixinPayBackEvent.stateCode) {
                        // The three state codes map to results 0, 2 and 1. Each of the two
                        // non-success branches shows the event's error message.
                        24928 -> {
                            gkActivity.showShortToast("微信支付成功！")
                            payMeetResult(MEET_MAP[weixinPayBackEvent.prepayId])
                        }
                        24929 -> {
                            gkActivity.showShortToast(weixinPayBackEvent.errorMessage)
                            payMeetResult(MEET_MAP[weixinPayBackEvent.prepayId], 2)
                        }
                        24930 -> {
                            gkActivity.showShortToast(weixinPayBackEvent.errorMessage)
                            payMeetResult(MEET_MAP[weixinPayBackEvent.prepayId], 1)
                        }
                        else -> {
                        }
                    }
                    // Removes the entry after every matched event, including unmatched state codes
                    // that post nothing. A later event with the same prepay id is then filtered
                    // out.
                    MEET_MAP.remove(weixinPayBackEvent.prepayId)
                }, IgnoreThrowableAction1())
        )
    }

    /**
     * Alipay counterpart of payWithWeixin, with the same account check and the same order fields.
     * It posts result 2 after an HTTP error.
     */
    fun payWithAliPay(meet: Meet) {
        if (AccountHelper.getInstance().isAccountValidAuto(TAG)) {
            val gkActivity = gkActivityWeakReference?.get() ?: return
            val createAliPay = CreateAliPay()
            createAliPay.tradeType = "alipay"
            createAliPay.targetId = meet.id
            createAliPay.orderType = meet.meetType
            gkActivity.addSubscription(
                gkActivity.bindActivity(
                    Mentormeetv1NetManager.getInstance().create(PAYApi::class.java)
                        .postAlipay(null, createAliPay)
                        .subscribeOn(Schedulers.io())
                )
                    .subscribe({ alipayOrderReturn -> this.handleAlipayOrderReturn(alipayOrderReturn, meet) }, object : SimpleGKErrorHandler(gkActivity) {
                        override fun onHttpError(statusCode: Int, error: Error?) {
                            super.onHttpError(statusCode, error)
                            payMeetResult(meet, 2)
                        }
                    })
            )
        }
    }

    /**
     * A null order return or an empty payment key stops here silently, leaving the meet
     * unregistered and posting no result.
     */
    internal fun handleAlipayOrderReturn(alipayOrderReturn: AlipayOrderReturn?, meet: Meet) {
        if (alipayOrderReturn != null) {
            val paymentKey = alipayOrderReturn.paymentKey
            if (!paymentKey.isNullOrEmpty()) {
                // The payment key is stored before AlipayHelper.pay so that the AliPayResultEvent
                // filter can match the event's orderInfo against it.
                MEET_MAP[paymentKey] = meet
                AlipayHelper.pay(paymentKey)
            }
        }
    }

    private fun observeAliPayResultEvent() {
        val gkActivity = gkActivityWeakReference?.get() ?: return
        gkActivity.addSubscription(
            gkActivity.bindActivity(
                GKEventBus.createObservable(AliPayResultEvent::class.java)
            )
                .filter { aliPayResultEvent ->
                    !aliPayResultEvent.orderInfo.isNullOrEmpty() && null != MEET_MAP[aliPayResultEvent.orderInfo]
                }
                .subscribe({ aliPayResultEvent ->
                    val resultStatus = aliPayResultEvent.resultStatus
                    // The filter has just checked this key, so the meet is expected to be present.
                    // payMeetResult also accepts null.
                    val meet = MEET_MAP[aliPayResultEvent.orderInfo]
                    // For example, resultStatus "6001" posts MeetPayResultEvent(meet.id, 1).
                    // "9000" posts 0, and every other status, null included, posts 2.
                    when (resultStatus) {
                        "9000" -> payMeetResult(meet)
                        "6001" -> payMeetResult(meet, 1)
                        else -> payMeetResult(meet, 2)
                    }
                    // The entry is cleared after any status, so each payment key reports at most
                    // once.
                    MEET_MAP.remove(aliPayResultEvent.orderInfo)
                }, IgnoreThrowableAction1())
        )
    }

    /**
     * Result defaults to 0, which is the value the paid and success paths use. A null meet posts
     * nothing, so callers can pass a MEET_MAP lookup straight in.
     */
    internal fun payMeetResult(meet: Meet?, result: Int = 0) {
        if (meet != null) {
            val id = meet.id
            GKEventBus.post(MeetPayResultEvent(id, result))
        }
    }

    // Meets awaiting a payment result, keyed by Weixin prepay id or Alipay payment key
    private val MEET_MAP = HashMap<String, Meet>()

}
