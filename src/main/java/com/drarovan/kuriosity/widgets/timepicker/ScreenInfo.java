/*
 * Reads the screen height in pixels from the activity's display metrics each time getHeight is
 * called.
 */
package com.drarovan.kuriosity.widgets.timepicker;

import android.app.Activity;

/** The screen's size in pixels. */
public class ScreenInfo {
    private final Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    public int getHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
