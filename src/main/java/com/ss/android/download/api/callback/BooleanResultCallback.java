/*
 * Callback that takes a boolean and returns a boolean decision.
 */
package com.ss.android.download.api.callback;

public interface BooleanResultCallback {
    boolean onResult(boolean value);
}
