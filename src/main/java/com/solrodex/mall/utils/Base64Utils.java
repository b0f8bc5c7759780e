/*
 * Reads a whole file into memory and returns it as one Base64 line (NO_WRAP adds no line breaks),
 * or null if reading fails.
 */
package com.solrodex.mall.utils;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Base64Utils {

    /**
     * 图片文件转 base64，读取失败时返回 null
     */
    public static String imageToBase64(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
