/*
 * Marks items that can be flagged as served from cache, with a static helper that sets the flag on
 * every non-null element of a list.
 */
package com.garnomex.lib.net.response;

import com.garnomex.lib.base.utils.CollectionUtils;

import java.util.List;

public interface CacheDataAware {

    boolean isCacheData();

    void setCacheData(boolean cacheData);

    static <T extends CacheDataAware> void applyCacheData(List<T> list, boolean isCacheData) {
        if (CollectionUtils.nullOrEmpty(list)) {
            return;
        }

        for (T item : list) {
            if (item != null) {
                item.setCacheData(isCacheData);
            }
        }
    }
}
