/*
 * Lets React Native ask the native side to take a camera shot, pick from the album or save an
 * image. Each request goes to the current activity only when it is a MainActivity. The type string
 * is passed through unchanged. Results come back to JavaScript through the static callbacks, and
 * both of them fire the same "photoCallBack" event.
 */
package com.solrodex.mall.react.module;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.leeorz.lib.app.AppManager;
import com.solrodex.mall.MainActivity;
import com.solrodex.mall.react.ReactNative;

/**
 * 打开相机、相册 模块
 */
public class PhotoModule extends ReactContextBaseJavaModule {
    public PhotoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PhotoModule";
    }

    /**
     * 打开相机
     * @param type 图片用途类型
     */
    @ReactMethod
    public void openCameraWithType(String type) {
        // Uses AppManager's current activity rather than the bridge's getCurrentActivity. A null
        // or non-MainActivity activity makes the call a no-op.
        Activity curActivity = AppManager.getAppManager().currentActivity();
        if (curActivity == null) {
            return;
        }
        if (curActivity instanceof MainActivity) {
            ((MainActivity) curActivity).openCamera(type);
        }
    }

    /**
     * 打开相册
     *
     * @param type 图片用途类型
     */
    @ReactMethod
    public void openAlbumWithType(String type) {
        Activity curActivity = AppManager.getAppManager().currentActivity();
        if (curActivity == null) {
            return;
        }
        if (curActivity instanceof MainActivity) {
            ((MainActivity) curActivity).openAlbum(type);
        }
    }

    /**
     * 回调上传头像
     * @param result 回调结果
     */
    public static void callBackUploadAvatarToRN(String result) {
        // Avatar and image uploads share one event name, so JavaScript must tell them apart by the
        // result contents.
        ReactNative.callbackToRN("photoCallBack", result);
    }

    /**
     * 回调上传图片
     * @param result 回调结果
     */
    public static void callBackUploadImageToRN(String result) {
        ReactNative.callbackToRN("photoCallBack", result);
    }

    /**
     * 保存图片到相册
     * @param imageUrl 图片地址
     */
    @ReactMethod
    public void cutImageToDCIM(String imageUrl) {
        // instanceof is false for null, so a missing activity needs no separate check here.
        if (getCurrentActivity() instanceof MainActivity) {
            ((MainActivity) getCurrentActivity()).checkCutImagePermission(imageUrl);
        }
    }
}
