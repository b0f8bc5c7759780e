package com.solrodex.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would from the launcher, with Robolectric as the host:
 * mvn -B test -Dtest=AppLauncher -Dmall.api=http://localhost:8080/
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Robolectric's log goes to the console so the run can be followed.
        ShadowLog.stream = System.out;
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.solrodex.mall", MainActivity.class.getName());
        // setup() takes the activity through create, start and resume and makes it visible.
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The version check starts after a second and then asks the server.
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 100 ms give about 3 s of real time for the one-second delay and the
            // server's answer.
            Thread.sleep(100);
            // Runs what has been posted to the main looper. Without this, nothing queued there
            // would run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test only prints what appeared and asserts nothing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog shown: " + (dialog == null ? "none"
                : shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage()));
        Toast toast = ShadowToast.getLatestToast();
        System.out.println("toast shown: " + (toast == null ? "none" : ShadowToast.getTextOfLatestToast()));
    }
}
