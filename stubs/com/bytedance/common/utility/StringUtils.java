// Stand-in for the vendor common utility library (not served by any registry): string checks.
package com.bytedance.common.utility;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean equal(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
