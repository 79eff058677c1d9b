/*
 * Injected settings for a speed calculator: its type, a built-in or custom algorithm, the
 * intelligent algorithm's host, the queue size and the default speed.
 */
package com.ss.android.ugc.aweme.speedpredictor.api;

public interface ISpeedCalculatorConfig extends com.ss.android.ugc.playerkit.injector.InjectedConfig {

    int getCalculatorType();

    SpeedAlgorithm.Type getSpeedAlgorithmType();

    SpeedAlgorithm getCustomSpeedAlgorithm();

    SpeedHost getIntelligentAlgoConfig();

    int getSpeedQueueSize();

    double getDefaultSpeedInBPS();
}
