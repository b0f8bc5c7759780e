/*
 * Camera access follows the activity lifecycle with the legacy Camera API. The camera opens from
 * onResume, or from onPermissionsGranted after a runtime grant, and is released in onPause. The
 * preview is bound once both the camera and the SurfaceView's surface exist. Frames go to
 * onPreviewFrame, which uses one shared QRCodeReader and finishes on the first successful decode.
 */
package com.solrodex.mall.ui.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 二维码扫码界面: shows the camera preview, decodes each preview frame and returns the text of
 * the first QR code found as "result_string". Back returns RESULT_CANCELED.
 */
public class ScanActivity extends Activity implements EasyPermissions.PermissionCallbacks,
        SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CODE_CAMERA = 2001;

    private final QRCodeReader reader = new QRCodeReader();
    private Camera camera;
    /**
     * Read once per open, in openCamera; onPreviewFrame relies on it for each frame's dimensions.
     */
    private Camera.Size previewSize;
    /**
     * Null until surfaceCreated and again after surfaceDestroyed, so startPreview never binds a
     * destroyed surface.
     */
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        setContentView(surfaceView);
        // Without camera permission the request is made here, and onResume skips opening; the
        // grant callback opens the camera instead.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, "请授权打开相机", REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping so no frame arrives while the camera is
            // released; nulling the field lets the next onResume open it again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // This guard lets onResume and onPermissionsGranted both call here without opening the
        // camera twice.
        if (camera == null) {
            camera = Camera.open();
            previewSize = camera.getParameters().getPreviewSize();
            camera.setPreviewCallback(this);
            startPreview();
        }
    }

    // The preview starts when both the camera and the surface are there, whichever comes last.
    private void startPreview() {
        if (camera != null && surfaceHolder != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
            } catch (IOException e) {
                Log.e("ScanActivity", "preview display: " + e.getMessage());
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
     * A preview frame is NV21: its first width * height bytes are the luminance zxing reads.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // The crop rectangle is the whole frame, starting at left 0 and top 0, and is not
        // mirrored; e.g. a 640 x 480 preview yields a 307200-byte luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewSize.width,
                previewSize.height, 0, 0, previewSize.width, previewSize.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Stops further frames, so a later decode cannot set the result again or call finish a
            // second time.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("result_string", text));
            finish();
        } catch (ReaderException e) {
            // No code in this frame: the next frame is tried.
        } finally {
            // Resets the reader after every attempt, hit or miss, before the next frame is tried.
            reader.reset();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        openCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial finishes with no result set, so the caller sees RESULT_CANCELED.
        finish();
    }
}
