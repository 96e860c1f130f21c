/*
 * Stand-in for the Alipay SDK, which no registry serves. No payment is made: pay answers the
 * result string of a payment the user cancelled (status 6001), unless a test's own call has set
 * nextStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The status the next pay answers; only tests set it. */
    public static String nextStatus = "6001";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String status = nextStatus;
        nextStatus = "6001";
        String memo = status.equals("9000") ? "" : "用户中途取消";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + (status.equals("9000") ? orderInfo : "") + "}";
    }
}
