package com.drarovan.kuriosity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
    static final ShopServer SERVER;

    static {
        try {
            SERVER = new ShopServer(0).start();
            WeChatTokens.startIfSet();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("kuriosity.host", "http://localhost:" + SERVER.port() + "/");
    }

    /** The texts that the view and its children show, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * Runs the main looper until the condition holds (the app's network calls run on their own
     * threads). The clock moves 16 ms a turn, as frames do, so an animation that posts itself
     * again at once (the pull-to-refresh header does) still comes to its end.
     */
    static void waitFor(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            for (int i = 0; i < 1000 && !looper.isIdle(); i++) looper.runOneTask();
            SystemClock.sleep(16);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
