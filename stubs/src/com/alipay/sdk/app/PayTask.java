// Stand-in for the Alipay SDK's PayTask (not served). Billing is not rebuilt here: pay() never
// reaches a payment service and always answers unpaid (resultStatus 6001), unless a test has made
// its own call setPaidForTest(true), which makes it answer 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    private static volatile boolean sPaidForTest = false;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Only tests call this.
     */
    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }

    /**
     * Blocks like the SDK's call, so callers run it off the main thread. The answer has the SDK's
     * "resultStatus={..};memo={..};result={..}" form.
     */
    public String pay(String orderInfo, boolean showLoading) {
        // showLoading is ignored and nothing is shown over mActivity, unlike the Alipay SDK, whose
        // pay uses this flag to decide whether to show its loading view.
        Log.i("PayTask", "pay " + orderInfo);
        if (sPaidForTest) {
            return "resultStatus={9000};memo={};result={}";
        }
        return "resultStatus={6001};memo={未支付：此处没有支付服务};result={}";
    }
}
