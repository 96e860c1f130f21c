/*
 * Drives three simple screens and the QR scanner under Robolectric, against the server that
 * ShopTest starts. The first test checks the K-coin text, where the record button leads, the bank
 * card list's two rows and the about screen's version line. The second test writes a QR code into
 * a camera preview frame and expects the scanner to finish and hand the decoded text back to its
 * caller.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;

import com.drarovan.kuriosity.ui.PayOrderActivity;
import com.drarovan.kuriosity.ui.ScanActivity;
import com.drarovan.kuriosity.ui.Personal.AboutUSActivity;
import com.drarovan.kuriosity.ui.Personal.KCoinActivity;
import com.drarovan.kuriosity.ui.Personal.KRecordActivity;
import com.drarovan.kuriosity.ui.UnionPay.BankCardActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends ShopTest {

    @Test
    public void kCoinBankCardAndAboutScreensShowTheirContent() {
        KCoinActivity kcoin = Robolectric.buildActivity(KCoinActivity.class).setup().get();
        assertTrue(texts(kcoin.getWindow().getDecorView()).contains("K币"));
        tap(kcoin.findViewById(R.id.common_right_btn));
        assertEquals(KRecordActivity.class.getName(), shadowOf(kcoin).getNextStartedActivity().getComponent().getClassName());
        // KRecordActivity is only built, to show that it starts without error. Nothing on it is
        // asserted.
        Robolectric.buildActivity(KRecordActivity.class).setup();

        ListView cards = Robolectric.buildActivity(BankCardActivity.class).setup().get().findViewById(R.id.listview);
        assertEquals(2, cards.getAdapter().getCount());

        AboutUSActivity about = Robolectric.buildActivity(AboutUSActivity.class).setup().get();
        // The expected line is built from BuildConfig, so the check follows the build's version
        // name.
        assertTrue(texts(about.getWindow().getDecorView()).contains("Kuriosity " + BuildConfig.VERSION_NAME));
    }

    @Test
    public void aScannedQrCodeIsHandedBackAsTheClerkCode() throws WriterException {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The scanner returns its result to a caller, so a calling activity is set before any
        // frame arrives.
        shadowOf(scan).setCallingActivity(new ComponentName(scan, PayOrderActivity.class));
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the 200x200 frame, so the decoder reads the bytes with the
        // right width.
        parameters.setPreviewSize(200, 200);
        camera.setParameters(parameters);
        BitMatrix code = new QRCodeWriter().encode("CLERK-0042", BarcodeFormat.QR_CODE, 200, 200);
        // A YUV 4:2:0 frame is a full-size luminance plane followed by half as many chroma bytes:
        // 200*200*3/2 = 60000. Only the first 40000 luminance bytes are filled, with dark modules
        // as 0 and light ones as 255.
        byte[] frame = new byte[200 * 200 * 3 / 2];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) frame[y * 200 + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        // An all-zero frame holds no code, so the activity must stay open. This shows that
        // finishing comes from a successful decode, not from any frame.
        scan.onPreviewFrame(new byte[200 * 200 * 3 / 2], camera);
        assertTrue(!scan.isFinishing());
        scan.onPreviewFrame(frame, camera);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("CLERK-0042", result.getStringExtra("clerk"));
    }
}
