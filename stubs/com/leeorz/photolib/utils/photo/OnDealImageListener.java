/*
 * Stand-in for the com.leeorz.photolib photo library, which no registry serves. See README.
 */
package com.leeorz.photolib.utils.photo;

import java.util.List;

public interface OnDealImageListener {
    void onDealSingleImageComplete(Photo photo);

    void onDealMultiImageComplete(List<Photo> photos);
}
