/*
 * Backend contract: load a mapped model with its config, run input bytes into output rows, then
 * release.
 */
package com.ss.android.ml;

import com.ss.android.ml.process.bl.MLConfigModel;

import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;

public interface InferenceEngine {

    void run(ByteBuffer inputFeatures, float[][] output, MLConfigModel model);

    boolean load(MappedByteBuffer model, MLConfigModel model1);

    void release();
}
