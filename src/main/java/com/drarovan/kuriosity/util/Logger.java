/*
 * Writes debug lines under one fixed tag; a null message is logged as the text "null", because
 * Log.d does not accept a null message.
 */
package com.drarovan.kuriosity.util;

import android.util.Log;

/** Debug log under one tag. */
public class Logger {
    private static final String TAG = "Kuriosity";

    public static void d(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
