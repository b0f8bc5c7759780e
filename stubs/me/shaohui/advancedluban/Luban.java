/*
 * Stand-in for the advancedluban image compressor, which no registry serves. See README.
 */
package me.shaohui.advancedluban;

import android.content.Context;

import java.io.File;

public class Luban {
    private final Context context;
    private final File file;
    private int gear;

    private Luban(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public void launch(OnCompressListener listener) {
    }
}
