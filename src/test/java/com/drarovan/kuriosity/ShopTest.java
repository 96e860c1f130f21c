/*
 * Base class for the screen tests. A static block starts ShopServer on a free port and points the
 * kuriosity.host system property at it before any test builds an activity. All subclasses share
 * that one server, and with it the users and orders for the whole run. Three helpers drive the UI:
 * texts collects the text shown, tap sends a real touch after checking that it lands on the view,
 * and waitFor runs the main looper while background network threads finish.
 */
package com.drarovan.kuriosity;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.WeChatTokens;

/**
 * Base of the app's tests: the stand-in shop server runs on a free port of this machine, and the
 * app's settings point at it before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    /**
     * Tests also read this server directly, for example for the last code sent to a phone.
     */
    static final ShopServer SERVER;

    static {
        try {
            // Port 0 lets the system choose a free port, which port() then reports. A static
            // initializer cannot throw IOException, so failures are rethrown unchecked.
            SERVER = new ShopServer(0).start();
            WeChatTokens.startIfSet();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The property is set in the static block so it is in place before any subclass test runs.
        System.setProperty("kuriosity.host", "http://localhost:" + SERVER.port() + "/");
    }

    /** The texts that the view and its children show, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Empty TextViews are skipped, and the walk goes depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Taps the view as a finger would: brings it on screen, checks that a touch at its centre
     * reaches this view (not one laid over it, nor a view of no size or outside its window), then
     * sends the touch down and up there.
     */
    static void tap(View view) {
        if (!view.isShown()) throw new AssertionError(name(view) + " is not shown");
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // After the scroll request, one looper pass applies the scroll and layout before the
        // view's position is read.
        waitFor(() -> true);
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a 100x40 view at 20,300 is touched at 70,320.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // A view of zero size, or one whose centre falls outside the root, cannot be touched, so
        // the tap fails with the size and position.
        if (view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError(name(view) + " is off screen: " + view.getWidth() + "x" + view.getHeight() + " at " + x + "," + y);
        }
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        View target = root;
        while (target instanceof ViewGroup) {
            // After the down event, each ViewGroup keeps the child that took the touch in the
            // private mFirstTouchTarget. Following those child links from the root finds the
            // innermost receiver.
            Object touched = ReflectionHelpers.getField(target, "mFirstTouchTarget");
            if (touched == null) break;
            target = ReflectionHelpers.getField(touched, "child");
        }
        // A row of a list is tapped through its list, which takes the touch.
        boolean reached = target == view || target instanceof AdapterView && view.getParent() == target && !view.isClickable();
        // UP fires a click only when the view was reached. Otherwise CANCEL ends the touch so the
        // wrong view is not clicked.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, reached ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
        if (!reached) throw new AssertionError("a touch on " + name(view) + " reaches " + name(target));
        // 300 ms of looper time lets click handlers, posted work and short animations run before
        // the caller continues.
        long settled = SystemClock.uptimeMillis() + 300;
        waitFor(() -> SystemClock.uptimeMillis() > settled);
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    /**
     * Runs the main looper until the condition holds (the app's network calls run on their own
     * threads). The clock moves 16 ms a turn, as frames do, so an animation that posts itself
     * again at once (the pull-to-refresh header does) still comes to its end.
     */
    static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 15-second limit is in wall time, because network threads run on the real clock.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // At most 1000 tasks run per turn, so a task that keeps reposting cannot hold the
            // loop. Robolectric's SystemClock.sleep then moves the looper clock on by 16 ms.
            for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
            SystemClock.sleep(16);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // A short real pause gives background threads time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
