package com.drarovan.kuriosity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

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
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("kuriosity.host", "http://localhost:" + SERVER.port() + "/");
    }

    /** Runs the main looper until the condition holds (the app's network calls run on their own threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
