/*
 * Decodes image files for the compression path and answers size questions about files on disk.
 * saveCompressed calls decodeSampledBitmap, which first reads only the image bounds, picks a
 * power-of-two sample size with calculateInSampleSize, decodes at that size and applies the EXIF
 * rotation; the result is then encoded to the destination path. The other public helpers compare a
 * file's byte length with 20 MB or 100 MB, or its pixel size with given bounds, without decoding
 * pixels.
 */
package com.garnomex.commonbiz.photo.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @description: 与图片文件有关的工具方法：压缩图片，把图片文件保存到本地，判断图片的大小，是否大于设置的值。
 */
public class ImageFileUtils {
    public static ChangeQuickRedirect quickRedirect;

    static File saveCompressed(File imageFile, int maxWidth, int maxHeight, Bitmap.CompressFormat format, int quality, String destinationPath) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageFile, maxWidth, maxHeight, format, quality, destinationPath}, null, quickRedirect, true, 20258);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        FileOutputStream fileOutputStream = null;
        File file = new File(destinationPath);
        File parent = file.getParentFile();
        // Missing parent directories are created before the stream opens; the result of mkdirs is
        // not checked, so a failure shows up as an exception from FileOutputStream.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        try {
            Bitmap bitmap = decodeSampledBitmap(imageFile, maxWidth, maxHeight);
            fileOutputStream = new FileOutputStream(destinationPath);
            // compress returns false when it cannot encode the bitmap, and that becomes an
            // IOException naming the path.
            if (!bitmap.compress(format, quality, fileOutputStream)) {
                throw new IOException("could not write " + destinationPath);
            }
        } finally {
            // The stream is flushed and closed on success and on failure alike; it is null only
            // when decoding or opening the stream threw first.
            if (fileOutputStream != null) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }

        }

        return new File(destinationPath);
    }

    static Bitmap decodeSampledBitmap(File imageFile, int reqWidth, int reqHeight) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imageFile, reqWidth, reqHeight}, null, quickRedirect, true, 20257);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels; calculateInSampleSize then reads those fields.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Unreadable or non-image files make decodeFile return null, which becomes an IOException
        // here.
        Bitmap scaledBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (scaledBitmap == null) {
            throw new IOException("Unable to decode image: " + imageFile.getAbsolutePath());
        }

        ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        Matrix matrix = new Matrix();
        // Only the three pure rotations are handled; flipped, normal or undefined orientations
        // leave the identity matrix, so the pixels keep their stored orientation.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90f);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180f);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270f);
        }
        return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw image dimensions
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // The sample size doubles until both halved dimensions fall below the requested ones, so
        // the decoded image ends up strictly smaller than the request on both axes. Example: a
        // 3000 x 4000 image with reqWidth 612 and reqHeight 816 passes through 1500 x 2000 and 750
        // x 1000 to 375 x 500, returning 8. The positive-size checks skip the loop when bounds
        // decoding failed and reported -1, leaving 1.
        while ((height >= reqHeight || width >= reqWidth) && height > 0 && width > 0) {
            inSampleSize = inSampleSize << 1;
            height >>= 1;
            width >>= 1;
        }

        return inSampleSize;
    }

    public static boolean isFileOver20Mb(String filePath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, quickRedirect, true, 20261);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        // Null or empty paths and missing files count as not over the limit. The limit is 20 *
        // 1024 * 1024 = 20,971,520 bytes, and a file of exactly that size is not over it.
        if(TextUtils.isEmpty(filePath)) return false;
        File f = new File(filePath);
        if (f.exists()) {
            long fs = f.length();
            if (fs > 20 * 1024 * 1024) {
                return true;
            }
        }
        return false;
    }

    // 判断文件是否大于100M。
    public static boolean isFileOver100Mb(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, quickRedirect, true, 20262);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        long length = getFileLength(path);
        return length > 100 * 1024 * 1024;
    }

    public static boolean isPathOver20Mb(String filePath){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, quickRedirect, true, 20260);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        long length = getFileLength(filePath);
        return length > 20 * 1024 * 1024;
    }

    public static long getFileLength(String filePath){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath}, null, quickRedirect, true, 20263);
        if (proxy.isSupported) {
            return (long) proxy.result;
        }
        // Null paths and missing files both report 0 rather than throwing, so the threshold checks
        // treat them as small files.
        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    public static boolean isLargerThanBounds(String filePath, int maxWidth, int maxHeight) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{filePath, maxWidth, maxHeight}, null, quickRedirect, true, 20259);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Only the header is decoded; on a decoding error the out sizes are -1, so non-image files
        // return false.
        return options.outWidth > maxWidth || options.outHeight > maxHeight;
    }
}
