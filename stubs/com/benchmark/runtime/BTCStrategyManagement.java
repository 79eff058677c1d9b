package com.benchmark.runtime;

import android.os.Bundle;
import android.util.SparseArray;

import com.benchmark.port.BTCFeature;
import com.benchmark.port.IByteBenchStrategy;
import com.benchmark.settings.StrategySettings;

/**
 * Stand-in for the vendor device-benchmark SDK's strategy manager (not served by any registry): one
 * strategy per app id. No benchmark runs on this host, so a strategy knows no feature values and
 * leaves the result bundle as it is.
 */
public final class BTCStrategyManagement {

    private static final BTCStrategyManagement INSTANCE = new BTCStrategyManagement();
    private final SparseArray<IByteBenchStrategy> strategies = new SparseArray<>();

    private BTCStrategyManagement() {
    }

    public static BTCStrategyManagement getInstance() {
        return INSTANCE;
    }

    public synchronized IByteBenchStrategy getByteBenchStrategy(int appId) {
        IByteBenchStrategy strategy = strategies.get(appId);
        if (strategy == null) {
            strategy = new IByteBenchStrategy() {
                private StrategySettings settings;

                @Override
                public void init(StrategySettings settings) {
                    this.settings = settings;
                }

                @Override
                public void getDeviceFeature(BTCFeature[] features, Bundle result) {
                }
            };
            strategies.put(appId, strategy);
        }
        return strategy;
    }
}
