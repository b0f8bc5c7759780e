/*
 * Stand-in for React Native (JS engine and renderer), which cannot run here. See README.
 */
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED
}
