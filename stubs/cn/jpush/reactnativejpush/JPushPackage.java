/*
 * Stand-in for the JPush push service SDK, which no registry serves. See README.
 */
package cn.jpush.reactnativejpush;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.shell.MainReactPackage;

public class JPushPackage extends MainReactPackage {
    /** Kept for JPushModule.JPushReceiver, which the system creates on its own. */
    static OnOpenNotificationListener onOpenNotificationListener;
    static OnReceiveVoiceListener onReceiveVoiceListener;

    public JPushPackage(boolean shutdownToast, boolean shutdownLog, OnOpenNotificationListener openListener,
                        OnReceiveVoiceListener voiceListener) {
        onOpenNotificationListener = openListener;
        onReceiveVoiceListener = voiceListener;
    }

    public interface OnOpenNotificationListener {
        void onOpenNotification(Context context, Bundle bundle);
    }

    public interface OnReceiveVoiceListener {
        void onReceiveVoice(Context context);
    }
}
