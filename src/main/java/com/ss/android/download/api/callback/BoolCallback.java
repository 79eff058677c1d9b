/*
 * Single-method callback that takes one boolean outcome and returns nothing.
 */
package com.ss.android.download.api.callback;

public interface BoolCallback {

    void onResult(boolean result);
}
