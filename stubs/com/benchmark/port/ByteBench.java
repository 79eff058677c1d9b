package com.benchmark.port;

import com.benchmark.ByteBenchConfiguration;

/**
 * Stand-in for the vendor device-benchmark SDK's entry (not served by any registry): keeps the
 * configuration it was started with; it runs no benchmark.
 */
public final class ByteBench {

    private static volatile ByteBenchConfiguration sConfiguration;

    private ByteBench() {
    }

    public static void init(ByteBenchConfiguration configuration) {
        sConfiguration = configuration;
    }
}
