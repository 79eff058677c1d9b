/*
 * Takes the first bitmap passed to execute, blurs it in the background with the held context, and
 * hands the result to the callback on the main thread.
 */
package com.calvito.bcywebview.biz.circles.smooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garnomex.commonbiz.util.BitmapUtil;

import java.lang.ref.WeakReference;

/**
 * Blurs a circle's cover off the main thread for the header's background; the callback gets the blurred copy.
 */
public class BlurTask extends AsyncTask<Bitmap, Void, Bitmap> {

    public interface Callback {
        void onBlurred(Bitmap bitmap);
    }

    /**
     * Held weakly so that a pending blur does not keep the page's context alive.
     */
    private final WeakReference<Context> contextRef;
    private final Callback callback;

    public BlurTask(Context context, Callback callback) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        Context context = contextRef.get();
        // A vanished context or a missing bitmap yields null, and onPostExecute then skips the
        // callback.
        if (context == null || bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        return BitmapUtil.blurBitmap(context, bitmaps[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && callback != null) {
            callback.onBlurred(bitmap);
        }
    }
}
