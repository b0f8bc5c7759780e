/*
 * Robolectric tests that drive MainActivity's native side the way JS would. Each test starts from
 * a destroyed React Native instance and a fresh activity. It then calls a bridge module or
 * delivers an intent, and checks the effect in AppCache, started intents, logs, toasts or dialogs.
 * Tests that need a database file create it, and any missing folders above it, through
 * databaseFile; removeDatabases then deletes only what was created.
 */
package com.solrodex.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.modules.core.PermissionListener;
import com.solrodex.mall.app.Constants;
import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.pay.WeChatPay;
import com.solrodex.mall.react.ReactNative;
import com.solrodex.mall.react.bean.RNParams;
import com.solrodex.mall.react.module.JCMapModule;
import com.solrodex.mall.react.module.NativeControlModule;
import com.solrodex.mall.ui.scan.ScanActivity;
import com.solrodex.mall.wxapi.WXEntryActivity;
import com.solrodex.mall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    /** MainActivity.cleanDatabases' folder; the test removes what it creates of it. */
    private static final File DATABASES = new File("/data/data/com.solrodex.mall/databases");
    /**
     * The highest folder on DATABASES's path that did not exist before the test, or null if the
     * whole path was already there.
     */
    private File createdTop;
    private MainActivity activity;

    @Before
    public void start() {
        // Cleared before the activity is built, so no React Native state carries over from an
        // earlier test.
        ReactNative.destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void removeDatabases() {
        if (createdTop != null) {
            MainActivity.DeleteFile(createdTop);
        }
    }

    private File databaseFile(String name) throws Exception {
        // Walks up while the path is missing, so the last value kept is the topmost missing
        // folder: if only /data/data exists, createdTop ends as /data/data/com.solrodex.mall. When
        // DATABASES already exists, the loop never runs.
        for (File f = DATABASES; !f.exists(); f = f.getParentFile()) {
            createdTop = f;
        }
        DATABASES.mkdirs();
        File file = new File(DATABASES, name);
        // createNewFile returns false and changes nothing if the file is already there.
        file.createNewFile();
        return file;
    }

    @Test
    public void nativeControlTokenPagesAndFinish() {
        NativeControlModule control = JsSide.module(NativeControlModule.class);
        control.saveToken("tok-4");
        assertEquals("tok-4", AppCache.getToken());
        control.clearToken();
        // Clearing leaves an empty string, not null.
        assertEquals("", AppCache.getToken());

        String json = "{\"idNum\":5,\"title\":\"T\"}";
        control.gotoNativePage(ScanActivity.class.getName(), json);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), started.getComponent().getClassName());
        // The JSON fields are parsed into RNParams, which also keeps the raw string.
        RNParams params = started.getParcelableExtra("KEY_EXT");
        assertEquals(5, params.getIdNum());
        assertEquals("T", params.getTitle());
        assertEquals(json, params.getJsonStr());
        control.gotoNativePage("com.solrodex.mall.NoSuchPage", json);
        // An unknown class name starts nothing and throws nothing into the test.
        assertNull(shadowOf(activity).getNextStartedActivity());

        control.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionResultReachesListenerOnce() {
        int[] calls = {0};
        PermissionListener listener = (code, perms, results) -> {
            calls[0]++;
            return true;
        };
        String[] camera = {Manifest.permission.CAMERA};
        // The listener is stored with the request and should be called for the matching result.
        activity.requestPermissions(camera, 2001, listener);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2001, asked.requestCode);
        assertArrayEquals(camera, asked.requestedPermissions);

        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(2001, camera, denied);
        activity.onRequestPermissionsResult(2001, camera, denied);
        // Two results arrive but there is one call: the listener is used only for the first
        // result.
        assertEquals(1, calls[0]);
        // EasyPermissions: onPermissionsDenied
        assertEquals("您没有授权打开相机", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void gaodeMapRouteAndBadLatitude() {
        JCMapModule map = JsSide.module(JCMapModule.class);
        map.goToGaodeMap(JavaOnlyMap.of("latitude", "31.23", "longitude", "121.47", "address", "人民广场"));
        // A latitude that is not a number produces no route line, so exactly one entry is
        // expected.
        map.goToGaodeMap(JavaOnlyMap.of("latitude", "north", "longitude", "121.47"));
        List<ShadowLog.LogItem> routes = ShadowLog.getLogsForTag("AmapNavi");
        assertEquals(1, routes.size());
        // The route text puts latitude before longitude.
        assertEquals("DRIVER route to 人民广场 at 31.23,121.47", routes.get(0).msg);
    }

    @Test
    public void weChatPayWithoutWeChatOnlyToasts() {
        // Under Robolectric WeChat is not installed, yet the appId from the JSON is still stored.
        new WeChatPay().pay(activity, "{\"appId\":\"wx-19\"}");
        assertEquals("wx-19", Constants.WECHAT_APP_ID);
        assertEquals("你还没有安装微信...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Intent carrying(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response fields as extras, which the entry activities read back from
        // their intent.
        resp.toBundle(extras);
        return new Intent().putExtras(extras);
    }

    @Test
    public void weChatCallbacksReachJsAndFinish() throws Exception {
        File db = databaseFile("wx.db");
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code-20";
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, carrying(auth)).create().get().isFinishing());
        // Handling the login response also removes the database file.
        assertFalse(db.exists());

        PayResp pay = new PayResp();
        pay.errCode = -2;
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, carrying(pay)).create().get().isFinishing());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("RCTDeviceEventEmitter");
        // Events arrive in launch order. type is the number each SDK response class reports, and
        // errCode is the value set above, 0 by default for auth.
        assertEquals("emit WeChat_Resp: {\"type\":1,\"errCode\":0,\"code\":\"code-20\"}", events.get(0).msg);
        assertEquals("emit WeChat_Resp: {\"type\":5,\"errCode\":-2}", events.get(1).msg);
    }

    @Test
    public void deleteFileAndClearCache() throws Exception {
        File tree = new File(activity.getCacheDir(), "tree");
        new File(tree, "a/b").mkdirs();
        new File(tree, "a/f.txt").createNewFile();
        File single = new File(activity.getCacheDir(), "single.txt");
        single.createNewFile();
        // Directories are removed recursively, with their nested folders and files; plain files
        // are removed directly.
        MainActivity.DeleteFile(tree);
        MainActivity.DeleteFile(single);
        assertFalse(tree.exists());
        assertFalse(single.exists());

        File db = databaseFile("cache.db");
        // clearCache also reaches the databases folder, not only the cache directory.
        activity.clearCache();
        assertFalse(db.exists());
    }
}
