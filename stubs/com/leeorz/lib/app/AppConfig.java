/*
 * Stand-in for the com.leeorz.lib base library, which no registry serves. See README.
 */
package com.leeorz.lib.app;

import android.content.Context;
import android.provider.Settings;

public class AppConfig {
    public static String DEVICE_ID;

    /** Fills the device id from the system's Android id. */
    public static void init(Context context) {
        DEVICE_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
