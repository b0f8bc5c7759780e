/*
 * Stand-in for React Native (JS engine and renderer), which cannot run here. See README.
 */
package com.facebook.react.bridge;

/** A map handed from JS to a native method. */
public interface ReadableMap {
    String getString(String name);
}
