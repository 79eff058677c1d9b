/*
 * Decodes a file on an AsyncTask worker thread, using a sample size chosen from a byte budget,
 * then hands the bitmap to the callback on the main thread. The caller's Options object, already
 * filled by a bounds-only decode, is kept and changed here for the real decode.
 */
package com.garnomex.lib.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ResizeTask extends AsyncTask<String, Void, Bitmap> {

    public static ChangeQuickRedirect changeQuickRedirect;
    private ResizeCallback callback;
    private BitmapFactory.Options options;
    /**
     * Holds the bytes-per-pixel figure that ImageResize passes in, not a size limit.
     */
    private int maxSize;
    /**
     * Holds the byte budget the decoded bitmap must fit.
     */
    private long maxPixels;

    private ResizeTask(BitmapFactory.Options options, int maxSize, long pixelSize, ResizeCallback callback) {
        this.options = options;
        this.maxSize = maxSize;
        this.maxPixels = pixelSize;
        this.callback = callback;
    }

    @Override
    public Bitmap doInBackground(String... strings) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strings}, this, changeQuickRedirect, false, 22886);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }

        String path = strings[0];

        if (StringUtils.isEmpty(path)) {
            return null;
        }

        options.inJustDecodeBounds = false;
        // The long budget argument selects the byte-budget overload of caculateBitmapSize.
        options.inSampleSize = ImageResize.caculateBitmapSize(options, maxSize, maxPixels);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;

    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 22884).isSupported) {
            return;
        }

        // onSuccess may receive null when the path was empty or decoding failed.
        if (callback != null) {
            callback.onSuccess(bitmap);
        }

    }

    public static void startResize(BitmapFactory.Options op, int maxSize, long pixels, ResizeCallback callback, String path) {
        if (PatchProxy.proxy(new Object[]{op, new Integer(maxSize), new Long(pixels), callback, path}, null,
                changeQuickRedirect, true, 22885).isSupported) {
            return;
        }
        // A new task is built for each call because an AsyncTask instance can execute only once,
        // and execute must be called from the main thread.
        ResizeTask newTask = new ResizeTask(op, maxSize, pixels, callback);
        newTask.execute(path);
    }

}
