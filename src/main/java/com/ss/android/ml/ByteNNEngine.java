/*
 * Adapts an injected InferenceEngine to the AbstractEngine hooks: load fetches a fresh engine from
 * EngineInjector's ByteNN factory and delegates to it, while run and release forward to that
 * engine only if one was obtained.
 */
package com.ss.android.ml;

import com.ss.android.ml.process.bl.MLConfigModel;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

public class ByteNNEngine extends AbstractEngine {
    private InferenceEngine engine;

    public ByteNNEngine() {
        if (IdCollector.debugEnabled) {
            Logger2.warn("ml#evaluator", "-----ByteNNEngine created.---!!!", new Throwable("not crash, only for debug!!"));
        }
    }

    @Override
    protected boolean load(MappedByteBuffer modelBuffer, MLConfigModel model) {
        engine = EngineInjector.getByteNNEngine();
        if (engine != null) {
            return engine.load(modelBuffer, model);
        }
        return false;
    }

    @Override
    protected void run(ByteBuffer inputFeatures, float[][] output, MLConfigModel model) {
        // With no registered factory, load returned false and run leaves output untouched.
        if (engine != null) {
            engine.run(inputFeatures, output, model);
        }
    }

    @Override
    protected void release() {
        if (engine != null) {
            engine.release();
        }
    }

}
