/*
 * Robolectric tests of MainActivity's hand-off to React Native, judged from lines logged under the
 * ReactNative tag. A launch must put its extras, the cached token and the version into the run
 * line. Back must reach React Native before the activity finishes.
 */
package com.solrodex.mall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.react.ReactNative;

import org.junit.Before;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void freshReactNative() {
        // The instance manager is static and outlives an activity that is not destroyed.
        ReactNative.destroy();
    }

    /**
     * Returns the first launch line, or "" so the assertions below fail with a readable message
     * instead of a null error.
     */
    static String launchLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNative")) {
            if (item.msg.startsWith("running application")) {
                return item.msg;
            }
        }
        return "";
    }

    @Test
    public void launchHandsExtrasAndTokenToReactNative() {
        // Set before the activity starts, since the launch line must carry this token.
        AppCache.setToken("tok-1");
        // With the local server off, the bundle must come from assets, as the first assertion
        // expects.
        Intent intent = new Intent().putExtra("KEY_RN_RUN_LOCAL_SERVER", false)
                .putExtra("KEY_RN_COMPONENT_NAME", "OrderDetail")
                .putExtra("KEY_EXT", "{\"id\":7}");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        String log = launchLog();
        assertTrue(log, log.startsWith("running application \"jcmall\" from assets://bundle.jsbundle"));
        assertTrue(log, log.contains(" host=http://localhost:"));
        assertTrue(log, log.contains(" initialPage=OrderDetail"));
        assertTrue(log, log.contains(" ext={\"id\":7}"));
        assertTrue(log, log.contains(" token=tok-1"));
        assertTrue(log, log.contains(" version=2.0.9"));
    }

    @Test
    public void backGoesToReactNativeThenFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onBackPressed();
        assertTrue(ShadowLog.getLogsForTag("ReactNative").stream()
                .anyMatch(item -> item.msg.startsWith("back pressed")));
        assertTrue(controller.get().isFinishing());
        // A launch without these extras logs no host= part.
        assertFalse(launchLog().contains("host="));
    }
}
