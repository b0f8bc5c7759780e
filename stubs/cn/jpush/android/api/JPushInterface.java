/*
 * Stand-in for the JPush push service SDK, which no registry serves. See README.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/** No push service runs here: it logs what it would do; a run sends the push broadcasts itself. */
public class JPushInterface {
    private static final String TAG = "JPush";

    public static void init(Context context) {
        Log.i(TAG, "init for " + context.getPackageName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }
}
