/*
 * Lets React Native start driving navigation in the AMap navigation SDK. goToGaodeMap reads
 * latitude, longitude and an address from the passed map and builds a destination point. It then
 * opens the SDK's route page on the current activity. isInstalled checks whether an app with a
 * given package name is on the device by scanning the installed package list.
 */
package com.solrodex.mall.react.module;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.solrodex.mall.base.BaseApplication;

import java.util.List;

/**
 * 使用高德地图导航
 */
public class JCMapModule extends ReactContextBaseJavaModule {

    public JCMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JCMapModule";
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    private boolean isInstalled(String packageName) {
        // Scans every installed package in turn; returns false when the list is null or has no
        // match.
        PackageManager manager = BaseApplication.getContext().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        if (null != pkgList) {
            for (PackageInfo pInfo : pkgList) {
                if (pInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * RN调用高德地图导航。
     *
     * @param rnParam 经纬度，地址。
     */
    @ReactMethod
    public void goToGaodeMap(ReadableMap rnParam) {
        System.out.println(rnParam);
        try {
            // Coordinates arrive as strings, not numbers. A missing key or non-numeric text
            // throws, and the catch below swallows it, so no route page opens.
            double lat = Double.parseDouble(rnParam.getString("latitude"));
            double lng = Double.parseDouble(rnParam.getString("longitude"));
            String address = rnParam.getString("address");
            // The address becomes the destination's name; the third argument, the POI id, is left
            // empty.
            Poi end = new Poi(address, new LatLng(lat, lng), "");
            // Only the end point and driving mode are given; the start and waypoint arguments are
            // null.
            AmapNaviPage.getInstance().showRouteActivity(getCurrentActivity(),
                    new AmapNaviParams(null, null, end, AmapNaviType.DRIVER), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
