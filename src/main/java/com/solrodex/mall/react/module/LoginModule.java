/*
 * Exposes three calls to React Native JavaScript under the module name LoginModule. Each forwards
 * to the current MainActivity (getToken, Logiclear or goLogin) and does nothing when no activity
 * is attached or when it is another activity type. A static helper sends a value back under the
 * name LoginCallback through ReactNative.callbackToRN.
 */
package com.solrodex.mall.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.solrodex.mall.MainActivity;
import com.solrodex.mall.react.ReactNative;

public class LoginModule extends ReactContextBaseJavaModule {


    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * @ReactMethod 必须声明
     */
    @ReactMethod
    public void openLoginModule(final String msg) {
        // msg is not read. Exceptions thrown by getToken are printed and swallowed, so JavaScript
        // receives no error.
        try {
            if (getCurrentActivity() == null) {
                return;
            }
            if (getCurrentActivity() instanceof MainActivity) {
                ((MainActivity) getCurrentActivity()).getToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void cleanLoginModule(final String msg) {
        try {
            if (getCurrentActivity() == null) {
                return;
            }
            if (getCurrentActivity() instanceof MainActivity) {
                ((MainActivity) getCurrentActivity()).Logiclear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void goToopenLoginModuleMap(String data) {
        // This method has no try/catch, unlike the other two, so an exception from goLogin
        // propagates out of the bridge call.
        if (getCurrentActivity() == null) {
            return;
        }
        if (getCurrentActivity() instanceof MainActivity) {
            ((MainActivity) getCurrentActivity()).goLogin(data);
        }

    }

    /**
     * 在原生代码中调用RN的JS方法
     */
    public static void callbackLoginRN(String value) {
        ReactNative.callbackToRN("LoginCallback", value);
    }

    @Override
    public String getName() {
        return "LoginModule";
    }

}
