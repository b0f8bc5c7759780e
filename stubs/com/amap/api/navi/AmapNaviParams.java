/*
 * Stand-in for AMap navigation (a navigation engine and renderer). See README. See README.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
    }
}
