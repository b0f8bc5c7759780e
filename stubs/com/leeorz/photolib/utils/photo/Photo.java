/*
 * Stand-in for the com.leeorz.photolib photo library, which no registry serves. See README.
 */
package com.leeorz.photolib.utils.photo;

public class Photo {
    private final String url;
    private final int width;
    private final int height;

    public Photo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
