/*
 * Stand-in for React Native (JS engine and renderer), which cannot run here. See README.
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
