package com.ss.android.ugc.aweme.simkit.model.superresolution;

import java.util.HashMap;
import java.util.Map;

/**
 * When super-resolution is used: battery and played-share thresholds, the duration limits per
 * resolution and quality type, and where it applies (dash, splash ads, ads).
 */
public class SuperResolutionStrategyConfigV2 {
    public float batteryPercentThreshold;
    public float videoTimePercentThreshold;
    public Map<Integer, Long> resolutionDurationThreshold = new HashMap<>();
    public Map<Integer, Long> resolutionMinDurationThreshold = new HashMap<>();
    public Map<Integer, Long> qualityTypeMinDurationThreshold = new HashMap<>();
    public boolean dashSr;
    public boolean splashAdSr;
    public boolean adSr;
    public int asyncInitSr;
}
