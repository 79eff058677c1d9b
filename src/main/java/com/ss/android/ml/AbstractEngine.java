package com.ss.android.ml;

import com.ss.android.ml.process.bl.MLConfigModel;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

/**
 * An inference engine behind the library: loads a model, runs it on input features, releases it.
 */
public abstract class AbstractEngine {

    protected abstract boolean load(MappedByteBuffer modelBuffer, MLConfigModel model);

    protected abstract void run(ByteBuffer inputFeatures, float[][] output, MLConfigModel model);

    protected abstract void release();
}
