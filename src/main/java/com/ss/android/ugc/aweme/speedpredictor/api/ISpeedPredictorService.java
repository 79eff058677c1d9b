package com.ss.android.ugc.aweme.speedpredictor.api;

/**
 * Makes the speed calculator of one prediction backend.
 */
public interface ISpeedPredictorService {
    ISpeedCalculator build();
}
