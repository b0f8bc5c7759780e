/*
 * Stand-in for the advancedluban image compressor, which no registry serves. See README.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
