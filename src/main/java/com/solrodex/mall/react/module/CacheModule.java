/*
 * React Native bridge module registered under the JS name "CacheModule"; the class adds nothing
 * beyond that name.
 */
package com.solrodex.mall.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class CacheModule extends ReactContextBaseJavaModule {
    public CacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "CacheModule";
    }
}
