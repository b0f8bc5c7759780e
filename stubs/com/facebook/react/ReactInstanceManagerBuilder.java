/*
 * Stand-in for React Native (JS engine and renderer), which cannot run here. See README.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its settings without checks. build() only picks a bundle source to log: a file first, then
 * an asset, then the dev server. It ignores the developer-support flag and the lifecycle state,
 * unlike React Native, which checks them when building.
 */
public class ReactInstanceManagerBuilder {
    Application application;
    final List<ReactPackage> packages = new ArrayList<>();
    boolean useDeveloperSupport;
    String jsMainModulePath;
    String jsBundleFile;
    String bundleAssetName;
    LifecycleState initialLifecycleState;

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder addPackage(ReactPackage reactPackage) {
        packages.add(reactPackage);
        return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
        return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
        this.jsMainModulePath = jsMainModulePath;
        return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
        this.bundleAssetName = bundleAssetName;
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState initialLifecycleState) {
        this.initialLifecycleState = initialLifecycleState;
        return this;
    }

    public ReactInstanceManager build() {
        String source;
        if (jsBundleFile != null) {
            source = "file " + jsBundleFile;
        } else if (bundleAssetName != null) {
            source = "assets://" + bundleAssetName;
        } else {
            source = "dev server module " + jsMainModulePath;
        }
        return new ReactInstanceManager(this, source);
    }
}
