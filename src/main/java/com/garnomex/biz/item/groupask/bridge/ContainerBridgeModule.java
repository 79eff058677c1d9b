/*
 * Callback contract through which an implementer receives one result string.
 */
package com.garnomex.biz.item.groupask.bridge;

public interface ContainerBridgeModule {
    void onResult(String currentResult);
}
