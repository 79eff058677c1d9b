package com.bytedance.im.core.internal.utils;

import java.util.Collection;

/**
 * Stand-in for the IM SDK's collection helper (not in the tree).
 */
public class CollectionUtils2 {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
