/*
 * Runs the app from its launcher entry twice in one test, following each activity the current
 * screen starts until none does. Each screen is captured right after setup and again after a
 * settle period if it has not finished itself. The shot counter is shared across both launches, so
 * file names keep capture order. Where a screen starts nothing but shows the guide's enter button,
 * the test clicks it to carry on.
 */
package com.drarovan.kuriosity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The host's part of the start command (README): launches the app from its launcher, as a fresh
 * install and again, follows each screen it opens, and writes a PNG and the texts of each screen
 * to target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends ShopTest {
    /**
     * A relative path, so files land under the directory the test runs in; start creates it before
     * the first save.
     */
    private final File dir = new File("target/screens");
    /**
     * Never reset between launches, so numbering runs on from launch 1 into launch 2 and the
     * two-digit prefix sorts files in capture order.
     */
    private int shot;

    @Test
    public void start() throws IOException {
        dir.mkdirs();
        for (int launch = 1; launch <= 2; launch++) {
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and then the while loop does not run.
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            while (intent != null) {
                Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
                // For example, the first screen gives "01-launch1-" followed by the activity's
                // simple class name.
                String name = String.format("%02d-launch%d-%s", ++shot, launch, activity.getClass().getSimpleName());
                save(activity, name);
                settle();
                // The name is reused, so this capture overwrites the one just taken. A screen that
                // finished during the wait, such as one that moved on, keeps its first capture.
                if (!activity.isFinishing()) save(activity, name);
                // getNextStartedActivity consumes the intent. Null ends this launch unless the
                // enter button below starts something.
                intent = shadowOf(activity).getNextStartedActivity();
                View enter = activity.findViewById(R.id.guide_enter_btn);
                if (intent == null && enter != null) {
                    enter.performClick();
                    intent = shadowOf(activity).getNextStartedActivity();
                }
            }
        }
    }

    /** Lets the splash run and the screen's network calls come back and show. */
    private static void settle() {
        // Both the wall clock and SystemClock's uptime must pass three seconds, since under
        // Robolectric the two can advance separately.
        long end = System.currentTimeMillis() + 3000;
        long frames = SystemClock.uptimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end && SystemClock.uptimeMillis() > frames);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Expects an explicit intent; an intent without a component throws a
            // NullPointerException here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size; createBitmap rejects a zero width or height
        // with an IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco fades a picture in from the first draw that shows it: draw, let that pass, draw again.
        root.draw(new Canvas(bitmap));
        long faded = SystemClock.uptimeMillis() + 500;
        waitFor(() -> SystemClock.uptimeMillis() > faded);
        // Clears to transparent so the second draw does not blend over pixels left by the first.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            texts(root, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png"));
    }

    private static void texts(View view, PrintWriter out) {
        // An invisible or gone view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their labels and contents are written;
        // empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
