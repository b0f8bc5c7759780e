/*
 * Stand-in for the JPush push service SDK, which no registry serves. See README.
 */
package cn.jpush.reactnativejpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushModule {
    public static String strmessage;

    /** Takes the push service's broadcasts and hands them to the listeners JPushPackage keeps. */
    public static class JPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("JPush", "received " + action);
            if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
                if (JPushPackage.onOpenNotificationListener != null) {
                    JPushPackage.onOpenNotificationListener.onOpenNotification(context, intent.getExtras());
                }
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                strmessage = intent.getStringExtra("cn.jpush.android.MESSAGE");
                if (JPushPackage.onReceiveVoiceListener != null) {
                    JPushPackage.onReceiveVoiceListener.onReceiveVoice(context);
                }
            }
        }
    }
}
