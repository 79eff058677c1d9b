/*
 * Holds settings for blank-page detection, where raw fields may hold out-of-range or sentinel
 * values and the getters or resolve methods map them to usable ones. Sample step and wait time are
 * clamped to fixed ranges, while detect type, threshold and ratio fall back to the shared DEFAULT
 * instance when unset or invalid.
 */
package com.bytedance.article.common.webview.other;

/**
 * 白屏检测的配置
 */

public class BlankDetectConfig implements Cloneable {

    public enum DetectType {
        PIX(0), //像素检测
        COMPRESS(1); //压缩检测

        public int getValue() {
            return value;
        }

        private final int value;

        DetectType(int v){
            value = v;
        }

    }

    /**
     * Built by the builder and then overwritten field by field; getDefault hands out this same
     * mutable instance, so calling a setter on it changes the fallback every resolve method uses.
     */
    private static final BlankDetectConfig DEFAULT;

    static {
        DEFAULT = new BlankDetectConfigBuilder().build();
        DEFAULT.enableDetect = true;
        DEFAULT.detectType = DetectType.PIX;
        DEFAULT.threshold = 80;
        DEFAULT.ratio = 0.003;
    }

    //是否开启白屏检测
    private boolean enableDetect = false;

    //检测执行的方式
    private DetectType detectType;

    //检测分片
    private int sampleStep = 8;

    //检测灵敏度
    private int threshold = -1;

    //空像素比例阈值
    private double ratio = -1;

    //检测等待时间
    private int waitTime = 1000;

    /**
     * Separate from enableDetect and set only through the constructor, as no setter writes it.
     */
    private boolean enabled = false;

    public BlankDetectConfig(boolean enableDetect, DetectType detectType, int sampleStep, int waitTime, int threshold, double ratio, boolean enabled){
        this.sampleStep = sampleStep;
        this.waitTime = waitTime;
        this.enableDetect = enableDetect;
        this.detectType = detectType;
        this.threshold = threshold;
        this.ratio = ratio;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getSampleStep() {
        // Clamped to 1..20, so 0 gives 1 and 25 gives 20.
        return Math.max(1, Math.min(20, sampleStep));
    }

    public void setSampleStep(int sampleStep) {
        this.sampleStep = sampleStep;
    }

    public int getWaitTime() {
        // Clamped to 300..5000, so the default 1000 passes through and 100 becomes 300.
        return Math.max(300, Math.min(5000, waitTime));
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public boolean isEnableDetect() {
        return enableDetect;
    }

    public void setEnableDetect(boolean enableDetect) {
        this.enableDetect = enableDetect;
    }

    public DetectType getDetectType() {
        return detectType;
    }

    public DetectType resolveDetectType() {
        if (detectType == null) {
            return BlankDetectConfig.getDefault().getDetectType();
        }
        return detectType;
    }

    public void setDetectType(DetectType detectType) {
        this.detectType = detectType;
    }

    public int getThreshold() {
        return threshold;
    }

    public int resolveThreshold() {
        // The sentinel -1 and anything above 100 fall back to the default's 80.
        if (threshold < 0 || threshold > 100) {
            return BlankDetectConfig.getDefault().getThreshold();
        }
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public double getRatio() {
        return ratio;
    }

    public double resolveRatio() {
        // The sentinel -1 and anything above 1 fall back to the default's 0.003.
        if (ratio < 0 || ratio > 1) {
            return BlankDetectConfig.getDefault().getRatio();
        }
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    @Override
    public Object clone() {
        try {
            // Since the class implements Cloneable, this makes a shallow field-by-field copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BlankDetectConfig getDefault(){
        return DEFAULT;
    }

}
