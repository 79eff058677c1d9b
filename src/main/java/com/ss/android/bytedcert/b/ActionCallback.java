/*
 * No-argument callback signalling that an action has finished.
 */
package com.ss.android.bytedcert.b;

/**
 * 通用回调
 */
public interface ActionCallback {

    void onDone();
}
