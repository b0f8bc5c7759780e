/*
 * Stand-in for AMap navigation (a navigation engine and renderer). See README.
 */
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
