/*
 * Stand-in for React Native (JS engine and renderer), which cannot run here. See README.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Runs no JS: making the context only logs the bundle source, where React Native loads and runs
 * the bundle. Back presses go straight to the default handler, unlike React Native, which offers
 * them to JS first. Pause and activity results are only logged.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactNative";
    private final ReactInstanceManagerBuilder settings;
    private final String bundleSource;
    private ReactApplicationContext reactContext;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;

    ReactInstanceManager(ReactInstanceManagerBuilder settings, String bundleSource) {
        this.settings = settings;
        this.bundleSource = bundleSource;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactContext getCurrentReactContext() {
        return reactContext;
    }

    public String getBundleSource() {
        return bundleSource;
    }

    /** Creates the context and every package's native modules, once. */
    void createReactContextIfNeeded() {
        if (reactContext != null) {
            return;
        }
        reactContext = new ReactApplicationContext(settings.application);
        for (ReactPackage reactPackage : settings.packages) {
            reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
        }
        reactContext.setCurrentActivity(currentActivity);
        Log.i(TAG, "loading JS bundle from " + bundleSource);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backBtnHandler = handler;
        if (reactContext != null) {
            reactContext.setCurrentActivity(activity);
        }
    }

    public void onHostPause(Activity activity) {
        Log.i(TAG, "host paused: " + activity.getClass().getSimpleName());
    }

    /** No JS takes the back press here, so the default back runs. */
    public void onBackPressed() {
        Log.i(TAG, "back pressed; JS does not handle it");
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "activity result " + requestCode + " -> " + resultCode);
    }
}
