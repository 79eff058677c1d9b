/*
 * Runs a ScreenshotSaver capture on a background thread for an activity it holds only weakly, then
 * reports completion on the main thread through CleanCallback.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.app.Activity;
import android.os.AsyncTask;

import com.calvito.bcywebview.biz.post.ScreenshotSaver;
import com.garnomex.biz.base.R;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

public class CacheCleanTask extends AsyncTask<Void, Void, Void> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The reference is weak so a queued task does not keep a finished activity alive. If the
     * activity has been collected, no capture runs.
     */
    private WeakReference<Activity> activityRef;
    private CleanCallback callback;

    public CacheCleanTask(Activity activity, CleanCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            Activity activity = activityRef.get();
            if (activity != null) {
                new ScreenshotSaver(activity).captureScreenshot(1, R.id.recycle);
            }
        } catch (Exception err) {

        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // This runs even when the capture threw, since doInBackground swallows exceptions. The
        // callback must be non-null.
        callback.onDone();
    }

    public interface CleanCallback {

        void onDone();
    }
}
