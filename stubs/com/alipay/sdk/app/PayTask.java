// Stand-in for the Alipay client SDK's PayTask (com.alipay.sdk.app.PayTask), not served by any
// registry. Billing: no payment can be made here, so payV2 answers as the SDK does when the user
// closes the cashier without paying: resultStatus "6001" (user cancelled), empty result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK (callers run it off the main thread); never pays. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
