/*
 * Walks the settings screen for a logged-in user. A 2048-byte file in the cache dir is reported as
 * 2.00KB, and the push switch stops JPush. Confirming the clear dialog empties the directory and
 * the label reads 0K. Logging out sets islogin to false and goes back to MainActivity with
 * CLEAR_TOP.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.Personal.SetActivity;
import com.drarovan.kuriosity.util.UrlVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends ShopTest {

    @Test
    public void pushSwitchesOffTheCacheIsClearedAndLogOutReturnsToTheMainScreen() throws IOException {
        AccountTest.register("13800000020", "secret20");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000020", "secret20");
        // 2048 bytes is 2 KB, shown as 2.00KB. The file is written before SetActivity is built
        // because the label is asserted right after setup.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "pictures.bin"))) {
            out.write(new byte[2048]);
        }

        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("2.00KB", ((TextView) set.findViewById(R.id.person_set_clearTxt)).getText().toString());
        tap(set.findViewById(R.id.person_set_tuiBtn));
        assertTrue(JPushInterface.isPushStopped(set));

        tap(set.findViewById(R.id.person_set_clearBtn));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The clear finishes asynchronously, so the test waits for the label instead of asserting
        // at once. An empty cache reads 0K, not 0.00KB.
        waitFor(() -> "0K".equals(((TextView) set.findViewById(R.id.person_set_clearTxt)).getText().toString()));
        assertEquals(0, main.getCacheDir().listFiles().length);

        tap(set.findViewById(R.id.person_set_logoutBtn));
        assertEquals("false", UrlVO.getShareData("islogin", set));
        Intent back = shadowOf(set).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings the existing MainActivity back and removes the activities above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
