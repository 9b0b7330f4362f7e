/*
 * Scans QR codes from the camera preview, shows the result and saves it to history. onResume opens
 * the camera only when camera permission is granted, and onPause releases it. The preview is
 * started in onResume and again in surfaceCreated while the camera is open. onPreviewFrame decodes
 * each frame; on the first success it stops the preview, shows WiFi codes as name, password and
 * security, and stores the raw text.
 */
package com.king.wifiqrcodescanner.dp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QrCodeActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    SurfaceView surface_view;
    TextView txt_result;
    Camera camera;
    /**
     * Read once when the camera opens; every frame is taken to have this size.
     */
    Camera.Size preview_size;
    DBHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        surface_view = findViewById(R.id.surface_view);
        txt_result = findViewById(R.id.txt_result);
        surface_view.getHolder().addCallback(this);
        db = new DBHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            txt_result.setText("Camera permission is not allowed!");
            return;
        }
        camera = Camera.open();
        preview_size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        StartPreview(surface_view.getHolder());
    }

    private void StartPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // A failure is only logged; surfaceCreated starts the preview again once the surface
            // exists.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null)
            StartPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Result result;
        try {
            // Uses the luminance bytes at the start of the frame for the full preview size; a 640
            // by 480 frame uses its first 307200 bytes.
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, preview_size.width, preview_size.height, 0, 0, preview_size.width, preview_size.height, false))));
        } catch (ReaderException e) {
            // No code in this frame, so it returns and leaves the preview running for the next
            // frame.
            return;
        }
        camera.setPreviewCallback(null);
        // Stopping callbacks and the preview gives one result per resume; scanning again needs a
        // new onResume.
        camera.stopPreview();

        String title = result.getText(), text = result.getText();
        ParsedResult parsed_result = ResultParser.parseResult(result);
        // For WiFi payloads the SSID becomes the title; any other content keeps its raw text as
        // both title and shown text.
        if (parsed_result instanceof WifiParsedResult) {
            WifiParsedResult wifi = (WifiParsedResult) parsed_result;
            title = wifi.getSsid();
            text = "Network name: " + wifi.getSsid() + "\nPassword: " + wifi.getPassword() + "\nSecurity: " + wifi.getNetworkEncryption();
        }
        txt_result.setText(text);
        // The saved text is always the raw payload, even when the screen shows the formatted WiFi
        // summary.
        db.addCode(title, result.getText());
    }
}
