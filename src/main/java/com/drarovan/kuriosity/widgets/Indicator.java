/*
 * Draws a black bar a quarter of the view's width wide. scroll sets the bar's left edge from the
 * pager's page and drag fraction and then invalidates, and onDraw paints the bar there at full
 * height.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The bar under the four tabs of a pager, moved as the pages are dragged. */
public class Indicator extends LinearLayout {
    private static final int TAB_COUNT = 4;
    private final Paint paint = new Paint();
    private float offset;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        // LinearLayout skips onDraw by default, so without this the bar would never be painted.
        setWillNotDraw(false);
        setMinimumHeight((int) (3 * context.getResources().getDisplayMetrics().density));
    }

    /** Page position dragged by positionOffset (0 to 1) toward the next. */
    public void scroll(int position, float positionOffset) {
        // With width 1080, position 1 and positionOffset 0.5, the bar runs from 405 px to 675 px.
        // Before the first layout getWidth is 0, so the offset is 0.
        offset = (position + positionOffset) * getWidth() / TAB_COUNT;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(offset, 0, offset + getWidth() / (float) TAB_COUNT, getHeight(), paint);
    }
}
