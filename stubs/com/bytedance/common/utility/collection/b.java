// Stand-in for the vendor common utility library (not served by any registry): collection checks
// under their short name.
package com.bytedance.common.utility.collection;

import java.util.Collection;

public class b {

    /**
     * True for a null or empty collection.
     */
    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
