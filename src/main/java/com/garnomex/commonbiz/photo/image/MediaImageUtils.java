/*
 * Static helpers for gallery images: resolving a content Uri to a file path through the media
 * store, reporting an image's type and size and, once per process unless reporting fails, the
 * number of images in external storage, plus EXIF rotation, bitmap rotation, file extension and
 * screen measurements. Media store queries and EXIF reads go through queryMediaStore and
 * getExifAttributeInt, which offer each call to a hook object before calling the platform method.
 * The image count runs on a new thread, is serialized on the class lock and is guarded by
 * imageCountReported, which reportImageCount sets.
 */
package com.garnomex.commonbiz.photo.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.image.FileTypeUtil;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * @description: 管理图片的工具类。
 */
public class MediaImageUtils {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Set by reportImageCount before reporting and cleared again if building or sending the report
     * throws, so a failed report lets a later call count again.
     */
    public static boolean imageCountReported;

    private static List<String> videoExtensions = new ArrayList<>();

    static {
        videoExtensions.add("mp4");
        videoExtensions.add("ts");
        videoExtensions.add("webm");
        videoExtensions.add("ts");
        videoExtensions.add("mkv");
        videoExtensions.add("wav");
        videoExtensions.add("3gp");
    }

    /**
     * @param uri 图片的Uri地址。
     * @return 返回的是图片的真实地址。
     */
    public static String getPathFromUri(Context context, Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, uri}, null, quickRedirect, true, 20253);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String picPath = null;
        // Only the DATA column is requested, and try-with-resources closes the cursor however the
        // block exits.
        try (Cursor cursor = queryMediaStore(context.getContentResolver(), uri, new String[]{
                MediaStore.Images.Media.DATA
        }, null, null, null)) {
            if (cursor == null) {
                return null;
            }
            // Only the first row is read. When the cursor has no rows, reading the column throws
            // and the catch returns null, as it does for any other failure such as a missing DATA
            // column.
            cursor.moveToNext();
            picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            return null;
        }
        return picPath;
    }

    /**
     * 上报图片的类型（jpg，gif，webp）以及图片的大小
     *
     * @param imagePath 图片路径
     */
    public static void reportImageType(String imagePath) {
        if (PatchProxy.proxy(new Object[]{imagePath}, null, quickRedirect, true, 20245).isSupported) {
            return;
        }
        if (TextUtils2.isNullOrEmpty(imagePath)) {
            return;
        }

        try {
            FileTypeUtil fileTypeUtil = new FileTypeUtil();
            String fileType = fileTypeUtil.getFileByFile(new File(imagePath));
            // Byte length divided by 1024, so a 3072-byte file reports 3.0; a missing file reports
            // 0.
            float fileSize = ImageFileUtils.getFileLength(imagePath) / 1024.0f;
            // Nothing is reported when FileTypeUtil yields no type; any exception from detection
            // or the JSON calls is printed and swallowed.
            if (!TextUtils2.isNullOrEmpty(fileType)) {
                JSONObject params = new JSONObject();
                params.put("type", fileType);
                params.put("size_kb", fileSize);
                MonitorUtils.monitorDuration("bcy_select_image", params, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void countImagesInBackground(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 20242).isSupported) {
            return;
        }
        Runnable runnable = () -> countImagesOnce(context);
        // Each call starts a fresh thread; the once-only rule is enforced inside countImagesOnce,
        // not here.
        new Thread(runnable).start();
    }

    // 图片数量只统计一次
    private static void countImagesOnce(Context context) {
        // The flag, checked and set under the class lock, is the only guard. A null context, or an
        // earlier successful report, skips counting.
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 20246).isSupported) {
            return;
        }
        // 图片库中统计，只统计一次
        synchronized (MediaImageUtils.class) {
            // The class lock is held for the whole count, so a second thread waits here and then
            // sees the flag that reportImageCount already set.
            if (context != null && !imageCountReported) {
                countImages(context);
            }
        }
    }

    private static void countImages(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, quickRedirect, true, 20250).isSupported) {
            return;
        }
        // Rows are only counted, never read, so the DATA projection and DATE_TAKEN ordering do not
        // change the total.
        Cursor cursor = queryMediaStore(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC ");
        long totalCount = 0;
        // A null cursor or one with no rows is still reported, as a count of 0, which also sets
        // the reported flag.
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            reportImageCount(0);
            return;
        }
        // The check above already moved to the first row, so the do-while counts that row before
        // moving on; three rows give a total of 3.
        do {
            totalCount++;
        }
        while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        reportImageCount(totalCount);
    }

    private static void reportImageCount(long count) {
        if (PatchProxy.proxy(new Object[]{count}, null, quickRedirect, true, 20251).isSupported) {
            return;
        }
        try {
            imageCountReported = true;
            JSONObject params = new JSONObject();
            params.put("image_count", count);
            MonitorUtils.monitorDuration("bcy_image_count", params, null);
        } catch (Exception e) {
            imageCountReported = false;
            e.printStackTrace();
        }
    }

    // 目前只允许Mp4类型的视频文件
    public static boolean isMp4File(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, quickRedirect, true, 20243);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (TextUtils2.isNullOrEmpty(filePath)) {
            return false;
        }
        // Lower-casing with Locale.US keeps the check independent of the device locale, so
        // "clip.MP4" matches while "clipmp4" without the dot does not.
        String suffix = filePath.toLowerCase(Locale.US);
        if (suffix.endsWith(".mp4")) { //图片包含后缀的mp4即可判定为视频
            return true;
        }
        return false;
    }

    public static String getFileExtension(String filePath) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{filePath}, null, quickRedirect, true, 20249);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Returns the text after the last dot: "photo.jpg" gives "jpg", while "photo" and "photo."
        // give null. filePath must not be null.
        int index = filePath.lastIndexOf(".");
        if (index < 0 || index >= filePath.length() - 1) {
            return null;
        }
        return filePath.substring(index + 1);
    }

    /**
     * @param activity 所在的Activity。
     * @return 返回屏幕高度（像素）。
     */
    public static int getScreenHeight(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, quickRedirect, true, 20244);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, quickRedirect, true, 20252);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top edge of the decor view's visible display frame is returned as the status bar
        // height.
        return frame.top;
    }

    public static int getExifRotation(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, quickRedirect, true, 20248);
        if (proxyResult.isSupported) {
            return (int) proxyResult.result;
        }
        if (TextUtils2.isNullOrEmpty(path)) {
            return 0;
        }
        int degree = 0;
        try {
            // Uses the platform android.media ExifInterface, unlike the androidx one in
            // ImageFileUtils; a missing tag reads as ORIENTATION_NORMAL, and any failure to open
            // or parse the file leaves the result at 0.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = getExifAttributeInt(exifInterface, ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation tags map to degrees; every other orientation, including
            // flips, yields 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception ignored) {
        }
        return degree;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotationDegree) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bitmap, rotationDegree}, null, quickRedirect, true, 20247);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        if (rotationDegree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationDegree);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // After a non-zero rotation the input bitmap is recycled, so only the returned copy may be
        // used; if no new bitmap is produced, the original comes back unchanged.
        if (newBitmap != null) {
            bitmap.recycle();
            return newBitmap;
        }
        return bitmap;
    }

    private static Cursor queryMediaStore(ContentResolver contentResolver, Uri uri, String[] projections, String selection, String[] selectionArgs, String sortOrder) {
        // The hook receives the query arguments and the JVM descriptor of the five-argument
        // ContentResolver.query overload. When the hook result's a() is true, its b() value is
        // returned as the cursor; otherwise the real query runs with the same arguments.
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(240004, "android/content/ContentResolver", "query", contentResolver, new Object[]{uri, projections, selection, selectionArgs, sortOrder}, "android.database.Cursor", new com.bytedance.helios.statichook.a.b(false, "(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;"));
        if (hookResult.a()) {
            return (Cursor) hookResult.b();
        }

        return contentResolver.query(uri, projections, selection, selectionArgs, sortOrder);
    }

    private static int getExifAttributeInt(ExifInterface exifInterface, String tag, int defaultValue) {
        // Same pattern for ExifInterface.getAttributeInt: when the hook result's a() is true, its
        // b() value is unboxed to int, and otherwise the real read runs with the same tag and
        // default.
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(100022, "android/media/ExifInterface", "getAttributeInt", exifInterface, new Object[]{tag, defaultValue}, "int", new com.bytedance.helios.statichook.a.b(false, "(Ljava/lang/String;I)I"));
        if (hookResult.a()) {
            return (Integer) hookResult.b();
        }

        return exifInterface.getAttributeInt(tag, defaultValue);
    }
}
