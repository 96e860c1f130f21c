/*
 * Filters clicks by uptime. Only a click at least MIN_CLICK_DELAY_TIME after the last accepted one
 * reaches onNoDoubleClick, which subclasses implement.
 */
package com.drarovan.kuriosity.widgets;

import android.view.View;

/** A click listener that lets through one click per second; a quicker second click is dropped. */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting one delay in the past lets the very first click through, even soon after boot. A
     * dropped click does not move this time, so clicks at 5000, 5600 and 6000 ms run the first and
     * the third.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
