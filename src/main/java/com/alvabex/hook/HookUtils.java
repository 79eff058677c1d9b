/*
 * Declares only a private constructor, so no instance can be created from outside the class.
 */
package com.alvabex.hook;

public final class HookUtils {

    private HookUtils() {
    }
}
