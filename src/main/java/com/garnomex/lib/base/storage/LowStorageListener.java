/*
 * Callback run on the cleaner's scan thread when measured app storage exceeds the threshold.
 */
package com.garnomex.lib.base.storage;

public interface LowStorageListener {
    void onLowStorage();
}
