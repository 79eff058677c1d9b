package com.calvito.bcywebview.utils.string;

/**
 * String helpers of the log objects.
 */
public class StringUtils2 {

    /** Null-safe equality: two nulls are equal. */
    public static boolean equalsSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The older screens' name for the same null-safe equality. */
    public static boolean isEqual(String a, String b) {
        return equalsSafe(a, b);
    }

    /** Null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Null, "" or only white space. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
