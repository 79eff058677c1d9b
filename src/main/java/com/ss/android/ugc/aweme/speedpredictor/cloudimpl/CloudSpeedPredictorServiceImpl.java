/*
 * Each build call returns a new CloudSpeedCalculatorImpl, and the engine predictor starts only
 * when setConfig is called on it.
 */
package com.ss.android.ugc.aweme.speedpredictor.cloudimpl;

import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculator;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedPredictorService;

public class CloudSpeedPredictorServiceImpl implements ISpeedPredictorService {

    @Override
    public ISpeedCalculator build() {
        return new CloudSpeedCalculatorImpl();
    }
}
