/*
 * Holds no members, and its private constructor prevents instantiation.
 */
package com.garnomex.lint.config;

public final class LintUtils {

    private LintUtils() {
    }

}
