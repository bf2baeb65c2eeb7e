/*
 * Runs an Alipay payment from a stored activity. pay first requests phone-state and storage
 * permissions, then calls the SDK's PayTask on a new thread. handlePayResult moves back to the UI
 * thread to log the result, show a toast for its status and post an AliPayResultEvent. init must
 * be called before pay, or pay does nothing. The activity is held weakly, so once it is collected
 * no payment starts and a finished result is dropped.
 */
package com.veltadex.mentor.feature.alipay.controller

import android.Manifest
import android.app.Activity

import com.alipay.sdk.app.PayTask
import com.veltadex.mentor.common.GKLog
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.activity.GKActivity
import com.veltadex.mentor.feature.alipay.model.AliPayResultEvent
import com.veltadex.mentor.feature.alipay.model.PayResult

import java.lang.ref.WeakReference

/**
 * 支付宝支付帮助类
 */
object AlipayHelper {

    private const val TAG = "AlipayHelper"

    /**
     * Set by init and replaced on each later call; read by both pay and handlePayResult.
     */
    private var gkActivityWeakReference: WeakReference<GKActivity>? = null

    fun init(gkActivity: GKActivity) {
        gkActivityWeakReference = WeakReference(gkActivity)
    }

    fun pay(orderInfo: String?){
        // Null or empty order strings are ignored without any feedback to the user.
        if (orderInfo.isNullOrEmpty()) {
            return
        }
        val gkActivity = gkActivityWeakReference?.get() ?: return
        // The subscription is bound to the activity and registered with it, so the permission
        // request is tied to that activity.
        gkActivity.addSubscription(
            gkActivity.bindActivity(
                PermissionsRequestHelper.requestPermissions(
                    gkActivity,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
                .subscribe(
                    { result ->
                        if (result) {
                            // Payment starts only when the permission request emits true;
                            // otherwise a long toast asks the user to enable the permissions in
                            // settings.
                            payV2(gkActivity, orderInfo)
                        } else {
                            gkActivity.showLongToast("无法获取支付宝SDK所需的权限，请到系统设置开启")
                        }
                    },
                    { IgnoreThrowableAction1() }
                )
        )
    }

    private fun payV2(activity: Activity, orderInfo: String) {
        // PayTask.payV2 blocks, so it runs off the main thread
        val runnable = Runnable {
            val alipay = PayTask(activity)
            // The returned map is passed on with orderInfo, so the event can name the order it
            // belongs to.
            val result = alipay.payV2(orderInfo, true)
            handlePayResult(orderInfo, result)
        }
        Thread(runnable).start()
    }

    private fun handlePayResult(orderInfo: String, result: Map<String, String>) {
        // The weak reference is read again because the activity may have gone while the payment
        // ran; then nothing is shown or posted.
        gkActivityWeakReference?.get()?.let { activity ->
            activity.runOnUiThread {
                val payResult = PayResult(result)
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                val  resultInfo = payResult.result
                // 同步返回需要验证的信息
                val  resultStatus = payResult.resultStatus
                GKLog.d(TAG, "resultStatus = $resultStatus, result = $resultInfo, memo = ${payResult.memo}")

                // 判断resultStatus 为9000则代表支付成功
                val resultStatusMsg = when (resultStatus) {
                    "9000" -> "订单支付成功"
                    "8000" -> "正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态"
                    "4000" -> "订单支付失败"
                    "5000" -> "重复请求"
                    "6001" -> "用户中途取消"
                    "6002" -> "网络连接出错"
                    "6004" -> "支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态"
                    else -> "其它支付错误"
                }
                activity.showLongToast(resultStatusMsg)
                // Posted after the toast, on the UI thread, carrying the original orderInfo with
                // status, result and memo.
                GKEventBus.post(AliPayResultEvent(orderInfo, payResult.resultStatus, payResult.result, payResult.memo))
            }
        }
    }

}
