/*
 * Stand-in for React Native (JS engine and renderer), which cannot run here. See README.
 */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.modules.core.PermissionListener;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    /** Asks Android for the permissions; the activity hands the result to the listener. */
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Listener dropped here; React Native stores it.
        activity.requestPermissions(permissions, requestCode);
    }
}
