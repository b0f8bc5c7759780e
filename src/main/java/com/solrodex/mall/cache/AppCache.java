/*
 * Static accessors over SPUtil key-value storage for the RN bundle version, a new-version flag and
 * the login token. Each call reads or writes storage directly through the BaseApplication context,
 * so no value is kept in memory between calls.
 */
package com.solrodex.mall.cache;

import com.leeorz.lib.utils.SPUtil;
import com.solrodex.mall.base.BaseApplication;

/**
 * App 信息缓存
 *
 */

public class AppCache {

    private static String token;

    //RN 包版本
    public static String getRnVersion() {
        // Defaults to "1.0" when nothing is saved; ReactNative loads a downloaded bundle only when
        // this value is something other than "1.0".
        return SPUtil.getString(BaseApplication.getContext(), "RN_VERSION", "1.0");
    }

    public static void setRnVersion(String rnVersion) {
        SPUtil.saveString(BaseApplication.getContext(), "RN_VERSION", rnVersion);
    }

    //是否有新版
    public static boolean haveNewVersion() {
        return SPUtil.getBoolean(BaseApplication.getContext(), "haveNewVersion", false);
    }

    public static void setHaveNewVersion(boolean haveNewVersion) {
        SPUtil.saveboolean(BaseApplication.getContext(), "haveNewVersion",haveNewVersion);
    }

    public static void setToken(String token) {
        SPUtil.saveString(BaseApplication.getContext(), "token",token);
    }

    public static String getToken() {
        return SPUtil.getString(BaseApplication.getContext(),"token");
    }

    public static void clearToken() {
        // Clearing saves an empty string rather than removing the key, so getToken afterwards
        // returns an empty string.
        SPUtil.saveString(BaseApplication.getContext(), "token","");
    }
}
