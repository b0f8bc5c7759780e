/*
 * Stand-in for AMap navigation (a navigation engine and renderer). See README.
 */
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.Poi;

/** Shows no map here: logs the route it was asked for. */
public class AmapNaviPage {
    private static final AmapNaviPage instance = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Poi end = params.getEnd();
        Log.i("AmapNavi", params.getNaviType() + " route to " + end.getName() + " at "
                + end.getCoordinate().latitude + "," + end.getCoordinate().longitude);
    }
}
