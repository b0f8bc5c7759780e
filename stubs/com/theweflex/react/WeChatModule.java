/*
 * Stand-in for the react-native-wechat package's native side. See README. See README.
 */
package com.theweflex.react;

import android.content.Intent;

public class WeChatModule {
    public static void handleIntent(Intent intent) {
    }
}
