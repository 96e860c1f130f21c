/*
 * Runs a camera preview on a SurfaceView and tries to decode a QR code from every preview frame.
 * surfaceCreated opens the camera and registers this class for frames. onPreviewFrame calls decode
 * and, on the first success, releases the camera and calls onScanned, which answers the caller,
 * opens a product or shows the text, and then finishes. release is the one place the camera is
 * freed; it runs when the surface is destroyed, on pause and after a success.
 */
package com.drarovan.kuriosity.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.util.UrlVO;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Reads a QR code from the camera's preview frames. Started for a result (the order screens'
 * clerk code), it answers RESULT_OK with the text in the "clerk" extra. Started from a tab, a
 * product link of the app's own (Share_Url + "goods/" + id) opens that product; other text is
 * shown.
 */
public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Null before the camera opens, after release, or when opening failed.
     */
    private Camera camera;
    /**
     * One reader serves every frame; decode resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        MyApplication.addActivity(this);
        findViewById(R.id.common_back_btn).setOnClickListener(v -> onBackPressed());
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() gives the first back-facing camera and throws RuntimeException when it
            // is busy or missing. The catch then shows a toast, and the screen stays open with no
            // preview.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        release();
    }

    /**
     * Null-checked and nulled at the end, so calling it from surfaceDestroyed, onPause and a
     * successful scan in any order frees the camera only once.
     */
    private void release() {
        if (camera != null) {
            // The frame callback is cleared before stopping so that no frame reaches
            // onPreviewFrame once the camera is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read from the camera each frame so the luminance source matches the
        // frame's real dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            // Releasing before onScanned stops further frames, so a code that stays in view isn't
            // handled twice.
            release();
            onScanned(text);
        }
    }

    /** The text of a QR code in an NV21 frame, or null when the frame holds none. */
    String decode(byte[] yuv, int width, int height) {
        // The source covers the whole frame (left 0, top 0, full width and height) with no
        // mirroring; it reads only the luminance bytes at the start of the NV21 buffer.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    void onScanned(String text) {
        // getCallingActivity is non-null only when this screen was started for a result, so the
        // clerk code goes back to the caller.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("clerk", text));
        } else if (text.startsWith(UrlVO.Share_Url + "goods/")) {
            // The product id is whatever follows the prefix: for Share_Url + "goods/42" the
            // "product" extra is "42".
            startActivity(new Intent(this, CommodityDetailActivity.class)
                    .putExtra("product", text.substring((UrlVO.Share_Url + "goods/").length())));
        } else {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        // Every case finishes the screen, so one scan per visit.
        finish();
    }
}
