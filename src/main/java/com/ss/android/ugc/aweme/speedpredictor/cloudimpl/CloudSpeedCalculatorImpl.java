package com.ss.android.ugc.aweme.speedpredictor.cloudimpl;

import android.util.Log;

import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculator;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculatorConfig;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedAlgorithm;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedHost;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedSample;
import com.ss.ttvideoengine.TTVideoEngine;

/**
 * Calculator that forwards to TTVideoEngine's speed predictor. Only setConfig and the two speed
 * getters do work; the other methods are no-ops or return fixed values.
 */
public class CloudSpeedCalculatorImpl implements ISpeedCalculator {

    private SpeedHost predictorConfig;

    @Override
    public void setConfig(ISpeedCalculatorConfig config) {

        // Only INTELLIGENT stores the host config. Any other type, including null, takes the
        // default path and leaves predictorConfig unchanged.
        if (config.getSpeedAlgorithmType() == SpeedAlgorithm.Type.INTELLIGENT) {
            Log.d("wbp-test-speed", "plan and algorithm: [CloudSpeedCalculatorImpl, smart].");
            predictorConfig = config.getIntelligentAlgoConfig();
            startIntelligentPredictor();
        } else {
            Log.d("wbp-test-speed", "plan and algorithm: [CloudSpeedCalculatorImpl, normal].");
            startDefaultPredictor();
        }
    }

    private void startDefaultPredictor() {
        TTVideoEngine.startIESSpeedPredictor(4);
    }

    /**
     * Both registrations happen before the start call, so the predictor starts with the adapter
     * already set.
     */
    private void startIntelligentPredictor() {
        // predictorConfig may still be null here; the adapter then substitutes empty values.
        CloudPredictorAdapter cloudPredictorAdapter = new CloudPredictorAdapter(predictorConfig);
        TTVideoEngine.setSpeedPredictorMlConfig(cloudPredictorAdapter);
        TTVideoEngine.setSpeedPredictorListener(cloudPredictorAdapter);
        TTVideoEngine.startIESSpeedPredictor(5);
    }

    @Override
    public void addSample(SpeedSample speedSample) {
        // IESSpeedPredictor do not support this method
    }

    /**
     * Always a new empty array, never null.
     */
    @Override
    public SpeedSample[] getSpeedSamples() {
        // IESSpeedPredictor do not support this method
        return new SpeedSample[0];
    }

    @Override
    public double getPredictedSpeed() {
        // IESSpeedPredictor do not support this method
        return 0;
    }

    @Override
    public double getSpeed() {
        // A value of -1 is passed through unchanged by getCalculatorType.
        return TTVideoEngine.getNetworkSpeedFromPredictor();
    }

    @Override
    public int getCalculatorType() {
        double speed = getSpeed();
        // Divides the speed by 8000 and truncates, e.g. 800,000 gives 100 and 7,999 gives 0. A
        // speed of -1 is returned as -1.
        return speed == -1 ? -1 : (int) (speed / 8 / 1000);
    }

    @Override
    public void addListener(SpeedListener speedListener) {
        // IESSpeedPredictor do not support this method
    }

    @Override
    public void removeListener(SpeedListener speedListener) {
        // IESSpeedPredictor do not support this method
    }

    @Override
    public void setDefaultSpeed(double defaultSpeed) {
        // IESSpeedPredictor do not support this method
    }

    @Override
    public void setCalculatorType(int calculatorType) {
        // IESSpeedPredictor do not support this method
    }

    @Override
    public int getSpeedQueueSize() {
        // IESSpeedPredictor do not support this method
        return 0;
    }

    @Override
    public void setQueueSize(int queueSize) {
        // IESSpeedPredictor do not support this method
    }

    @Override
    public void reset() {
        // IESSpeedPredictor do not support this method
    }

    @Override
    public void setAlgorithm(SpeedAlgorithm algorithm) {
        // IESSpeedPredictor do not support this method
    }
}
