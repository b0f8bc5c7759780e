/*
 * Tests the QR scan path from a JS request to the JS callback. Setup opens the scanner through
 * QRCodeModule, checks request code 3001, builds ScanActivity from the started intent and reads
 * its camera field by reflection. frame() turns a zxing BitMatrix into an NV21 preview frame,
 * which the camera shadow hands to the preview callback. A decodable code must finish the activity
 * with a result that MainActivity forwards to JS, and a blank frame must leave scanning running.
 */
package com.solrodex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrodex.mall.react.ReactNative;
import com.solrodex.mall.react.module.QRCodeModule;
import com.solrodex.mall.ui.scan.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private MainActivity main;
    private ShadowActivity.IntentForResult started;
    private ScanActivity scan;
    private Camera camera;

    /** JS asks to scan; MainActivity starts ScanActivity, which opens the camera. */
    @Before
    public void openScanFromJs() {
        ReactNative.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsSide.module(QRCodeModule.class).openCamera();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3001, started.requestCode);
        scan = Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
        // Reads the activity's camera by field name; its preview size sets the frame dimensions.
        camera = ReflectionHelpers.getField(scan, "camera");
    }

    /** An NV21 preview frame of the camera's preview size whose luminance is the matrix. */
    private byte[] frame(BitMatrix code) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
        // bytes, so 3/2 of the pixel count; e.g. 640x480 needs 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so only the luminance plane carries the picture.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = code != null && code.get(x, y);
                // Dark modules get 16 and light ones 235, the video-range black and white levels.
                // A null matrix gives an all-light frame.
                nv21[y * size.width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void qrCodeInFrameReachesJs() throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Encoding at the full preview size makes the matrix cover the whole frame.
        BitMatrix code = new QRCodeWriter().encode("hello 123", BarcodeFormat.QR_CODE, size.width, size.height);
        shadowOf(camera).invokePreviewCallback(frame(code));

        assertTrue(scan.isFinishing());
        ShadowActivity scanShadow = shadowOf(scan);
        assertEquals(Activity.RESULT_OK, scanShadow.getResultCode());
        // The scan's result is passed to MainActivity by hand, which then emits the decoded text
        // as QRCodeCallback.
        shadowOf(main).receiveResult(started.intent, scanShadow.getResultCode(), scanShadow.getResultIntent());
        assertTrue(ShadowLog.getLogsForTag("RCTDeviceEventEmitter").stream()
                .anyMatch(item -> item.msg.equals("emit QRCodeCallback: hello 123")));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() {
        shadowOf(camera).invokePreviewCallback(frame(null));

        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getResultIntent());
        // The camera stays open, waiting for the next frame.
        assertFalse(shadowOf(camera).isReleased());
    }
}
