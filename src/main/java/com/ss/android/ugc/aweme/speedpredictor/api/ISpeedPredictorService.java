package com.ss.android.ugc.aweme.speedpredictor.api;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;

/**
 * Makes the speed calculator of one prediction backend.
 */
public interface ISpeedPredictorService {
    ISpeedCalculator build();

    /**
     * The predictor service of a calculator type: 1 the cloud one, any other the on-device one.
     */
    static ISpeedPredictorService builder(int calculatorType) {
        return SimServiceManager.getService(calculatorType == 1
            ? SimServiceManager.ServiceClassNames.CLOUD_SPEED_PREDICTOR_SERVICE
            : SimServiceManager.ServiceClassNames.DT_SPEED_PREDICTOR_SERVICE);
    }
}
