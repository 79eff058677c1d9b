/*
 * Contract for a scoring component: loadModel from a stream with its config, check isReady, then
 * computeScore or selectFeatures over a feature-value map and an indexed feature list, and release
 * when finished; bind attaches a ModelHandle.
 */
package com.ss.android.ml;

import com.ss.android.ml.process.Feature;
import com.ss.android.ml.process.ProcessContext;
import com.ss.android.ml.process.bl.MLConfigModel;

import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

public interface ModelProcessor {
    void loadModel(FileInputStream modelIS, MLConfigModel model) throws Throwable;
    boolean isReady();
    void setModelPath(String modelPath);
    float computeScore(Map<String, Object> fvMap, List<? extends Feature> featIdxList, ProcessContext ctx, List<String> olFtDynList);
    List<String> selectFeatures(Map<String, Object> fvMap, List<? extends Feature> featIdxList, ProcessContext ctx, List<String> toLog, Map<String, Float> scoreMap);
    void release();
    void bind(ModelHandle modelHandle);
}
