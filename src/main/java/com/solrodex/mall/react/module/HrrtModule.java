/*
 * Exposes a React Native module named HrrtModule. Its two bridge methods forward to the current
 * activity only when that activity is a MainActivity, and otherwise do nothing. goToHrrtModuleMap
 * first splits one semicolon-separated string into eight label fields and then hands them over.
 * Results go back to JavaScript through the static callbacks, which emit named events via
 * ReactNative.callbackToRN.
 */
package com.solrodex.mall.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.solrodex.mall.MainActivity;
import com.solrodex.mall.react.ReactNative;

/**
 * Hrrt模块
 *
 */
public class HrrtModule extends ReactContextBaseJavaModule {
    public HrrtModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string.
        return "HrrtModule";
    }

    /**
     * 打开Hrrt模块（先申请蓝牙权限）
     */
    @ReactMethod
    public void openHrrtModule(String rnParam) {
        // Any exception is printed and swallowed, so JavaScript receives no error signal.
        try {
            if (getCurrentActivity() != null) {
                if (getCurrentActivity() instanceof MainActivity) {
                    ((MainActivity) getCurrentActivity()).goBluetoothPermissions();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去Hrrt蓝牙设备界面，参数以";"分隔
     */
    @ReactMethod
    public void goToHrrtModuleMap(String rnParam) {
        try {
            // Expects at least eight fields in this order; e.g. "A1;42;tea;2;Li;138;East;No.5"
            // gives orderNo "A1" and address "No.5". Fewer fields throw
            // ArrayIndexOutOfBoundsException, which is caught below, so printLabel is never
            // called; extra fields are ignored. split drops trailing empty fields, so an empty
            // last value also counts as missing.
            String orderNo = rnParam.split(";")[0];
            String pickupCode = rnParam.split(";")[1];
            String goodsName = rnParam.split(";")[2];
            String quantity = rnParam.split(";")[3];
            String receiver = rnParam.split(";")[4];
            String mobile = rnParam.split(";")[5];
            String community = rnParam.split(";")[6];
            String address = rnParam.split(";")[7];

            if (getCurrentActivity() != null) {
                if (getCurrentActivity() instanceof MainActivity) {
                    ((MainActivity) getCurrentActivity()).printLabel(orderNo, pickupCode, goodsName, quantity, receiver, mobile, community, address);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调RN结果
     *
     * @param result 结果
     */
    public static void callbackHrrtModuleRN(String result) {
        // These event names must match the ones the JavaScript listener subscribes to.
        ReactNative.callbackToRN("HrrtModuleCallback", result);
    }

    /**
     * 回调RN打印机 结果
     *
     * @param printerId 结果
     */
    public static void callbackPrinterRN(String printerId) {
        ReactNative.callbackToRN("PrinterCallback", printerId);
    }

}
