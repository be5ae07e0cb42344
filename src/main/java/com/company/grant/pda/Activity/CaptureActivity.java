/*
 * Runs a portrait camera preview and passes single preview frames to ZXing until one decodes, then
 * returns the text as the activity result. Once permission is held, the camera is opened from
 * onResume or from the permission callback. The preview starts when both the camera and the
 * surface exist, whichever arrives second. Each frame is tried as delivered and then rotated a
 * quarter turn, and a miss re-arms the one-shot callback for the next frame. onPause releases the
 * camera, so each resume opens it again.
 */
package com.company.grant.pda.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * Phone-camera scanner: shows the camera preview, decodes preview frames with ZXing and returns the first code
 * read as "PHONE_SCAN_DATA". Back returns RESULT_CANCELED, which ends the callers' scan loop.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Request code checked in onRequestPermissionsResult so results from other requests are
     * ignored.
     */
    private static final int REQUEST_CAMERA = 1;

    // Package-visible so that a test can hand it preview frames.
    Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by the surface callbacks. The preview needs both a surface and an open camera, so each
     * side checks for the other before starting it.
     */
    private boolean hasSurface = false;
    /**
     * One reader reused for every frame; decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Without permission the request dialog is shown, and the camera is opened later once the
        // grant arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // a denial and ends the scan as cancelled.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause; skipped while permission is still missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void openCamera() {
        // Guard against a second open, since both onRequestPermissionsResult and onResume can
        // reach this point.
        if (camera != null) return;
        try {
            // Camera.open returns null when there is no back-facing camera and throws when the
            // camera cannot be connected. Both cases end in the null check below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("CaptureActivity", "open camera failed", e);
        }
        if (camera == null) {
            Toast.makeText(this, "打开相机失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only if the device lists it; otherwise the default focus
        // mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Rotates only the on-screen preview to match the portrait lock. The frame bytes stay in
        // sensor orientation, which is why onPreviewFrame also tries a rotated copy.
        camera.setDisplayOrientation(90);
        // Registered before the preview starts so the first frame is delivered.
        camera.setOneShotPreviewCallback(this);
        if (hasSurface) startPreview();
    }

    private void startPreview() {
        try {
            // If setPreviewDisplay throws IOException, startPreview is skipped and the error is
            // only logged, so no frames arrive.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("CaptureActivity", "start preview failed", e);
        }
    }

    private void closeCamera() {
        if (camera == null) return;
        // Callback cleared and preview stopped before release. camera is then set to null so
        // openCamera opens a fresh one on the next resume.
        camera.setOneShotPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared; the camera itself is released in onPause.
        hasSurface = false;
    }

    // One frame at a time: a frame without a code asks for the next one.
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The preview size gives the width and height of the luminance plane. The luminance source
        // reads only the first width*height bytes of data, the Y plane.
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text == null) {
            // The sensor is landscape and the screen portrait, so a barcode held upright lies across the frame.
            text = decode(rotate(data, size.width, size.height), size.height, size.width);
        }
        // Both attempts failed, so the callback is re-armed, since a one-shot callback fires once
        // per registration.
        if (text == null) {
            cam.setOneShotPreviewCallback(this);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("PHONE_SCAN_DATA", text);
        // Passes the caller's deleteBtnFlag extra back unchanged, or null if it was not supplied.
        intent.putExtra("deleteBtnFlag", getIntent().getStringExtra("deleteBtnFlag"));
        setResult(RESULT_OK, intent);
        finish();
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // The whole frame is used as the crop, with no horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs on success and on failure alike, clearing the state decodeWithState keeps
            // between calls.
            reader.reset();
        }
    }

    // Turns the luminance (Y) plane a quarter turn clockwise.
    private byte[] rotate(byte[] data, int width, int height) {
        // Output rows are height bytes long, so the result is height wide and width tall. This
        // matches the swapped arguments in onPreviewFrame.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Example with width 3 and height 2: pixel x=0,y=0 lands at 0*2+2-1-0 = 1, row 0
                // column 1 of the 2-wide result, which is the top-right corner. Pixel x=2,y=0
                // lands at 2*2+1 = 5, the bottom-right corner.
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return rotated;
    }
}
