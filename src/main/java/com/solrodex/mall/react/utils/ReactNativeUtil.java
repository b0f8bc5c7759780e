/*
 * Lazily created singleton that resolves the bundle directory under the app's internal files
 * folder and checks whether a named file exists directly inside it.
 */
package com.solrodex.mall.react.utils;

import android.content.Context;

import java.io.File;

/**
 * 热更新 JS 包所在目录：files/bundle-react
 */
public class ReactNativeUtil {

    private static ReactNativeUtil instance;

    private final Context mContext;

    private ReactNativeUtil(Context context) {
        // Only the application context is kept, so the static instance does not hold on to
        // whichever activity called first.
        mContext = context.getApplicationContext();
    }

    public static ReactNativeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ReactNativeUtil(context);
        }
        return instance;
    }

    public String getBundlePath() {
        return mContext.getFilesDir().getAbsolutePath() + File.separator + "bundle-react";
    }

    public boolean checkTargetBundleIsExist(String fileName) {
        return new File(getBundlePath(), fileName).exists();
    }
}
