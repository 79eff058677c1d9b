/*
 * Lazily creates one shared manager and keeps the InferenceConfig from the first init call; later
 * init calls return the same instance and ignore their config.
 */
package com.ss.android.ml;

public class InferenceManager {

    private static InferenceManager instance = null;
    public static boolean initialized = false;
    private InferenceConfig config;

    public static InferenceManager init(InferenceConfig config) {
        if (IdCollector.debugEnabled) {
            Logger2.warn("ml#evaluator", "Inference init hasInit:" + initialized, new Throwable("not crash, only for debug!!"));
        }
        InferenceManager inferenceManager = getInstance();
        if (!initialized) {
            initialized = true;
            inferenceManager.setConfig(config);
        }
        return inferenceManager;
    }

    public static InferenceManager getInstance() {
        // The lock is taken only while no instance exists, and the second check keeps two racing
        // threads from each creating one.
        if (InferenceManager.instance == null) {
            synchronized(InferenceManager.class) {
                if (InferenceManager.instance == null) {
                    InferenceManager.instance = new InferenceManager();
                }
            }
        }
      return InferenceManager.instance;
    }

    private void setConfig(InferenceConfig config) {
        this.config = config;
    }

    /**
     * Null until init has been called.
     */
    public InferenceConfig getConfig() {
        return this.config;
    }
}
