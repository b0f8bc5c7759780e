/*
 * Stand-in for the JPush push service SDK, which no registry serves. See README.
 */
package cn.jpush.reactnativejpush;

import android.content.Context;
import android.os.Bundle;

import com.facebook.react.shell.MainReactPackage;

public class JPushPackage extends MainReactPackage {
    public JPushPackage(boolean shutdownToast, boolean shutdownLog, OnOpenNotificationListener openListener,
                        OnReceiveVoiceListener voiceListener) {
    }

    public interface OnOpenNotificationListener {
        void onOpenNotification(Context context, Bundle bundle);
    }

    public interface OnReceiveVoiceListener {
        void onReceiveVoice(Context context);
    }
}
