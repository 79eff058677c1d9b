package com.ss.android.ugc.aweme.speedpredictor.api;

/**
 * Calculates network speed from queued download samples; listeners are told through
 * onSpeedChanged.
 */
public interface ISpeedCalculator {

    int getCalculatorType();

    int getSpeedQueueSize();

    double getSpeed();

    void setQueueSize(int queueSize);

    void setCalculatorType(int calculatorType);

    void addListener(SpeedListener listener);

    void removeListener(SpeedListener listener);

    void addSample(SpeedSample speed);

    double getPredictedSpeed();

    void reset();

    interface SpeedListener {
        void onSpeedChanged();
    }

    /**
     * Speed is in bytes per second, matching SpeedSample.
     */
    void setDefaultSpeed(double defaultSpeed);

    default void setSpeed(int speed) {
        setDefaultSpeed(speed);
    }

    default int getSpeedKBps() {
        return (int) (getSpeed() / 8 / 1000);
    }

    SpeedSample[] getSpeedSamples();

    void setAlgorithm(SpeedAlgorithm algorithm);

    void setConfig(ISpeedCalculatorConfig config);

    /** The tree's calculators work out the speed as each sample is added: nothing is left to do here. */
    default void calculateSpeed() {
    }

    /** The tree's calculators tell their listeners themselves when the speed changes: nothing is left to do here. */
    default void notifySpeedChange() {
    }

}
