/*
 * One download measurement: bytes moved, duration and the derived speed in bytes per second,
 * stamped with elapsed realtime when built. Samples order by speed.
 */
package com.ss.android.ugc.aweme.speedpredictor.api;

import android.os.SystemClock;

public class SpeedSample implements Comparable {
    private static final int MILLIS_PER_SECOND = 1000;
    private long timestamp; // the time this sample was created, in ms
    private double bytes; // the size measured in bytes
    private double durationMs; // the download duration in milliseconds
    private double speed; //the average speed of this sample in bytes per second

    /**
     * Casts the argument, so comparing with anything but a SpeedSample throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareSpeed((SpeedSample) o);
    }

    public SpeedSample(double bytes, double durationMs) {
        // Negative bytes or durations become 0.
        this.bytes = bytes >= 0 ? bytes : 0;
        this.durationMs = durationMs >= 0 ? durationMs : 0;
        this.timestamp = SystemClock.elapsedRealtime();
        // For example, 500000 bytes over 250 ms give 500000 / 0.25 = 2000000 bytes per second. A
        // zero duration gives Infinity, or NaN when bytes is also 0.
        this.speed = this.bytes / (this.durationMs/MILLIS_PER_SECOND);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getBytes() {
        return bytes;
    }

    /**
     * Each setter changes only its own field; speed is not recomputed.
     */
    public void setBytes(double bytes) {
        this.bytes = bytes;
    }

    public double getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(double durationMs) {
        this.durationMs = durationMs;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public SpeedSample copy(){
        // The constructor resets speed and timestamp, so both are copied back afterwards.
        SpeedSample sample = new SpeedSample(this.bytes, this.durationMs);
        sample.speed = this.speed;
        sample.timestamp = this.timestamp;
        return sample;
    }

    public int compareSpeed(SpeedSample sample){
        // A null sample counts as speed 0.
        return Double.compare(this.speed, sample == null ? 0 : sample.getSpeed());
    }

}
