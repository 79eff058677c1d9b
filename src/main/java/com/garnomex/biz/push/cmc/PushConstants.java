/*
 * Holds "push", the name that PushComponent.launchStage returns.
 */
package com.garnomex.biz.push.cmc;

public final class PushConstants {
    public static final String SERVICE_NAME = "push";
}
