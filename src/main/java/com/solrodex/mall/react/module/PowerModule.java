/*
 * Registers a React Native module named PowerModule whose two JavaScript-callable methods have
 * empty bodies. Only the static helper does work, passing a value to ReactNative.callbackToRN
 * under the name PowerModuleCallback.
 */
package com.solrodex.mall.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.solrodex.mall.react.ReactNative;

public class PowerModule extends ReactContextBaseJavaModule {

    public PowerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * @ReactMethod 必须声明
     */
    @ReactMethod
    public void openPowerModule(final String msg) {
    }

    @ReactMethod
    public void goToPowerModuleMap(String data) {
    }

    /**
     * 在原生代码中调用RN的JS方法
     */
    public static void callbackPowerModuleRN(String value) {
        ReactNative.callbackToRN("PowerModuleCallback", value);
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this exact string.
        return "PowerModule";
    }

}
