/*
 * Stand-in for the advancedluban image compressor, which no registry serves. See README.
 */
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Scales the image down (its long side to at most 1280 px at gear 3, 1920 px otherwise) and
 * writes it as JPEG (quality 60 at gear 3, 80 otherwise) into the cache dir, off the main thread;
 * onStart runs at once, onSuccess / onError on the main thread.
 */
public class Luban {
    public static final int THIRD_GEAR = 3;

    private final Context context;
    private final File file;
    private int gear = THIRD_GEAR;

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

    public void launch(final OnCompressListener listener) {
        listener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final File out = compress();
                main.post(() -> listener.onSuccess(out));
            } catch (final Exception e) {
                main.post(() -> listener.onError(e));
            }
        }, "luban").start();
    }

    private File compress() throws IOException {
        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (image == null) {
            throw new IOException("not an image: " + file);
        }
        int maxSide = gear == THIRD_GEAR ? 1280 : 1920;
        int longSide = Math.max(image.getWidth(), image.getHeight());
        if (longSide > maxSide) {
            float ratio = (float) maxSide / longSide;
            image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * ratio)),
                    Math.max(1, Math.round(image.getHeight() * ratio)), true);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            image.compress(Bitmap.CompressFormat.JPEG, gear == THIRD_GEAR ? 60 : 80, os);
        }
        return out;
    }
}
