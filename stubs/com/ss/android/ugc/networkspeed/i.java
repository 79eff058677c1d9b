/* Stand-in for the network speed library's sample (vendor code no registry serves), under the renamed name the
   speed calculator converts to: a measured speed, its size and how long it took
   (the time it was taken is given but not kept: nothing asks for it). */
package com.ss.android.ugc.networkspeed;

public class i {
    private final double speed;
    private final double size;
    private final long durationMs;

    public i(double speed, double size, long durationMs, long timestamp) {
        this.speed = speed;
        this.size = size;
        this.durationMs = durationMs;
    }

    /** The speed. */
    public double a() {
        return speed;
    }

    /** The size, as the calculator gives it (the caller's bytes over 8). */
    public double b() {
        return size;
    }

    /** The duration in milliseconds. */
    public long c() {
        return durationMs;
    }

    /** The size in the caller's unit again (times 8). */
    public double d() {
        return size * 8;
    }
}
