/*
 * Stand-in for the JPush push service SDK, which no registry serves. See README.
 */
package cn.jpush.reactnativejpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushModule {
    public static String strmessage;

    public static class JPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
