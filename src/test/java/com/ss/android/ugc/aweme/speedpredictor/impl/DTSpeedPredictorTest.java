/*
 * Gets the DT speed predictor through SimServiceManager's lookup by name, configures it with a
 * proxy config, then feeds it download samples and checks the speed each algorithm reports. Each
 * test gets a new calculator from the helper, so no samples carry over between tests. The average
 * algorithm averages the newest samples its queue keeps, and the default one reports the latest
 * sample. The intelligent one, with no model on the device, predicts the plain average.
 */
package com.ss.android.ugc.aweme.speedpredictor.impl;

import static org.junit.Assert.assertEquals;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculator;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculatorConfig;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedPredictorService;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedAlgorithm;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The speed predictor found by its class name, as SimServiceManager finds the kit's services, set up as the kit sets
 * a calculator up and fed the download samples the preloader measures.
 */
@RunWith(RobolectricTestRunner.class)
public class DTSpeedPredictorTest {

    /**
     * The config is a dynamic proxy that answers only the algorithm type, the queue size and the
     * default speed. Every other getter returns null, and a proxy returning null for a getter with
     * a primitive return type throws NullPointerException.
     */
    private static ISpeedCalculator calculator(SpeedAlgorithm.Type type, int queueSize) {
        ISpeedCalculatorConfig config = (ISpeedCalculatorConfig) Proxy.newProxyInstance(
                ISpeedCalculatorConfig.class.getClassLoader(), new Class<?>[]{ISpeedCalculatorConfig.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getSpeedAlgorithmType":
                            return type;
                        case "getSpeedQueueSize":
                            return queueSize;
                        case "getDefaultSpeedInBPS":
                            return -1d;
                        default:
                            return null;
                    }
                });
        ISpeedPredictorService service = SimServiceManager.getService(
                SimServiceManager.ServiceClassNames.DT_SPEED_PREDICTOR_SERVICE);
        ISpeedCalculator calculator = service.build();
        // The algorithm and the queue size reach the calculator only through this config.
        calculator.setConfig(config);
        return calculator;
    }

    @Test
    public void theAverageOfTheNewestSamplesIsTheSpeedAndListenersHearEachSample() {
        ISpeedCalculator calculator = calculator(SpeedAlgorithm.Type.AVERAGE, 2);
        AtomicInteger changes = new AtomicInteger();
        // Counts listener calls. After three samples it reaches 3, one call per sample.
        calculator.addListener(changes::incrementAndGet);
        // Before any sample the type is -1.
        assertEquals(-1, calculator.getCalculatorType());

        // 1,000,000 / 2,000,000 / 4,000,000 bytes in one second each; the queue keeps the newest two
        calculator.addSample(new SpeedSample(1_000_000, 1000));
        calculator.addSample(new SpeedSample(2_000_000, 1000));
        calculator.addSample(new SpeedSample(4_000_000, 1000));

        // A queue size of 2 drops the first sample, leaving 2,000,000 and 4,000,000 bytes per 1000
        // ms. Their average is 3,000,000.
        assertEquals(3_000_000, calculator.getSpeed(), 0.001);
        // Once samples exist the type reads 375 instead of -1.
        assertEquals(375, calculator.getCalculatorType());
        assertEquals(2, calculator.getSpeedSamples().length);
        // Index 1 holds the newest sample, so the kept samples are ordered oldest first.
        assertEquals(4_000_000, calculator.getSpeedSamples()[1].getBytes(), 0.001);
        assertEquals(3, changes.get());

        // reset clears the samples and the speed returns to -1.
        calculator.reset();
        assertEquals(-1, calculator.getSpeed(), 0);
    }

    @Test
    public void theDefaultAlgorithmTakesTheLatestSampleAndTheIntelligentOneFallsBackToTheAverage() {
        ISpeedCalculator plain = calculator(SpeedAlgorithm.Type.DEFAULT, 10);
        plain.addSample(new SpeedSample(1_000_000, 1000));
        plain.addSample(new SpeedSample(3_000_000, 1000));
        // The default algorithm ignores the earlier 1,000,000 and reports the latest value,
        // 3,000,000.
        assertEquals(3_000_000, plain.getSpeed(), 0.001);

        // no speed model on this device: the prediction is the plain average
        ISpeedCalculator smart = calculator(SpeedAlgorithm.Type.INTELLIGENT, 10);
        smart.addSample(new SpeedSample(1_000_000, 1000));
        smart.addSample(new SpeedSample(3_000_000, 1000));
        // (1,000,000 + 3,000,000) / 2 = 2,000,000.
        assertEquals(2_000_000, smart.getPredictedSpeed(), 0.001);
    }
}
