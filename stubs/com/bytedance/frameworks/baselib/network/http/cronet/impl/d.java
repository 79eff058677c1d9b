package com.bytedance.frameworks.baselib.network.http.cronet.impl;

/**
 * Stand-in for the vendor network library (not served by any registry), kept under the renamed name its callers
 * use: an estimate of network quality, b the round-trip time (ms) and c the throughput (kbps); -1 when unknown.
 */
public class d {
    public int b = -1;
    public int c = -1;
}
