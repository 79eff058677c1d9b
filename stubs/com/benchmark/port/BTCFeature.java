package com.benchmark.port;

/**
 * Stand-in for the vendor device-benchmark SDK's feature names (not served by any registry).
 */
public enum BTCFeature {
    DEVICE_OVERALL_SCORE
}
