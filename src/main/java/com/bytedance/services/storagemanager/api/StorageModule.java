package com.bytedance.services.storagemanager.api;

import java.util.Map;

/**
 * <p>
 * Storage module registered with the storage manager service.
 * </p>
 */
public interface StorageModule {

    /**
     * Returns module name.
     *
     * @return name
     */
    String getModuleName();

    /**
     * get storage size of module
     *
     * @return occupied size in byte
     */
    long getOccupiedSize();

    /**
     * get details of storage size of module
     *
     * @return occupied size in byte
     */
    Map<String, Long> getOccupiedSizeAndPath();

    /**
     * How much space can this module delete
     *
     * @return size could be cleared in byte
     */
    long getCouldClearedSize();

    /**
     * How much space can this module delete
     *
     * @return details of size could be cleared in byte
     */
    Map<String, Long> getCouldClearedSizeAndPath();

    /**
     * Returns module storage total size.
     *
     * @return size in byte
     */
    long getTotalSize();
}
