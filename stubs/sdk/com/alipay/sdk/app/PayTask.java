/*
 * Stand-in for the Alipay SDK, which no registry serves. No payment is made: pay answers the
 * result string of a payment the user cancelled (status 6001), unless a test's own call has set
 * nextStatus to "9000"; then, as Alipay does, it also sends the trade's notice to the notify_url
 * that the order information names.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** The status the next pay answers; only tests set it. */
    public static String nextStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * showLoading is ignored and no Alipay page is shown.
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = nextStatus;
        nextStatus = "6001";
        if (status.equals("9000")) {
            notifyPaid(orderInfo);
        }
        String memo = status.equals("9000") ? "" : "用户中途取消";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + (status.equals("9000") ? orderInfo : "") + "}";
    }

    private static void notifyPaid(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        if (!params.containsKey("notify_url")) return;
        // The notice has only these three fields and no signature, unlike Alipay's, which comes
        // from Alipay's servers and is signed.
        String body = "trade_status=TRADE_SUCCESS&out_trade_no=" + params.get("out_trade_no") + "&total_amount=" + params.get("total_amount");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params.get("notify_url")).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
