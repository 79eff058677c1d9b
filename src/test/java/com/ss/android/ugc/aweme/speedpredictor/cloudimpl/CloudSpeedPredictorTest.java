package com.ss.android.ugc.aweme.speedpredictor.cloudimpl;

import static org.junit.Assert.assertEquals;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculator;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedCalculatorConfig;
import com.ss.android.ugc.aweme.speedpredictor.api.ISpeedPredictorService;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedAlgorithm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/**
 * The cloud speed predictor found by its class name, as SimServiceManager finds the kit's services, and set up as
 * the kit sets a calculator up.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSpeedPredictorTest {

    private static ISpeedCalculatorConfig config(SpeedAlgorithm.Type type) {
        return (ISpeedCalculatorConfig) Proxy.newProxyInstance(ISpeedCalculatorConfig.class.getClassLoader(),
                new Class<?>[]{ISpeedCalculatorConfig.class},
                (proxy, method, args) -> method.getName().equals("getSpeedAlgorithmType") ? type : null);
    }

    @Test
    public void withNothingMeasuredTheSpeedAndItsTypeAreUnknown() {
        ISpeedPredictorService service = SimServiceManager.getService(
                SimServiceManager.ServiceClassNames.CLOUD_SPEED_PREDICTOR_SERVICE);
        ISpeedCalculator calculator = service.build();
        // the intelligent predictor with no host config runs on empty host values
        calculator.setConfig(config(SpeedAlgorithm.Type.INTELLIGENT));

        assertEquals(-1, calculator.getSpeed(), 0);
        assertEquals(-1, calculator.getCalculatorType());
        assertEquals(0, calculator.getSpeedSamples().length);
    }
}
