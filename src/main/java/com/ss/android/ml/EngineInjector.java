/*
 * Keeps process-wide factories for ByteNN and TFLite engines, each set together with an enable
 * flag. The getters build a new engine through the registered factory on every call, or return
 * null when none is set; the enable flags are only stored and reported, never checked here.
 */
package com.ss.android.ml;

public class EngineInjector {

    private static boolean tfliteInjectEnabled   = false;
    private static EngineFactory tfliteCallback = null;

    private static boolean byteNnInjectEnabled   = false;
    private static EngineFactory byteNnCallback = null;

    /**
     * Passing a null callback clears the factory, so getByteNNEngine then returns null.
     */
    public static void setByteNNInjectCallback(boolean injectEnabled, EngineFactory callback) {
        byteNnInjectEnabled = injectEnabled;
        byteNnCallback = callback;
        if (IdCollector.debugEnabled) {
            Logger2.debug("ml#evaluator", "setByteNNInjectCallback enable:" + injectEnabled
                    + " callback:" + callback);
        }
    }

    public static boolean isByteNNInjectEnabled() {
        return byteNnInjectEnabled;
    }

    public static InferenceEngine getByteNNEngine() {
        // A factory registered with injectEnabled false still produces engines here.
        if (byteNnCallback != null) return byteNnCallback.create();
        return null;
    }

    public static void setTFLiteInjectCallback(boolean injectEnabled, EngineFactory callback) {
        tfliteInjectEnabled = injectEnabled;
        tfliteCallback = callback;
        if (IdCollector.debugEnabled) {
            Logger2.debug("ml#evaluator", "setTFLiteInjectCallback enable:" + injectEnabled
                    + " callback:" + callback);
        }
    }

    public static boolean isTFLiteInjectEnabled() {
        return tfliteInjectEnabled;
    }

    public static InferenceEngine getTFLiteEngine() {
        if (tfliteCallback != null) return tfliteCallback.create();
        return null;
    }

    public interface EngineFactory {
        InferenceEngine create();
    }
}
