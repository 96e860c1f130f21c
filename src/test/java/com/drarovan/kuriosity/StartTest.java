/*
 * Checks the start sequence. On first launch the splash leads to the guide, and the guide's enter
 * button opens MainActivity and stores isFirstIn as false. After that the splash goes straight to
 * MainActivity, whose new-arrivals list fills with six items from the server. The second splash
 * check depends on the preference the guide writes, so the steps must run in this order.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.Splash.GuideActivity;
import com.drarovan.kuriosity.ui.Splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


public class StartTest extends ShopTest {

    private static Intent splashLeadsTo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash moves on after a delay, so 3000 ms of looper time passes before the next
        // started activity is read.
        long end = SystemClock.uptimeMillis() + 3000;
        waitFor(() -> SystemClock.uptimeMillis() > end);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsGuideThenMainScreenWithHomeFromServer() {
        assertEquals(GuideActivity.class.getName(), splashLeadsTo().getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        tap(guide.findViewById(R.id.guide_enter_btn));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default of true would fail the check, so the guide must have actually written false
        // under is_first_in_data.
        assertFalse(guide.getSharedPreferences("is_first_in_data", 0).getBoolean("isFirstIn", true));

        assertEquals(MainActivity.class.getName(), splashLeadsTo().getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView newArrivals = main.get().findViewById(R.id.recyclerView4);
        // Six is the number of new-arrival items the test expects the server to return.
        waitFor(() -> newArrivals.getAdapter() != null && newArrivals.getAdapter().getItemCount() == 6);
    }
}
