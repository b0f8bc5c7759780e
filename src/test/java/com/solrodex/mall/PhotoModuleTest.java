/*
 * Drives PhotoModule from the JS side under Robolectric. Each test grants permissions, starts
 * MainActivity and makes a camera, album or save call, then plays the other app's part by writing
 * an image file and feeding an activity result back. A MockWebServer on port 18089 answers version
 * checks with flag -1 and records every other request in uploads, replying with the answer field.
 * Results are read from the emitter log tag, toasts and dialogs, and upload() decodes the posted
 * image to check its size. setUp must clear the React instance and the FileProvider root cache
 * before each test.
 */
package com.solrodex.mall;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.solrodex.mall.app.Constants;
import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.react.ReactNative;
import com.solrodex.mall.react.module.PhotoModule;

import java.io.*;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoModuleTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher runs on the server's thread while the test thread reads this list, hence the
     * copy-on-write list. Each entry is the request path, a '?', and the UTF-8 form body.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    /**
     * Set by the test thread and read on the dispatcher thread, so it is volatile; the same body
     * answers every non-version request.
     */
    private volatile String answer;

    @Before
    public void setUp() throws IOException {
        // Drops any React instance kept from an earlier test so each test's MainActivity builds a
        // fresh one.
        ReactNative.destroy();
        // FileProvider caches its roots: an earlier test's temp folders.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The token is expected among the form fields of each upload, e.g. token=tok-9.
        AppCache.setToken("tok-9");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Startup version checks get flag -1 and stay out of uploads, so upload() can
                // demand exactly one recorded request.
                if (request.getPath().startsWith("/api/getAppVersion")) {
                    return new MockResponse().setBody("{\"rtnCode\":200,\"data\":{\"flag\":-1}}");
                }
                // Reading the body consumes it. Since the fields travel in the body, a form post
                // to /api/uploadAvatar is recorded as /api/uploadAvatar?token=tok-9&image=..., the
                // shape upload() checks.
                uploads.add(request.getPath() + "?" + request.getBody().readUtf8());
                return new MockResponse().setBody(answer);
            }
        });
        // A fixed port means tearDown must shut the server down, or the next test's start could
        // not bind it.
        server.start(18089);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Permissions are granted before the activity exists, then it is run through its lifecycle to
     * resumed; with no arguments nothing is granted.
     */
    private static MainActivity start(String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void writeImage(File file, int width, int height) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank RGB_565 bitmap is enough, since the tests only check the decoded width and
            // height of what gets uploaded.
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Opens the camera for "face", then plays the camera app: a 600x400 photo into the output URI. */
    private static void takePhoto(MainActivity activity) throws IOException {
        // The last segment of the EXTRA_OUTPUT URI names the file. The test writes it under the
        // external cache's photo folder, where the provider URI is assumed to point.
        JsSide.module(PhotoModule.class).openCameraWithType("face");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(new File(activity.getExternalCacheDir(), "photo/" + out.getLastPathSegment()), 600, 400);
        // Null data: the camera answers only through the file it wrote.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    private static String photoEvent() {
        // Returns the first photoCallBack line, or null while none has been emitted; waitFor polls
        // this.
        return ShadowLog.getLogsForTag("RCTDeviceEventEmitter").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("emit photoCallBack")).findFirst().orElse(null);
    }

    /** Checks the one upload ("path?form"); answers the size of its image. */
    private String upload(String pathAndFields) throws IOException {
        // Exactly one upload must have been recorded, so a repeated request fails here.
        assertEquals(1, uploads.size());
        String upload = uploads.get(0);
        // The image field must follow the expected path and fields directly.
        assertTrue(upload, upload.startsWith(pathAndFields + "&image="));
        // The field is URL-encoded Base64 (flag 0 is Base64.DEFAULT). Decoding it as a bitmap
        // yields a size string, e.g. "300x300" for the face photo.
        byte[] image = Base64.decode(URLDecoder.decode(upload.split("&image=")[1], "UTF-8"), 0);
        Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
        return b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void cameraFaceUploadsAndAnswersThePic() throws Exception {
        answer = "{\"rtnCode\":200,\"data\":{\"pic\":\"http://img/face1.jpg\"}}";
        MainActivity activity = start(CAMERA);
        takePhoto(activity);
        // The progress dialog is already up before the reply event is seen, and must be closed
        // once the event arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(JsSide.waitFor(() -> photoEvent() != null));
        assertEquals("emit photoCallBack: http://img/face1.jpg", photoEvent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The 600x400 camera photo reaches the server as 300x300 on the avatar path.
        assertEquals("300x300", upload("/api/uploadAvatar?token=tok-9"));
    }

    @Test
    public void albumGoodsUploadsByTypeAndAnswersJson() throws Exception {
        answer = "{\"rtnCode\":200,\"data\":{\"pic\":\"http://img/g.jpg\",\"type\":\"goods\"}}";
        MainActivity activity = start(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        JsSide.module(PhotoModule.class).openAlbumWithType("goods");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        writeImage(picked, 1000, 600);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(JsSide.waitFor(() -> photoEvent() != null));
        // For goods the event carries the whole data object as JSON, whereas the face case passes
        // only the pic URL.
        assertEquals("emit photoCallBack: {\"pic\":\"http://img/g.jpg\",\"type\":\"goods\"}", photoEvent());
        // 1000x600 arrives as 800x480, scaled by 0.8 with the 5:3 ratio kept, and the type travels
        // as a form field.
        assertEquals("800x480", upload("/api/uploadImage?token=tok-9&type=goods"));
    }

    @Test
    public void cutImageToDCIMMovesScansAndToasts() throws Exception {
        MainActivity activity = start(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // An empty path must do nothing, not even show a toast.
        JsSide.module(PhotoModule.class).cutImageToDCIM("");
        assertNull(ShadowToast.getTextOfLatestToast());
        File source = new File(activity.getCacheDir(), "share.png");
        byte[] png = {7, 8, 9};
        Files.write(source.toPath(), png);
        JsSide.module(PhotoModule.class).cutImageToDCIM("file://" + source.getPath());
        // The saved name is the source path's String.hashCode followed by .png, under the app's
        // download image folder.
        File saved = new File(Constants.DOWNLOAD_IMAGE_FILEPATH + source.getPath().hashCode() + ".png");
        assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
        // The source must be gone, so the file is moved rather than copied.
        assertFalse(source.exists());
        // A media-scanner broadcast must name the saved file's URI.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(saved).equals(i.getData())));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraDeniedServerErrorAndServerDown() throws Exception {
        // Nothing is granted, so the camera call asks for permission first, and the test answers
        // with a denial.
        MainActivity activity = start();
        JsSide.module(PhotoModule.class).openCameraWithType("face");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        // Denial shows an alert dialog with this message, not a toast.
        assertEquals("您没有授权打开相机", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Granting on the application lets the later camera calls on the same activity go through.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // A non-200 rtnCode shows the server's msg as a toast.
        answer = "{\"rtnCode\":401,\"msg\":\"登录已过期\"}";
        takePhoto(activity);
        assertTrue(JsSide.waitFor(() -> "登录已过期".equals(ShadowToast.getTextOfLatestToast())));

        // With the server gone the upload fails: a failure toast, the dialog closed, and no photo
        // event at all.
        server.shutdown();
        takePhoto(activity);
        assertTrue(JsSide.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(photoEvent());
    }
}
