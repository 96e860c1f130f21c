/*
 * Keeps currentItem as the only selection state. setCurrentItem changes it and notifies, onDraw
 * paints the adapter's items around it, and onTouchEvent turns finger movement into whole-item
 * steps through setCurrentItem. Scroll listeners hear only that a touch started and ended, while
 * change listeners hear each step.
 */
package com.drarovan.kuriosity.widgets.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the current item sits in the middle with two above and two below, and
 * dragging turns it by whole items. Each change is told to the changing listeners.
 */
public class WheelView extends View {
    static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private WheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    /**
     * lastY is the previous touch y. dragged is the distance moved since the last whole step,
     * carried over so that slow drags still add up.
     */
    private float lastY;
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter adapter pulls the selection to its last item and notifies the listeners.
        // Otherwise currentItem stays as it is, even when the new adapter is null.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            setCurrentItem(adapter.getItemsCount() - 1);
        }
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setTextSize(float px) {
        paint.setTextSize(px);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (wrapped when cyclic, kept in range otherwise) and tells the listeners. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) return;
        int count = adapter.getItemsCount();
        // For 12 items on a cyclic wheel, -1 wraps to 11 and 13 wraps to 1. On a non-cyclic wheel
        // they become 0 and 11.
        index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // Listeners and the redraw follow only a real change, so setting the current index again
        // notifies nobody.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, index);
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private float itemHeight() {
        // Each row is twice the text size: at 48 px text a row is 96 px, and five rows make the
        // wheel 480 px tall.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height; resolveSize lets an exact or smaller parent size win.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) return;
        int count = adapter.getItemsCount();
        float middle = getHeight() / 2f;
        // Draws from two rows above the middle to two rows below. Each baseline is lowered by a
        // third of the text size so the text sits near the row's centre.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            // Cyclic wheels show the other end across the seam: at item 0 of 12, the row above
            // shows item 11. Non-cyclic wheels leave those rows empty.
            if (cyclic && count > 0) index = ((index % count) + count) % count;
            if (index < 0 || index >= count) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, middle + i * itemHeight() + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive drag and moves to higher items.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // The cast truncates toward zero. With 96 px rows, a 200 px drag makes 2 steps and
                // leaves 8, and a -200 px drag makes -2 steps and leaves -8.
                int steps = (int) (dragged / itemHeight());
                if (steps != 0) {
                    // The whole steps are removed even when a non-cyclic wheel is stopped at an
                    // end, so dragging past the end is not saved up.
                    dragged -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                break;
            // ACTION_UP, ACTION_CANCEL and every other action end the scroll for the listeners.
            default:
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
        }
        return true;
    }
}
