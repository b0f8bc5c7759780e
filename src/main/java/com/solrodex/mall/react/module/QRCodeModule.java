/*
 * Opens a scan screen at React Native's request by forwarding to the current MainActivity. It
 * returns the scanned result to JavaScript through the "QRCodeCallback" event.
 */
package com.solrodex.mall.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.solrodex.mall.MainActivity;
import com.solrodex.mall.react.ReactNative;

/**
 * 打开二维码扫码界面
 */
public class QRCodeModule extends ReactContextBaseJavaModule {
    public QRCodeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "QRCodeModule";
    }

    /**
     * 打开摄像头扫码
     */
    @ReactMethod
    public void openCamera() {
        // Any exception is printed and swallowed, so JavaScript gets no error.
        try {
            if (getCurrentActivity() != null) {
                if (getCurrentActivity() instanceof MainActivity) {
                    ((MainActivity) getCurrentActivity()).gotoScanActivity();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调RN
     *
     * @param result 结果
     */
    public static void callbackQRCodeToRN(String result) {
        // Static so native code can report the result without holding the module instance.
        ReactNative.callbackToRN("QRCodeCallback", result);
    }
}
