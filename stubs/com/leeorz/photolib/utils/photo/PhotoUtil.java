/*
 * Stand-in for the com.leeorz.photolib photo library, which no registry serves. See README.
 */
package com.leeorz.photolib.utils.photo;

import android.app.Activity;
import android.content.Intent;

public class PhotoUtil {
    private final Activity activity;
    private final String authority;
    private OnDealImageListener listener;

    public PhotoUtil(Activity activity, String authority) {
        this.activity = activity;
        this.authority = authority;
    }

    public void setOnDealImageListener(OnDealImageListener listener) {
        this.listener = listener;
    }

    public PhotoUtil setCrop(boolean crop) {
        return this;
    }

    public PhotoUtil setFreeCrop(boolean freeCrop) {
        return this;
    }

    public PhotoUtil setMaxSize(int maxWidth, int maxHeight) {
        return this;
    }

    public void openCamera() {
    }

    public void openAlbum(int count) {
    }

    public void dealImage(int requestCode, int resultCode, Intent data) {
    }
}
