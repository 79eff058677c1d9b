package com.calvito.bcywebview.utils.file;

import android.graphics.Bitmap;

import com.calvito.bcywebview.biz.user.ImageUploader;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.lib.base.App;

/**
 * Saves an avatar picture, scaled, into the temporary folder the avatar upload reads: the file is "fat" followed by
 * the given size name ("" for the full avatar).
 */
public class BitmapSaver {

    public static void save(Bitmap bitmap, String name, boolean scale, int width, int quality) {
        BitmapUtil.saveBitmap(App.context(), bitmap, ImageUploader.FAT_TYPE + name, scale, width, quality);
    }
}
