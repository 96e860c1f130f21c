/*
 * Looks up the three wheels in view and fills them with numeric adapters. A change listener on the
 * year and month wheels keeps the day wheel's length matched to the selected month. Set
 * screenheight before initDateTimePicker, because the text size comes from it.
 */
package com.drarovan.kuriosity.widgets.timepicker;

import android.view.View;

import com.drarovan.kuriosity.R;

import java.util.Calendar;

/**
 * The date picker's three wheels (year, month, day) in view. The day wheel follows the length of
 * the chosen month (there is no time of day, whatever hasSelectTime says); getTime gives "year.month.day" with the month counted from 1.
 */
public class WheelMain {
    static final int START_YEAR = 1900;
    static final int END_YEAR = 2100;
    public int screenheight;
    public WheelView wv_year;
    public WheelView wv_month;
    public WheelView wv_day;
    private final View view;

    public WheelMain(View view, boolean hasSelectTime) {
        this.view = view;
    }

    /** month counts from 0. */
    public void initDateTimePicker(int year, int month, int day) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        // At a screenheight of 1920 the text is 48 px. If screenheight was never set it is 0, and
        // the wheels keep their own text size.
        float textSize = screenheight / 40f;
        for (WheelView wheel : new WheelView[]{wv_year, wv_month, wv_day}) {
            if (textSize > 0) wheel.setTextSize(textSize);
        }
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCurrentItem(year - START_YEAR);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        // The month wheel holds 1 to 12 and index 0 is January, so a month counted from 0 maps
        // straight onto it.
        wv_month.setCurrentItem(month);
        wv_day.setCyclic(true);
        // The day adapter must exist before setCurrentItem, which does nothing on a wheel without
        // one. The listeners are added afterwards, so these first moves do not trigger updateDays.
        updateDays();
        wv_day.setCurrentItem(day - 1);
        OnWheelChangedListener follow = (wheel, oldValue, newValue) -> updateDays();
        wv_year.addChangingListener(follow);
        wv_month.addChangingListener(follow);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        // Replacing the adapter keeps the day if it fits. Otherwise setAdapter moves to the last
        // day, so January 31 changed to February 2023 becomes February 28.
        wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public String getTime() {
        // Adds the offsets back: year item 123, month item 0 and day item 4 give 2023.1.5.
        return (wv_year.getCurrentItem() + START_YEAR) + "." + (wv_month.getCurrentItem() + 1) + "." + (wv_day.getCurrentItem() + 1);
    }
}
