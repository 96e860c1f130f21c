/*
 * Produces items by arithmetic: the item at an index is min plus that index, so no list is stored.
 */
package com.drarovan.kuriosity.widgets.timepicker;

/** The whole numbers min to max as wheel items. */
public class NumericWheelAdapter implements WheelAdapter {
    private final int min;
    private final int max;

    public NumericWheelAdapter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public int getMaximumLength() {
        // Takes the longer text of the two ends, sign included; for -5 to 10, both ends are 2
        // characters.
        return Math.max(String.valueOf(min).length(), String.valueOf(max).length());
    }

    @Override
    public String getItem(int index) {
        // Index 0 is min, so for 1 to 12 index 11 gives 12, and getItemsCount gives 12 items.
        return String.valueOf(min + index);
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }
}
