package com.ss.android.ugc.aweme.simkit.model.superresolution;

import com.ss.android.ugc.aweme.simkit.model.bitrateselect.AutoBitrateSet;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    /** The bit-rate curve with super resolution: used for videos whose score reaches srScoreThreshold. */
    public boolean considerBitrate;
    public boolean considerBitrateV2;
    public float srScoreThreshold;
    public AutoBitrateSet srBitrateCurve;
    public int srBitrateCurveLowestQuality;
    public int srBitrateCurveFpsThreshold;
    public boolean srBitrateCurveWithout1080;

    private static final Pattern RESOLUTION = Pattern.compile("(\\d{3,4})");

    public static AutoBitrateSet getAutoBitrateSet(SuperResolutionStrategyConfigV2 config, float score) {
        return config != null && score >= config.srScoreThreshold ? config.srBitrateCurve : null;
    }

    /**
     * The resolution (lines) a gear names, e.g. 720 for "normal_720_0"; 0 when its name gives none.
     */
    public static int getResolution(int qualityType, String gearName) {
        Matcher matcher = gearName == null ? null : RESOLUTION.matcher(gearName);
        return matcher != null && matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
    }
}
