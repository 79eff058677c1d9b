package com.ss.android.bytedcert.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales the cert flow's photos: a file is decoded at the smallest power-of-two sample
 * that keeps it at least the asked size; a photo is scaled so its long side is at most maxSize.
 */
public class BitmapUtils {
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int wantLong = Math.max(width, height);
        int wantShort = Math.min(width, height);
        int sample = 1;
        while (longSide / (sample * 2) >= wantLong && shortSide / (sample * 2) >= wantShort) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap scalePortrait(int maxSize, Bitmap bitmap) {
        return scale(bitmap, maxSize, bitmap.getHeight());
    }

    public static Bitmap scaleLandscape(Bitmap bitmap, int maxSize) {
        return scale(bitmap, maxSize, bitmap.getWidth());
    }

    private static Bitmap scale(Bitmap bitmap, int maxSize, int longSide) {
        if (maxSize <= 0 || longSide <= maxSize) {
            return bitmap;
        }
        float ratio = (float) maxSize / longSide;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }
}
