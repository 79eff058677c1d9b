/*
 * Stand-in for the ad web view SDK's shared worker (not served by any registry): the executor its
 * background jobs run on and the network client they use (BaseConfig's).
 */
package com.ss.android.adwebview.base;

import com.ss.android.adwebview.base.api.NetworkClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContainerBridgeModule {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static NetworkClient getNetworkClient() {
        return BaseConfig.getNetwork();
    }
}
