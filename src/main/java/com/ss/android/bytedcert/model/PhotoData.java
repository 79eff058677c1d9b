/*
 * Pairs a decoded bitmap with the ExifInterface read from the same file; both fields start as
 * null.
 */
package com.ss.android.bytedcert.model;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public class PhotoData {
    private Bitmap bitmap = null;
    private ExifInterface exif = null;

    public PhotoData() {
    }

    public PhotoData(Bitmap bitmap, ExifInterface exif) {
        this.bitmap = bitmap;
        this.exif = exif;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ExifInterface getExif() {
        return exif;
    }

    public void setExif(ExifInterface exif) {
        this.exif = exif;
    }
}
