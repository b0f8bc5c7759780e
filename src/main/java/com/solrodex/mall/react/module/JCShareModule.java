/*
 * React Native bridge module registered under the JS name "JCShareModule"; the class adds nothing
 * beyond that name.
 */
package com.solrodex.mall.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class JCShareModule extends ReactContextBaseJavaModule {
    public JCShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JCShareModule";
    }
}
