/*
 * Stand-in for the com.leeorz.photolib photo library, which no registry serves. See README.
 */
package com.leeorz.photolib.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the system camera (request 10001, writing to a file of its own) or the album picker
 * (request 10002); dealImage turns the result into a JPEG file in the cache dir, cropped to a
 * centred square when crop is on (and free crop off) and scaled down to fit the max size.
 */
public class PhotoUtil {
    public static final int REQUEST_CAMERA = 10001;
    public static final int REQUEST_ALBUM = 10002;

    private final Activity activity;
    private final String authority;
    private OnDealImageListener listener;
    private boolean crop;
    private boolean freeCrop;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    private File cameraFile;

    /** authority: the app's package; its FileProvider is authority + ".fileprovider". */
    public PhotoUtil(Activity activity, String authority) {
        this.activity = activity;
        this.authority = authority;
    }

    public void setOnDealImageListener(OnDealImageListener listener) {
        this.listener = listener;
    }

    public PhotoUtil setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    /** Free crop lets the user frame any shape (no crop screen here: the image stays whole). */
    public PhotoUtil setFreeCrop(boolean freeCrop) {
        this.freeCrop = freeCrop;
        return this;
    }

    public PhotoUtil setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public void openCamera() {
        File dir = new File(activity.getExternalCacheDir(), "photo");
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, authority + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Only single picks are asked for here (count 1). */
    public void openAlbum(int count) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void dealImage(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        Bitmap source;
        try {
            if (requestCode == REQUEST_CAMERA && cameraFile != null) {
                source = BitmapFactory.decodeFile(cameraFile.getAbsolutePath());
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    source = BitmapFactory.decodeStream(in);
                }
            } else {
                return;
            }
            if (source == null) {
                Log.e("PhotoUtil", "no image in result " + requestCode);
                return;
            }
            Bitmap image = scale(crop && !freeCrop ? square(source) : source);
            File out = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            listener.onDealSingleImageComplete(new Photo(out.getAbsolutePath(), image.getWidth(), image.getHeight()));
        } catch (IOException e) {
            Log.e("PhotoUtil", "image result " + requestCode + " failed", e);
        }
    }

    private static Bitmap square(Bitmap b) {
        int side = Math.min(b.getWidth(), b.getHeight());
        return Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
    }

    private Bitmap scale(Bitmap b) {
        float ratio = Math.min(1f, Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight()));
        if (ratio >= 1f) {
            return b;
        }
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * ratio)),
                Math.max(1, Math.round(b.getHeight() * ratio)), true);
    }
}
