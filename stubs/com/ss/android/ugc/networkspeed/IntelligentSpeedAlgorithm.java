/* Stand-in for the network speed library's model-based algorithm (vendor code no registry serves): the prediction
   needs the on-device model, which this build does not have, so predicting throws and the plain answer is the mean
   speed of the kept samples. The host's features (country, access, signal) are kept for the model. */
package com.ss.android.ugc.networkspeed;

import java.util.Map;
import java.util.Queue;

public class IntelligentSpeedAlgorithm implements g.b {
    private final FeatureProvider features;

    public interface FeatureProvider {
        Map get();
    }

    public static class IntelligentSpeedException extends Exception {
        public IntelligentSpeedException(String message) {
            super(message);
        }
    }

    public IntelligentSpeedAlgorithm(FeatureProvider features) {
        this.features = features;
    }

    @Override
    public double a(Queue<i> samples, i[] recent) throws IntelligentSpeedException {
        throw new IntelligentSpeedException("no speed model on this device");
    }

    @Override
    public double b(Queue<i> samples, i[] recent) {
        return new a_2().b(samples, recent);
    }
}
