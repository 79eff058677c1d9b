package com.bytedance.retrofit2;

/**
 * Stand-in for the vendor fork of Retrofit (not served by any registry): a call that gathers its timing data on
 * demand.
 */
public interface IMetricsCollect {
    void doCollect();
}
