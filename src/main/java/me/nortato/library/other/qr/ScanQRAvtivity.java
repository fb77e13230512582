/*
 * Scans for a QR code with the camera. onResume opens the camera and onPause releases it, and the
 * preview starts only once both the camera and the SurfaceView's holder exist, whichever arrives
 * last. Each preview frame's luminance is handed to a ZXing QRCodeReader. The first frame that
 * decodes sets done, returns RESULT_OK with the text and finishes. The close button returns
 * RESULT_CANCELED, and the title depends on the boolean "isDiscount" extra.
 */
package me.nortato.library.other.qr;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import me.nortato.library.R;
import me.nortato.library.other.NortatoLog;

/**
 * Reads a QR code from the camera preview frames and returns its text as "qr_code".
 */
public class ScanQRAvtivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Set on the first successful decode, so frames that still arrive before onPause clears the
     * callback are ignored instead of being decoded and finished a second time.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_qr_activity);
        ((TextView) findViewById(R.id.scan_qr_title)).setText(getIntent().getBooleanExtra("isDiscount", false)
                ? R.string.scan_qr_discount : R.string.scan_qr_code);
        ((SurfaceView) findViewById(R.id.scan_qr_view)).getHolder().addCallback(this);
        findViewById(R.id.scan_qr_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // open can throw when the camera is busy or not permitted, and it returns null when
            // there is no back-facing camera; the null check below covers both.
            camera = Camera.open();
        } catch (RuntimeException e) {
            NortatoLog.e(ScanQRAvtivity.class, "Camera unavailable: " + e.getMessage());
        }
        if (camera != null) {
            camera.setPreviewCallback(this);
            // Does nothing until surfaceCreated has stored the holder; surfaceCreated then starts
            // the preview itself.
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera. Nulling camera lets the next onResume reopen it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                NortatoLog.e(ScanQRAvtivity.class, "Preview failed: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    /**
     * The luminance plane of an NV21 frame is its first width x height bytes, which is all a QR
     * reader needs.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (done || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Frames shorter than the luminance plane are skipped; at 640x480 the plane is 307200
        // bytes, while a full NV21 frame is 460800.
        if (data.length < size.width * size.height) {
            return;
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            done = true;
            setResult(RESULT_OK, new Intent().putExtra("qr_code", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No code in this frame; the next frame is tried.
        } finally {
            // Runs after a success and after each failed frame, so the reader carries no state
            // from one frame into the next.
            reader.reset();
        }
    }
}
