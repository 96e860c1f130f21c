/*
 * A ViewPager with only the XML constructor, so it can be inflated from layouts but adds no
 * behaviour of its own.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The tabs' pager of the classification and collection screens. */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
