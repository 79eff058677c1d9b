/*
 * Lets the user pick a photo once storage permission is granted, decodes a chosen image together
 * with its EXIF data into a shared cache keyed by a caller string, and later turns a cached image
 * into a JPEG data URI. cacheImage or cacheFile must run for a key before encodeBase64 can return
 * anything for it.
 */
package com.ss.android.bytedcert.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.bytedance.common.utility.Logger;
import com.ss.android.bytedcert.b.ImagePickCallbacks;
import com.ss.android.bytedcert.d.ImageTypes;
import com.ss.android.bytedcert.model.PhotoData;
import com.ss.android.bytedcert.utils.BitmapUtils;
import com.ss.android.bytedcert.utils.UriUtils;
import com.ss.android.cert.manager.permission.PermissionEntity;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionRequest2;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class ImageHelper {
    /**
     * Asks for read and write storage together; on grant it either starts the system image picker
     * with requestCode or, when callback is given, hands control to callback instead. callback2
     * hears every permission outcome, granted or not.
     */
    public static void pickImage(final Activity context, final int requestCode, final ImagePickCallbacks.ResultCallback callback, final ImagePickCallbacks.PickResultCallback callback1, final PermissionHelper.PermissionCallback callback2) {
        PermissionHelper.requestPermissions(context, new PermissionRequest2()
                .addPermission(PermissionEntity.getReadExternalStorage(context))
                .addPermission(PermissionEntity.getWriteExternalStorage(context))
                .setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onRequest(boolean justNow, boolean isGranted, HashMap<String, PermissionEntity> statusMap) {
                        if (isGranted) {
                            if (callback == null) {
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                context.startActivityForResult(intent, requestCode);
                            } else {
                                callback.onResult(1, callback1);
                            }
                        }
                        if (callback2 != null) {
                            callback2.onRequest(justNow, isGranted, statusMap);
                        }
                    }
                }));
    }

    public static void cacheImage(Context context, String cacheKey, Uri picUri) {
        if (picUri == null) return;

        String filePath = UriUtils.getPath(context, picUri);
        cacheFile(cacheKey, filePath);
    }

    /**
     * Reads EXIF first, then decodes the bitmap with 1280 and 720 bounds; any exception is printed
     * and swallowed, leaving the key uncached, so encodeBase64 later returns null for it.
     */
    public static void cacheFile(String cacheKey, String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            Bitmap bitmap = BitmapUtils.decodeFile(filePath, 1280, 720);
            ImageTypes.pendingCallbacks.put(cacheKey, new PhotoData(bitmap, exif));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String encodeBase64(String cacheKey, int maxSize, int quality) {
        PhotoData photoData = ImageTypes.pendingCallbacks.get(cacheKey);
        if (photoData == null || photoData.getBitmap() == null) return null;
        Bitmap bitmap = photoData.getBitmap();

        // Width less than or equal to height counts as portrait, so square images take the
        // portrait path.
        if (bitmap.getWidth() <= bitmap.getHeight()) {
            bitmap = BitmapUtils.scalePortrait(maxSize, bitmap);
        } else {
            bitmap = BitmapUtils.scaleLandscape(bitmap, maxSize);
        }
        Logger.d("c", bitmap.getHeight() + "," + bitmap.getWidth());

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // A quality of 0 means the default 85; every other value is passed straight to compress,
        // which takes 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality != 0 ? quality : 85, bout); // quality default: 85

        // NO_WRAP keeps the Base64 text on one line, so the data URI has no line breaks.
        return "data:image/jpeg;base64," + Base64.encodeToString(bout.toByteArray(), Base64.NO_WRAP);
    }
}
