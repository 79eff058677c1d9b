/*
 * Reads image bounds without decoding pixels, then picks a power-of-two sample size that fits
 * either a width/height box or a memory budget. The budget path estimates memory as width × height
 * × 4 bytes, reports a size to a monitor event, and starts ResizeTask only when the estimate
 * exceeds the budget. GIFs and images already within budget get onFailure instead. When PatchProxy
 * reports a call as supported, its result replaces the method body.
 */
package com.garnomex.lib.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.framwork.core.monitor.MonitorUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;

import org.json.JSONObject;

public class ImageResize {

    /**
     * Default byte budget of 4 MiB (4,194,304 bytes), used when a caller passes zero or a negative
     * maxSize.
     */
    public static final long BITMAP_SIZE_DEFAULT = 4 * 1024 * 1024L;
    public static final int BITMAP_PER_PIXEL_SIZE = 4;
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void resizeImage(String srcPath, int width, int height, final ResizeCallback callback) {
        if (PatchProxy.proxy(new Object[]{srcPath, new Integer(width), new Integer(height), callback}, null,
                changeQuickRedirect, true, 22891).isSupported) {
            return;
        }
        // The first pass fills only outWidth and outHeight, which the sample-size calculation
        // needs before the real decode.
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, op);

        op.inJustDecodeBounds = false;
        op.inSampleSize = caculateBitmapSize(op, width, height);
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, op);
        // Runs on the caller's thread, so callback must be non-null, and the bitmap is null if the
        // file cannot be decoded.
        callback.onSuccess(bitmap);

    }

    /**
     * Doubles the sample size until both scaled dimensions fit the box. For example, 4000×3000
     * into 1000×1000 goes 1→2→4, stopping when 1000 and 750 no longer exceed the limits. Passing
     * two ints selects this overload.
     */
    public static int caculateBitmapSize(BitmapFactory.Options op, int expectWidth, int expectHeight) {

        int sampleSize = 1;
        int bitmapWidth = op.outWidth;
        int bitmapHeight = op.outHeight;

        while (bitmapWidth / sampleSize > expectWidth || bitmapHeight / sampleSize > expectHeight) {
            sampleSize *= 2;
        }

        return sampleSize;
    }

    /**
     * Doubles the sample size until the estimated decoded size fits the budget, computing in long
     * so the product cannot overflow int. For example, 4000×3000 at 4 bytes is 48,000,000, then
     * 12,000,000 at 2, then 3,000,000 at 4, which fits 4 MiB.
     */
    public static int caculateBitmapSize(BitmapFactory.Options op, int pPerPixelSize, long expectMaxSize) {

        int sampleSize = 1;
        int bitmapWidth = op.outWidth;
        int bitmapHeight = op.outHeight;

        while ((long) bitmapWidth / sampleSize * bitmapHeight / sampleSize * pPerPixelSize > expectMaxSize) {
            sampleSize *= 2;
        }

        return sampleSize;
    }

    public static void resizeImage(String srcPath, final ResizeCallback callback, long maxSize, String suffix) {
        if (PatchProxy.proxy(new Object[]{srcPath, callback, new Long(maxSize), suffix}, null, changeQuickRedirect,
                true, 22896).isSupported) {
            return;
        }

        if (StringUtils.isEmpty(suffix)) {
            suffix = new FileTypeUtil().getFileByFile(new File(srcPath));
        }

        if (maxSize <= 0) {
            maxSize = BITMAP_SIZE_DEFAULT;
        }

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, op);

        // GIFs are never resized: the monitor gets their on-disk file length rather than a decoded
        // estimate, and the caller gets onFailure.
        if (StringUtils.equal(suffix, "gif")) {
            sendMonitor(getPhotoSize(srcPath), suffix);
            if (callback != null) {
                callback.onFailure();
            }
        } else if (overSize(op, maxSize, suffix)) {
            ResizeTask.startResize(op, BITMAP_PER_PIXEL_SIZE, maxSize, callback, srcPath);
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    private static boolean overSize(BitmapFactory.Options op, long maxSize, String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{op, new Long(maxSize), type}, null,
                changeQuickRedirect, true, 22894);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Uses the bounds from the caller's bounds-only decode; the long cast keeps the product
        // from overflowing.
        long bitmapSize = (long) op.outWidth * op.outHeight * BITMAP_PER_PIXEL_SIZE;
        sendMonitor(bitmapSize, type);
        return (bitmapSize > maxSize);

    }

    private static void sendMonitor(long fileSize, String type) {
        if (PatchProxy.proxy(new Object[]{new Long(fileSize), type}, null, changeQuickRedirect, true,
                22893).isSupported) {
            return;
        }
        // Converts bytes to kilobytes, so 3,000,000 becomes 2929.6875.
        float sizeKb = fileSize / 1024f;
        // JSON or monitor errors are printed and swallowed, so reporting never stops the resize
        // flow.
        try {
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("size_kb", sizeKb);
            MonitorUtils.monitorDuration("bcy_preview_image", params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static long getPhotoSize(String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 22897);
        if (result.isSupported) {
            return (Long) result.result;
        }

        // Returns 0 for an empty path or a missing file, and otherwise the file length in bytes.
        if (StringUtils.isEmpty(path)) {
            return 0;
        }

        File file = new File(path);

        if (!file.exists()) {
            return 0;
        }

        return file.length();

    }

    /**
     * Uses a bounds-only decode and is true when both dimensions reach the minimums; 800×600
     * passes 640×480 but fails 1024×480.
     */
    public static boolean imageLeastLimit(String path, final int width, final int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Integer(width), new Integer(height)}, null,
                changeQuickRedirect, true, 22895);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);

        return op.outWidth >= width && op.outHeight >= height;
    }

    /**
     * Mirror of imageLeastLimit: true when neither dimension exceeds the maximums.
     */
    public static boolean imageMaxLimit(String path, final int width, final int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Integer(width), new Integer(height)}, null,
                changeQuickRedirect, true, 22892);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);

        return op.outHeight <= height && op.outWidth <= width;
    }

}
