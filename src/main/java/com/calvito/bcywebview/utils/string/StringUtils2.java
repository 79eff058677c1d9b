package com.calvito.bcywebview.utils.string;

/**
 * String helpers of the log objects.
 */
public class StringUtils2 {

    /** Null-safe equality: two nulls are equal. */
    public static boolean equalsSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
