package com.ss.android.ml;

/**
 * Debug switch of the on-device inference library: when on, engine and manager set-up is logged
 * with the call stack.
 */
public class IdCollector {
    public static volatile boolean debugEnabled = false;
}
