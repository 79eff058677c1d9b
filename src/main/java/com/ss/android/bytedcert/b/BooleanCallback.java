/*
 * Callback answering a yes/no status check when asked.
 */
package com.ss.android.bytedcert.b;

/**
 * 通用状态检查回调
 */
public interface BooleanCallback {
    boolean check();
}
