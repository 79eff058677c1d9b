/*
 * Declares no members, and its private constructor means no code outside the class can create an
 * instance.
 */
package com.bytedance.hotfix.runtime;

public final class HotfixHelper {
    private HotfixHelper() {}
}
