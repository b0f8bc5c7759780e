/*
 * Stand-in for the com.leeorz.lib base library, which no registry serves. See README.
 */
package com.leeorz.lib.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
    /** Moves a file, making the target's folder when needed. */
    public static boolean cut(String fromPath, String toPath) {
        File to = new File(toPath);
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            Files.move(new File(fromPath).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
