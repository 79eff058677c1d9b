package com.ss.android.adlpwebview.web;

import android.app.Activity;

/**
 * Mirrors the host activity's lifecycle. AdLpWebView2 expects resume before pause, and destroy
 * last.
 */
public interface LifecycleListener {

    /**
     * activity onResume
     */
    void onHostResume(Activity activity);

    /**
     * activity onPause
     */
    void onHostPause(boolean isFinishing);

    /**
     * activity onStop
     */
    void onHostStop();

    /**
     * activity onDestroy
     */
    void onHostDestroy();
}
