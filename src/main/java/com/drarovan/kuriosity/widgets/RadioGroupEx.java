/*
 * Replaces RadioGroup's measuring and layout with MyViewGroup.flow, so the buttons wrap into rows
 * while RadioGroup still handles checking.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.drarovan.kuriosity.widgets.label.MyViewGroup;

/** A radio group whose buttons wrap onto as many rows as they need. */
public class RadioGroupEx extends RadioGroup {
    public RadioGroupEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because flow reads their measured sizes. The height is
        // flow's total, whatever heightMeasureSpec allowed.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, MyViewGroup.flow(this, width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        MyViewGroup.flow(this, r - l, true);
    }
}
