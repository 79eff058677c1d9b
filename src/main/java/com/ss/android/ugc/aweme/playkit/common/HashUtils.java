/*
 * Combines up to six values into one int hash by the 31-multiplier scheme. Object overloads map
 * each argument to its hashCode(), with null as 0, and pass the ints on to the int overloads. Each
 * int overload extends the one with one fewer argument. The results equal Objects.hash for the
 * same arguments.
 */
package com.ss.android.ugc.aweme.playkit.common;

public class HashUtils {

    private static final int PRIME = 31;

    public static int hash(Object a0) {
        // A null argument counts as hash code 0, the same as an explicit int 0, so hash(null) and
        // hash(0) both give 31.
        return hash(a0 == null ? 0 : a0.hashCode());
    }

    public static int hash(Object a0, Object a1) {
        return hash(a0 == null ? 0 : a0.hashCode(), a1 == null ? 0 : a1.hashCode());
    }

    public static int hash(Object a0, Object a1, Object a2) {
        return hash(
                a0 == null ? 0 : a0.hashCode(),
                a1 == null ? 0 : a1.hashCode(),
                a2 == null ? 0 : a2.hashCode());
    }

    public static int hash(Object a0, Object a1, Object a2, Object a3) {
        return hash(
                a0 == null ? 0 : a0.hashCode(),
                a1 == null ? 0 : a1.hashCode(),
                a2 == null ? 0 : a2.hashCode(),
                a3 == null ? 0 : a3.hashCode());
    }

    public static int hash(Object a0, Object a1, Object a2, Object a3, Object a4) {
        return hash(
                a0 == null ? 0 : a0.hashCode(),
                a1 == null ? 0 : a1.hashCode(),
                a2 == null ? 0 : a2.hashCode(),
                a3 == null ? 0 : a3.hashCode(),
                a4 == null ? 0 : a4.hashCode());
    }

    public static int hash(Object a0, Object a1, Object a2, Object a3, Object a4, Object a5) {
        return hash(
                a0 == null ? 0 : a0.hashCode(),
                a1 == null ? 0 : a1.hashCode(),
                a2 == null ? 0 : a2.hashCode(),
                a3 == null ? 0 : a3.hashCode(),
                a4 == null ? 0 : a4.hashCode(),
                a5 == null ? 0 : a5.hashCode());
    }

    /**
     * Equal to 31 * 1 + a0, the result that a seed of 1 gives; e.g. hash(1) = 32.
     */
    public static int hash(int a0) {
        return PRIME + a0;
    }

    public static int hash(int a0, int a1) {
        // Worked example: hash(1, 2) = (31 + 1) * 31 + 2 = 994. Argument order matters, and int
        // overflow wraps silently.
        return hash(a0) * PRIME + a1;
    }

    public static int hash(int a0, int a1, int a2) {
        return hash(a0, a1) * PRIME + a2;
    }

    public static int hash(int a0, int a1, int a2, int a3) {
        return hash(a0, a1, a2) * PRIME + a3;
    }

    public static int hash(int a0, int a1, int a2, int a3, int a4) {
        return hash(a0, a1, a2, a3) * PRIME + a4;
    }

    public static int hash(int a0, int a1, int a2, int a3, int a4, int a5) {
        return hash(a0, a1, a2, a3, a4) * PRIME + a5;
    }
}
