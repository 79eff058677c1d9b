package com.benchmark.port;

import android.os.Bundle;

import com.benchmark.settings.StrategySettings;

/**
 * Stand-in for the vendor device-benchmark SDK's strategy (not served by any registry): init with
 * the service keys, then getDeviceFeature puts each known feature's value into the bundle.
 */
public interface IByteBenchStrategy {

    void init(StrategySettings settings);

    void getDeviceFeature(BTCFeature[] features, Bundle result);
}
