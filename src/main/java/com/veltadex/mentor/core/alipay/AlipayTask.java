package com.veltadex.mentor.core.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.veltadex.mentor.core.message.MessageCenter;

import java.util.Map;

/**
 * Pays a prepared meet order with the Alipay app (the SDK's PayTask, off the main thread) and
 * hands the SDK's result ("resultStatus={..};memo={..};result={..}") to the given handler as a
 * pay_order message.
 */
public class AlipayTask {

    private final Activity activity;
    private final Handler handler;

    public AlipayTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /** orderId: the payment order id; price in yuan. */
    public void pay(String orderId, String subject, String body, String price) {
        final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = MessageCenter.MessageCode.pay_order.getValue();
                    message.obj = "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                            + "};result={" + result.get("result") + "}";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
}
