/*
 * Stand-in for AMap navigation (a navigation engine and renderer). See README. See README.
 */
package com.amap.api.maps.model;

public class Poi {
    public Poi(String name, LatLng coordinate, String poiId) {
    }
}
