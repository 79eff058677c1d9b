// Stand-in for the kit's speed-calculator config default (vendor code no registry serves): the on-device calculator
// (type 0) with its default algorithm, the newest 10 samples, and no speed (-1) until one is measured.
package com.ss.android.ugc.aweme.simkit.config.simkit;

import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculatorConfig;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedAlgorithm;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedHost;

public class DefaultSpeedCalculatorConfig implements ISpeedCalculatorConfig {
    @Override
    public int getCalculatorType() {
        return 0;
    }

    @Override
    public SpeedAlgorithm.Type getSpeedAlgorithmType() {
        return SpeedAlgorithm.Type.DEFAULT;
    }

    @Override
    public SpeedAlgorithm getCustomSpeedAlgorithm() {
        return null;
    }

    @Override
    public SpeedHost getIntelligentAlgoConfig() {
        return null;
    }

    @Override
    public int getSpeedQueueSize() {
        return 10;
    }

    @Override
    public double getDefaultSpeedInBPS() {
        return -1;
    }
}
