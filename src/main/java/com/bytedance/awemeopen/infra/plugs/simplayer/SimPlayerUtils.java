/*
 * Declares no members, and its private constructor keeps it from being instantiated.
 */
package com.bytedance.awemeopen.infra.plugs.simplayer;

public final class SimPlayerUtils {
    private SimPlayerUtils() {

    }
}
