/*
 * Stand-in for the com.leeorz.lib base library, which no registry serves. See README.
 */
package com.leeorz.lib.utils;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;

public class ZipUtil {
    public static void unZip(File zipFile, String destDir, OnUnZipCallback callback, boolean deleteZip) throws ZipException {
        throw new ZipException("not yet");
    }

    public interface OnUnZipCallback {
        void onStart();

        void onUnZipping(int percent);

        void onFail();

        void onSuccess();
    }
}
