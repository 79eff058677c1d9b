package com.garnomex.commonbiz.model.internal;

import com.garnomex.lib.base.utils.CollectionUtils;

import java.util.List;

public interface ICacheData {
    /**
     * 是否缓存数据
     *
     * @return true表示缓存数据
     */
    boolean isCacheData();

    /**
     * Setter sharing the getter's name. It marks whether this item came from cache.
     */
    void isCacheData(boolean isCacheData);

    /**
     * Marks every non-null item of the list as cache data or not.
     */
    static <T extends ICacheData> void set(List<T> cacheDataList, boolean isCacheData) {
        // An empty list is a no-op.
        if (CollectionUtils.nullOrEmpty(cacheDataList)) {
            return;
        }
        for (T cacheData : cacheDataList) {
            // Null items are skipped rather than throwing.
            if (cacheData != null) {
                cacheData.isCacheData(isCacheData);
            }
        }
    }
}
