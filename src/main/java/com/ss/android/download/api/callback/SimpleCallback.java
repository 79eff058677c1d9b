/*
 * Callback with no arguments that signals that something finished.
 */
package com.ss.android.download.api.callback;

public interface SimpleCallback {
    void onComplete();
}
