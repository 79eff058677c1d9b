/*
 * Receives either a text message or a Throwable from a failed operation.
 */
package com.ss.android.download.api.callback;

public interface ErrorCallback {

    void onText(String msg);

    void onError(Throwable throwable);

}
