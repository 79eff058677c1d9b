package com.bytedance.bdp.bdpbase.core;

/**
 * BdpLifecycleListener
 */
public interface BdpLifecycleListener {
    /**
     * Start
     */
    void onStart();

    /**
     * Progress accumulation
     *
     * @param type   type
     * @param length length
     */
    void onProgress(long type, long length);

    /**
     * Finish
     */
    void onFinish();
}
