package com.bytedance.services.storagemanager.api;

import com.bytedance.news.common.service.manager.IService;

import java.util.Map;

/**
 * <p>
 * Storage Management
 * </p>
 */
public interface ITTStorageManagerService extends IService {

    /**
     * <p>
     * get all module storage size(all occupied size) in byte.
     * </p>
     *
     * @return storage size in byte.
     */
    long getTotalModuleOccupiedSize();

    /**
     * <p>
     * get all module storage size(all occupied size) in byte.
     * </p>
     *
     * @return storage size Map of path in byte
     */
    Map<String, Map<String, Long>> getTotalModuleOccupiedSizeAndPath();

    /**
     * <p>
     * get all module storage size (all occupied size) in byte.
     * </p>
     *
     * @return storage size in byte.
     */
    long getTotalModuleOfTTOccupiedSize();

    /**
     * <p>
     * get all module storage size (all occupied size) in byte.
     * </p>
     *
     * @return storage size in byte.
     */
    Map<String, Map<String, Long>> getTotalModuleOfTTOccupiedSizeAndPath();


    /**
     * @param moduleName module name
     * @return the occupied size of moduleName
     */
    long getTotalOccupiedSizeByModule(String moduleName);

    /**
     * @param moduleName module name
     * @return the occupied size of moduleName and the directory address
     */
    Map<String, Long> getTotalOccupiedSizeAndPathByModule(String moduleName);

    /**
     * @return get all could cleared size of all module in byte.
     */
    long getTotalModuleCouldClearedSize();

    /**
     * @return get all could cleared size of all module in byte.
     */
    Map<String, Map<String, Long>> getTotalModuleCouldClearedSizeAndPath();

    /**
     * @param moduleName module name
     * @return the size of moduleName that could be cleared
     */
    long getCouldClearedSizeByModule(String moduleName);

    /**
     * @param moduleName module name
     * @return the size of moduleName that could be cleared and the directory address
     */
    Map<String, Long> getCouldClearedSizeAndPathByModule(String moduleName);


    /**
     * Register a storage module.
     *
     * @param module module implements
     */
    void registerModule(StorageModule module);

    /**
     * UnRegister a storage module.
     *
     * @param module module implements
     */
    void unregisterModule(StorageModule module);

    /**
     * Clear module.
     *
     * @param path file path
     * @return cleared size
     */
    long clearModule(String path);

    /**
     * Clear all module.
     *
     * @return cleared size
     */
    long clearTotalModule();
}
