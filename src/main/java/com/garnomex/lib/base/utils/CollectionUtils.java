/*
 * Null-tolerant helpers for arrays, collections and lists: a membership test, emptiness checks, a
 * size and a bounds-checked get. Each treats null input as empty instead of throwing. isEmpty and
 * isNotEmpty only forward to nullOrEmpty and notEmpty, so they share those methods' PatchProxy
 * checks.
 */
package com.garnomex.lib.base.utils;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class CollectionUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean contains(Object[] arr, Object target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{arr, target}, null, changeQuickRedirect, true, 23443);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (arr == null) {
            return false;
        }

        for (Object object : arr) {
            // Objects.equals lets a null target match a null element, so contains([a, null], null)
            // is true.
            if (Objects.equals(object, target)) {
                return true;
            }
        }
        return false;
    }

    public static boolean nullOrEmpty(Collection target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 23441);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return target == null || target.isEmpty();
    }

    public static boolean notEmpty(Collection target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 23445);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return target != null && !target.isEmpty();
    }

    /** The names the older screens call nullOrEmpty and notEmpty by. */
    public static boolean isEmpty(Collection target) {
        return nullOrEmpty(target);
    }

    public static boolean isNotEmpty(Collection target) {
        return notEmpty(target);
    }

    public static int safeSizeOf(Collection target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 23442);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Null counts as size 0.
        return target != null ? target.size() : 0;
    }

    public static <E> E safeGet(List<E> list, int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list, new Integer(index)}, null, changeQuickRedirect, true, 23444);
        if (result.isSupported) {
            return (E) result.result;
        }
        // A negative or too-large index returns null instead of throwing. A stored null element
        // also returns null, so callers cannot tell the two cases apart.
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }
}
