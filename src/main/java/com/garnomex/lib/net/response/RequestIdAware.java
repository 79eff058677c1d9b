/*
 * Marks items that carry a request ID string, with a static helper that stamps one ID onto every
 * non-null element of a list and skips null entries.
 */
package com.garnomex.lib.net.response;

import com.garnomex.lib.base.utils.CollectionUtils;

import java.util.List;

public interface RequestIdAware {

    void setRequestID(String requestID);

    String getRequestID();

    static <T extends RequestIdAware> void setRequestIdForAll(List<T> list, String requestID) {
        if (CollectionUtils.nullOrEmpty(list)) {
            return;
        }

        for (T item : list) {
            if (item != null) {
                item.setRequestID(requestID);
            }
        }
    }
}
