/*
 * Covers app and JS bundle upgrades against a MockWebServer on port 18089, whose answers are keyed
 * by URL path, with 404 for anything else. setUp clears the React instance, UpgradeManager, and
 * the RNManager and ReactNativeUtil singletons so each test sees its own answers. The APK tests
 * drive the version dialog shown at MainActivity start, the install prompt and settings round
 * trip, and the FileProvider install intent. The bundle tests run RNManager.checkVersion with this
 * class as listener and match the recorded messages, joined with '|', against the expected
 * sequence.
 */
package com.solrodex.mall;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.react.ReactNative;
import com.solrodex.mall.react.upgrade.RNManager;
import com.solrodex.mall.react.utils.ReactNativeUtil;
import com.solrodex.mall.utils.UpgradeAsyncTask;
import com.solrodex.mall.utils.UpgradeManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest implements RNManager.OnInfoListener {
    /**
     * API is the host the app talks to; APK is served from it, and PROVIDER must match the
     * authority in the install intent's URI.
     */
    private static final String API = "http://localhost:18089/", APK = API + "mall.apk", PROVIDER = "com.solrodex.mall.fileprovider";
    private final MockWebServer server = new MockWebServer();
    /**
     * Keyed by encoded path alone, so a query such as a token never affects the lookup.
     */
    private final Map<String, MockResponse> answers = new HashMap<>();
    /**
     * Listener messages in arrival order; "complete" marks a finished check.
     */
    private final List<String> infos = new ArrayList<>();
    /**
     * The activity whose start produced the latest offer dialog.
     */
    private MainActivity offering;

    @Before
    public void setUp() throws Exception {
        ReactNative.destroy();
        UpgradeManager.recycle();
        // Clears each class's static instance field so state from an earlier test isn't reused.
        for (Class<?> c : new Class<?>[]{RNManager.class, ReactNativeUtil.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answers.getOrDefault(request.getRequestUrl().encodedPath(), new MockResponse().setResponseCode(404));
            }
        });
        server.start(18089);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void answer(String path, String data) {
        // Wraps data in the rtnCode 200 envelope the app expects.
        answers.put(path, new MockResponse().setBody("{\"rtnCode\":200,\"data\":" + data + "}"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Sets the version answer and starts a new MainActivity, then waits for a different alert to
     * become the latest; e.g. flag 1 gives the forced dialog, flag 0 the optional one.
     */
    private AlertDialog offer(int flag, String msg) throws Exception {
        answer("/api/getAppVersion", "{\"flag\":" + flag + ",\"version\":\"2.1.0\",\"msg\":\"" + msg + "\",\"url\":\"" + APK + "\"}");
        AlertDialog before = latest();
        offering = start();
        // Compared with the earlier dialog, because the previous offer's dialog is still the
        // latest when this activity starts.
        assertTrue(JsSide.waitFor(() -> latest() != before));
        return latest();
    }

    @Test
    public void serverDownShowsNoUpgradeAndDownloadFails() throws Exception {
        // With the server down, start-up shows no dialog, and a direct download ends in the
        // failure alert.
        server.shutdown();
        MainActivity activity = start();
        assertFalse(JsSide.waitFor(() -> latest() != null));
        new UpgradeAsyncTask(activity, APK, PROVIDER).execute();
        assertTrue(JsSide.waitFor(() -> latest() != null));
        assertEquals("下载失败，请稍后再试", shadowOf(latest()).getMessage());
    }

    private static AlertDialog waitForPrompt() throws Exception {
        // The prompt is recognised by its title, since a version dialog may already be the latest.
        assertTrue(JsSide.waitFor(() -> latest() != null && "提示".equals(shadowOf(latest()).getTitle())));
        return latest();
    }

    private static void assertInstalls(File dir) throws Exception {
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI is the provider's upgrade_apk root followed by the file's path relative
        // to dir.
        String prefix = "content://" + PROVIDER + "/upgrade_apk/";
        assertTrue(install.getDataString().startsWith(prefix));
        File apk = new File(dir, install.getDataString().substring(prefix.length()));
        // The saved file must hold exactly the served body.
        assertEquals("apk-bytes", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void newVersionDownloadsAndInstallsApk() throws Exception {
        answers.put("/mall.apk", new MockResponse().setBody("apk-bytes"));
        answer("/api/getAppVersion", "{\"flag\":-1}");
        // A set new-version flag with a flag -1 answer must be cleared on start, with no dialog
        // shown.
        AppCache.setHaveNewVersion(true);
        start();
        assertTrue(JsSide.waitFor(() -> !AppCache.haveNewVersion()));
        assertNull(latest());

        AlertDialog forced = offer(1, "修复问题");
        assertEquals("发现新版本:2.1.0", shadowOf(forced).getTitle());
        assertEquals("修复问题", shadowOf(forced).getMessage());
        // Flag 1 makes the dialog non-cancelable.
        assertFalse(shadowOf(forced).isCancelable());
        MainActivity activity = offering;
        forced.getButton(BUTTON_POSITIVE).performClick();
        // The forced dialog stays up after its positive button.
        assertTrue(forced.isShowing());
        // The prompt's negative button leads to the unknown-sources settings screen.
        waitForPrompt().getButton(BUTTON_NEGATIVE).performClick();
        idle();
        File dir = new File(activity.getExternalCacheDir(), "download/upgradeApk");
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Installs are allowed before returning; the install then starts even though the result
        // code is RESULT_CANCELED.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertInstalls(dir);

        AlertDialog optional = offer(0, "");
        // Flag 0 with an empty msg shows a default message in a cancelable dialog.
        assertEquals("优化功能", shadowOf(optional).getMessage());
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals("我知道了", optional.getButton(BUTTON_NEGATIVE).getText().toString());
        optional.getButton(BUTTON_POSITIVE).performClick();
        // The optional offer's positive button leads to the install with no prompt, once the
        // download finishes.
        assertTrue(JsSide.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertInstalls(dir);
    }

    @Override
    public void onComplete() {
        infos.add("complete");
    }

    @Override
    public void onUpdateInfo(String info) {
        infos.add(info);
    }

    /**
     * Serves a version answer whose url points at <version>.zip on this server, runs a check and
     * waits for its end. Returns the messages joined with '|'.
     */
    private String checkBundle(String version, byte[] zip) throws Exception {
        answer("/api/getRnVersion", "{\"version\":\"" + version + "\",\"url\":\"" + API + version + ".zip\"}");
        answers.put("/" + version + ".zip", new MockResponse().setBody(new Buffer().write(zip)));
        infos.clear();
        RNManager manager = RNManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setOnInfoListener(this);
        manager.checkVersion();
        // Either ending counts: success ends with complete, while failures end with a retry
        // message and send no complete.
        JsSide.waitFor(() -> infos.contains("complete") || String.join("", infos).endsWith("请稍后再试"));
        return String.join("|", infos);
    }

    @Test
    public void newBundleLoadsOnNextReleaseStart() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A one-entry zip holding bundle.jsbundle.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("bundle.jsbundle"));
            zip.write("var app;".getBytes());
        }
        // Download progress reaches 100% before the unzip and init steps.
        assertTrue(checkBundle("1.2", bytes.toByteArray()).matches(
                "准备更新数据\\|正在更新数据:.*100%\\|正在初始化配置文件\\|正在初始化数据:100%\\|数据初始化完毕\\|complete"));
        File bundle = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bundle-react/bundle.jsbundle");
        assertEquals("var app;", new String(Files.readAllBytes(bundle.toPath())));
        assertEquals("1.2", AppCache.getRnVersion());

        ReactNative.destroy();
        // With the local-server flag off, the launch loads the bundle from the unpacked file.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("KEY_RN_RUN_LOCAL_SERVER", false)).setup();
        assertTrue(MainActivityTest.launchLog().contains(" from file " + bundle.getAbsolutePath() + " "));
    }

    @Test
    public void sameVersionBadZipAndServerDown() throws Exception {
        AppCache.setRnVersion("1.2");
        // Same version as stored: no download, only complete.
        assertEquals("complete", checkBundle("1.2", new byte[0]));
        // A bad zip fails at the init step and leaves the stored version unchanged.
        assertTrue(checkBundle("1.3", "not a zip".getBytes()).endsWith("正在初始化配置文件|初始化错误,请稍后再试"));
        assertEquals("1.2", AppCache.getRnVersion());  // so the next check tries again
        server.shutdown();
        // With the server down, the only message is the network error.
        assertEquals("网络错误,请稍后再试", checkBundle("1.4", new byte[0]));
    }
}
