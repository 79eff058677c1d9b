package com.garnomex.plugin.upload.compress;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Checks that decide whether an image is compressed or converted before upload.
 */
public class ImageUtil {
    /**
     * Files above 20 MB are compressed first.
     */
    private static final long MAX_UPLOAD_SIZE = 20L * 1024 * 1024;

    public static boolean overSize(String path) {
        return new File(path).length() > MAX_UPLOAD_SIZE;
    }

    public static boolean overWidthOrHeight(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth > maxWidth || bounds.outHeight > maxHeight;
    }

    /**
     * Whether the file is a WebP image (a RIFF file of type WEBP), which every scene converts.
     */
    public static boolean isWebp(String path, String scenes) {
        byte[] header = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(header) != header.length) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return header[0] == 'R' && header[1] == 'I' && header[2] == 'F' && header[3] == 'F'
                && header[8] == 'W' && header[9] == 'E' && header[10] == 'B' && header[11] == 'P';
    }
}
