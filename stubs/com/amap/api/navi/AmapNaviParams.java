/*
 * Stand-in for AMap navigation (a navigation engine and renderer). See README.
 */
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi end;
    private final AmapNaviType type;

    /** A null start means the current position; the ways are not drawn here. */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.end = end;
        this.type = type;
    }

    public Poi getEnd() {
        return end;
    }

    public AmapNaviType getNaviType() {
        return type;
    }
}
