/*
 * Stand-in for the com.leeorz.lib base library, which no registry serves. See README.
 */
package com.leeorz.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * Unzips with zip4j on a worker thread, one entry at a time, and reports to the callback on the
 * main thread. A missing zip file throws; a damaged one ends in onFail.
 */
public class ZipUtil {
    public static void unZip(File zipFile, String destDir, OnUnZipCallback callback, boolean deleteZip) throws ZipException {
        if (!zipFile.isFile()) {
            throw new ZipException("zip file not found: " + zipFile);
        }
        Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(() -> {
            boolean ok;
            try {
                ZipFile zip = new ZipFile(zipFile);
                List<FileHeader> headers = zip.getFileHeaders();
                for (int i = 0; i < headers.size(); i++) {
                    zip.extractFile(headers.get(i), destDir);
                    int percent = (i + 1) * 100 / headers.size();
                    main.post(() -> callback.onUnZipping(percent));
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            if (deleteZip) {
                zipFile.delete();
            }
            boolean success = ok;
            main.post(() -> {
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            });
        }, "unzip").start();
    }

    public interface OnUnZipCallback {
        void onStart();

        void onUnZipping(int percent);

        void onFail();

        void onSuccess();
    }
}
