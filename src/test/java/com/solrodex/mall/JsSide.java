package com.solrodex.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.solrodex.mall.react.ReactNative;

import java.util.function.BooleanSupplier;

/** What the tests do in JS's place: reach a native module, and wait for work off the main thread. */
final class JsSide {

    static <T extends NativeModule> T module(Class<T> moduleClass) {
        return ReactNative.getReactInstanceManager(false).getCurrentReactContext().getNativeModule(moduleClass);
    }

    /** Idles the main looper until the condition holds, for 10 s at most; answers whether it holds. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. The condition is checked before each sleep, so
        // a condition that already holds returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a result produced by the last idle still counts.
        return done.getAsBoolean();
    }
}
