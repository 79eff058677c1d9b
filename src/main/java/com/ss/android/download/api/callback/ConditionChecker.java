/*
 * No-argument check that returns a boolean decision.
 */
package com.ss.android.download.api.callback;

/**
 * 条件检测器
 */
public interface ConditionChecker {
    boolean check();
}
