/*
 * Pairs a duration with its TimeUnit; GeckoConfig2 defaults each missing one to 60 seconds.
 */
package com.bytedance.bytewebview.gecko;

import java.util.concurrent.TimeUnit;

public class Timeout {
    public long duration;
    public TimeUnit unit;

    public Timeout(long duration, TimeUnit unit) {
        this.duration = duration;
        this.unit = unit;
    }
}
