package com.bytedance.article.common.webview.other;

/**
 * Builds a BlankDetectConfig with the config's own defaults: detection off, no type, sample step 8,
 * wait 1000 ms, threshold and ratio unset, not enabled.
 */
public class BlankDetectConfigBuilder {

    private boolean enableDetect = false;
    private BlankDetectConfig.DetectType detectType;
    private int sampleStep = 8;
    private int waitTime = 1000;
    private int threshold = -1;
    private double ratio = -1;
    private boolean enabled = false;

    public BlankDetectConfig build() {
        return new BlankDetectConfig(enableDetect, detectType, sampleStep, waitTime, threshold, ratio, enabled);
    }
}
