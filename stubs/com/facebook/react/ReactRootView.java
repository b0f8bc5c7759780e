/*
 * Stand-in for React Native (JS engine and renderer), which cannot run here. See README.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Renders nothing: starting an application only makes the context and logs the module name, bundle
 * source and sorted props.
 */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        manager.createReactContextIfNeeded();
        StringBuilder props = new StringBuilder();
        if (initialProperties != null) {
            for (String key : new java.util.TreeSet<>(initialProperties.keySet())) {
                props.append(' ').append(key).append('=').append(initialProperties.get(key));
            }
        }
        Log.i("ReactNative", "running application \"" + moduleName + "\" from "
                + manager.getBundleSource() + " with props:" + props);
    }
}
