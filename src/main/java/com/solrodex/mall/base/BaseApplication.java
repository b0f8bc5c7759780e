/*
 * Application class that stores itself statically in onCreate, so getInstance and getContext work
 * from then on (getContext throws a NullPointerException before it), and points the API layer at
 * Constants.API.
 */
package com.solrodex.mall.base;

import android.app.Application;
import android.content.Context;

import com.leeorz.lib.api.API;
import com.solrodex.mall.app.Constants;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        API.init(Constants.API);
    }
}
