package com.ss.android.ugc.aweme.video.preload.api;

/**
 * Speed monitoring service interface.
 * Provides methods for monitoring and calculating download speeds.
 */
public interface SpeedMonitor {
    /**
     * Monitors the speed of video downloads.
     *
     * @param speed The current speed
     * @param dltSize The downloaded size
     * @param dltTime The time taken to download dltSize
     */
    void monitorVideoSpeed(double speed, double dltSize, long dltTime);

    /**
     * Sets up the real speed manager.
     */
    void setRealSpeedManager();

    /**
     * Calculates the current download speed.
     */
    void calculateSpeed();

    /**
     * Notifies listeners of speed changes.
     */
    void notifySpeedChange();

    /**
     * Gets the DEFAULT_QUEUE_CAPACITY.
     *
     * @return The default queue capacity
     */
    int getDEFAULT_QUEUE_CAPACITY();

    /**
     * Sets the DEFAULT_QUEUE_CAPACITY for speed calculation.
     *
     * @param DEFAULT_QUEUE_CAPACITY The new queue capacity
     */
    void setDEFAULT_QUEUE_CAPACITY(int DEFAULT_QUEUE_CAPACITY);

    /**
     * Sets the SPEED_QUEUE_SIZE for speed calculation.
     *
     * @param SPEED_QUEUE_SIZE The new queue size
     */
    void setSpeedQueueSize(int SPEED_QUEUE_SIZE);

    /**
     * Gets the average download speed.
     *
     * @return The average speed in KB/s
     */
    int getAverageSpeedInKBps();
}
