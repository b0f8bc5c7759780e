/*
 * Gives React Native control over native screens and the stored auth token. finish and
 * gotoNativePage both act on the activity that AppManager reports as current and return quietly
 * when there is none. gotoNativePage parses the JSON text into RNParams and keeps the raw JSON on
 * it too. It then passes the object under "KEY_EXT" to the activity named by a fully qualified
 * class name. Clearing the token means storing an empty string in AppCache.
 */
package com.solrodex.mall.react.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.leeorz.lib.app.AppManager;
import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.react.bean.RNParams;

/**
 * React Native 原生控制模块
 */
public class NativeControlModule extends ReactContextBaseJavaModule {
    public NativeControlModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeControlModule";
    }

    @ReactMethod
    public void finish() {
        Activity curActivity = AppManager.getAppManager().currentActivity();
        if (curActivity == null){
            return;
        }
        curActivity.finish();
    }

    /**
     * 启动原生界面
     */
    @ReactMethod
    public void gotoNativePage(String className, String rnParams) {
        Activity curActivity = AppManager.getAppManager().currentActivity();
        if (curActivity == null){
            return;
        }
        try {
            // The full JSON text is also stored in jsonStr, so values with no matching RNParams
            // property still reach the target screen.
            RNParams params = JSON.parseObject(rnParams, RNParams.class);
            if (params != null) {
                params.setJsonStr(rnParams);
            }

            // className must be fully qualified. A wrong name throws ClassNotFoundException, which
            // is caught, so no screen opens. Other exceptions, such as a JSON parse error, are not
            // caught here.
            Intent intent = new Intent(curActivity, Class.forName(className));
            if (!TextUtils.isEmpty(rnParams)) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_EXT", params);
                intent.putExtras(bundle);
            }
            curActivity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void saveToken(String token) {
        AppCache.setToken(token);
    }

    @ReactMethod
    public void clearToken() {
        // Stores an empty string rather than null, so later readers of the token see "" after
        // clearing.
        AppCache.setToken("");
    }
}
