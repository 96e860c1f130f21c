/*
 * Adapts this package's WheelAdapter and OnWheelChangedListener onto the date picker's WheelView
 * by wrapping each in the superclass's own types. Drawing, dragging and selection are all
 * inherited.
 */
package com.drarovan.kuriosity.widgets.addresspicker.widget.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The address picker's wheel: the date picker's wheel, taking this package's adapter and listeners. */
public class WheelView extends com.drarovan.kuriosity.widgets.timepicker.WheelView {
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(final WheelAdapter adapter) {
        // The wrapper asks the given adapter on every call, so changes to its contents show on the
        // next draw.
        setAdapter(new com.drarovan.kuriosity.widgets.timepicker.WheelAdapter() {
            @Override
            public int getMaximumLength() {
                return adapter.getMaximumLength();
            }

            @Override
            public String getItem(int index) {
                return adapter.getItem(index);
            }

            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }
        });
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // The cast picks the superclass overload, so this method does not call itself. The
        // listener is handed this wheel as the one that changed.
        addChangingListener((com.drarovan.kuriosity.widgets.timepicker.OnWheelChangedListener)
                (wheel, oldValue, newValue) -> listener.onChanged(this, oldValue, newValue));
    }
}
