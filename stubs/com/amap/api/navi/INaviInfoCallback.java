/*
 * Stand-in for AMap navigation (a navigation engine and renderer). See README.
 */
package com.amap.api.navi;

/** What the route page reports back to its caller; nothing here reports yet. */
public interface INaviInfoCallback {
}
