/*
 * Captures one view of the activity window as a bitmap and writes it as a JPEG into the temp
 * directory that BitmapUtil reports. captureScreenshot finds the view with headerId under the
 * window's root, copies its drawing cache and passes the copy to saveScreenshot. saveScreenshot
 * always writes to screenshot.jpg, so each capture replaces the one before it.
 */
package com.calvito.bcywebview.biz.post;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;

import com.garnomex.commonbiz.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenshotSaver {

    /**
     * Used both to look up the window's views and to resolve the temp directory.
     */
    private Activity activity;

    public ScreenshotSaver(Activity activity) {
        this.activity = activity;
    }

    /**
     * 把截屏保存到本地
     */
    public void saveBitmap(Bitmap bm, String fileName) {
        try {
            // Creates the directory tree first so that createNewFile below has a parent to write
            // into.
            File temp = new File(BitmapUtil.getTempDirectory(activity));
            if (!temp.exists()) {
                temp.mkdirs();
            }
            // fileName is appended directly to the directory string, with no separator added.
            File f = new File(BitmapUtil.getTempDirectory(activity) + fileName);
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(f);
            // Quality 100 is the highest JPEG setting. Any exception here, including one from a
            // null bm, is only logged.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    /**
     * 把截屏保存到本地
     */
    public void saveScreenshot(Bitmap bitmap) {
        saveBitmap(bitmap, "screenshot.jpg");
    }

    public void captureScreenshot(int statusHeight, int headerId) {
        saveScreenshot(captureView(statusHeight, headerId));
    }

    /**
     * 截屏
     */
    private Bitmap captureView(int statusHeight, int headerId) {
        try {
            View dView = activity.getWindow().getDecorView();
            View mContent = dView.getRootView().findViewById(headerId);
            mContent.setDrawingCacheEnabled(true);
            mContent.buildDrawingCache(true);
            // Copies the cache so the bitmap stays valid after the cache is disabled and destroyed
            // below.
            Bitmap bmp = Bitmap.createBitmap(mContent.getDrawingCache());
            mContent.setDrawingCacheEnabled(false);

            int width = 1 * bmp.getWidth();
            int height = 1 * bmp.getHeight();

            Matrix matrix = new Matrix();
            matrix.setScale(1 / statusHeight, 1 / statusHeight);

            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height - 0);

            mContent.destroyDrawingCache();

            return bmp;
        } catch (Exception e) {
            // Any failure, such as no view having headerId, returns null. saveBitmap then fails on
            // that null and logs it.
            return null;
        }
    }

}
