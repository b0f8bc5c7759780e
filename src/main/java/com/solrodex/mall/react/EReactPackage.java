/*
 * Supplies the app's own native modules to React Native. ReactNative adds this package to its
 * ReactInstanceManager builder, and createNativeModules is then called with the application
 * context to build the seven modules exposed to JavaScript. No custom views are registered.
 */
package com.solrodex.mall.react;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.solrodex.mall.react.module.CacheModule;
import com.solrodex.mall.react.module.HrrtModule;
import com.solrodex.mall.react.module.JCMapModule;
import com.solrodex.mall.react.module.JCShareModule;
import com.solrodex.mall.react.module.NativeControlModule;
import com.solrodex.mall.react.module.PhotoModule;
import com.solrodex.mall.react.module.QRCodeModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RN模块加载类
 *
 */

public class EReactPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new list and new module instances are built on each call, all sharing the given
    // reactContext; a module reaches the JS side only if it is added here.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new NativeControlModule(reactContext));
    modules.add(new PhotoModule(reactContext));
    modules.add(new JCShareModule(reactContext));
    modules.add(new QRCodeModule(reactContext));
    modules.add(new JCMapModule(reactContext));
    modules.add(new HrrtModule(reactContext));
    modules.add(new CacheModule(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // No view managers, so this package contributes no native UI components.
    return Collections.emptyList();
  }
}
