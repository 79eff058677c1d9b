/*
 * Declares a final class whose only constructor is private, so it cannot be instantiated from
 * outside.
 */
package com.garnomex.buildconfig;

public final class AppUtils {
    private AppUtils() {
    }
}
