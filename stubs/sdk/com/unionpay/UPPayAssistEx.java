/*
 * Stand-in for the UnionPay SDK, which no registry serves. No payment is made: the activity's
 * onActivityResult gets request code 10 with pay_result "cancel", unless a test's own call has
 * set nextResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    /** The pay_result the next payment answers; only tests set it. */
    public static String nextResult = "cancel";

    public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        final Intent data = new Intent().putExtra("pay_result", nextResult);
        nextResult = "cancel";
        // The result goes to onActivityResult by reflection, with no UnionPay activity started;
        // spId, sysProvider, tn and mode are ignored.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, 10, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return 0;
    }
}
