/*
 * Holds super-resolution settings in two places: a strategy object filled with defaults on
 * construction, and plain fields for size limits, algorithm, dynamic control and the enabled flag.
 * Strategy setters write into the current strategy object and do nothing if it was cleared with
 * setConfig(null). setConfig replaces the whole object, so it must come before any threshold
 * setter whose value should survive. The root builder's built config reads these fields when asked
 * and writes the player-side ones only while a strategy object exists. withBuilder registers this
 * instance on the root builder.
 */
package com.ss.android.ugc.aweme.simkit.config.builder;

import com.ss.android.ugc.aweme.simkit.model.superresolution.SuperResolutionStrategyConfigV2;

import java.util.Map;

public class SuperResolutionConfigBuilder {

  SuperResolutionStrategyConfigV2 superResolutionConfig;
  boolean ignoreResolutionLimit = true;
  boolean openSROptForMali;
  /**
   * The defaults of 720 by 1440 are passed to the player as the SR width and height limits, and
   * ignoreResolutionLimit starts true.
   */
  int maxWidth = 720;
  int maxHeight = 1440;
  int algorithmType;
  int dynamicControl = 1;
  /**
   * Off by default. It is stored as init option 42, as 1 or 0, and only while a strategy object is
   * present.
   */
  boolean enabled = false;

  private SimKitConfigBuilder simKitConfigBuilder;

  SuperResolutionConfigBuilder(SimKitConfigBuilder simKitConfigBuilder) {
    this.simKitConfigBuilder = simKitConfigBuilder;
    this.superResolutionConfig = obtainDefaultSuperResolutionConfig();
  }

  /**
   * Public, so callers can fetch a fresh default, tweak it and pass it to setConfig; each call
   * makes a new object. The four keys 360, 480, 540 and 720 all get the upper value 3600 and the
   * lower value 0.
   */
  public SuperResolutionStrategyConfigV2 obtainDefaultSuperResolutionConfig() {
    SuperResolutionStrategyConfigV2 superResolutionConfig = new SuperResolutionStrategyConfigV2();
    superResolutionConfig.batteryPercentThreshold = 0.19f;
    superResolutionConfig.videoTimePercentThreshold = 1f;
    superResolutionConfig.resolutionDurationThreshold.put(360, 3600L);
    superResolutionConfig.resolutionDurationThreshold.put(480, 3600L);
    superResolutionConfig.resolutionDurationThreshold.put(540, 3600L);
    superResolutionConfig.resolutionDurationThreshold.put(720, 3600L);
    superResolutionConfig.resolutionMinDurationThreshold.put(360, 0L);
    superResolutionConfig.resolutionMinDurationThreshold.put(480, 0L);
    superResolutionConfig.resolutionMinDurationThreshold.put(540, 0L);
    superResolutionConfig.resolutionMinDurationThreshold.put(720, 0L);
    superResolutionConfig.dashSr = true;
    superResolutionConfig.splashAdSr = false;
    superResolutionConfig.adSr = true;
    superResolutionConfig.asyncInitSr = 1;
    return superResolutionConfig;
  }

  public SuperResolutionConfigBuilder setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  /**
   * Replaces the strategy by reference and discards earlier setter changes. Passing null turns
   * every strategy setter into a no-op and stops the player-side SR options from being written.
   */
  public SuperResolutionConfigBuilder setConfig(SuperResolutionStrategyConfigV2 config) {
    this.superResolutionConfig = config;
    return this;
  }

  public SuperResolutionConfigBuilder setBatteryThreshold(float value) {
    if (null != this.superResolutionConfig) {
      superResolutionConfig.batteryPercentThreshold = value;
    }
    return this;
  }

  public SuperResolutionConfigBuilder setVideoTimeThreshold(float value) {
    if (null != this.superResolutionConfig) {
      superResolutionConfig.videoTimePercentThreshold = value;
    }
    return this;
  }

  /**
   * Stores the caller's map itself, replacing the defaults entirely instead of merging with them,
   * so keys missing from it are dropped.
   */
  public SuperResolutionConfigBuilder setResolutionDurationThreshold(Map<Integer, Long> durationMS) {
    if (null != this.superResolutionConfig) {
      superResolutionConfig.resolutionDurationThreshold = durationMS;
    }
    return this;
  }

  public SuperResolutionConfigBuilder setQualityTypeMinDurationThreshold(Map<Integer, Long> durationMS) {
    if (null != this.superResolutionConfig) {
      superResolutionConfig.qualityTypeMinDurationThreshold = durationMS;
    }
    return this;
  }

  public SuperResolutionConfigBuilder setResolutionMinDurationThreshold(Map<Integer, Long> value) {
    if (null != this.superResolutionConfig) {
      superResolutionConfig.resolutionMinDurationThreshold = value;
    }
    return this;
  }

  public SuperResolutionConfigBuilder setDashSREnabled(boolean enabled) {
    if (null != this.superResolutionConfig) {
      superResolutionConfig.dashSr = enabled;
    }
    return this;
  }

  /**
   * Encoded as 1 for true and 0 for false, and the default strategy starts at 1.
   */
  public SuperResolutionConfigBuilder setSRAsyncInit(boolean enable) {
    if (null != this.superResolutionConfig) {
      superResolutionConfig.asyncInitSr = enable ? 1 : 0;
    }
    return this;
  }

  public SuperResolutionConfigBuilder setAlgorithmType(int algorithmType) {
    this.algorithmType = algorithmType;
    return this;
  }

  public SuperResolutionConfigBuilder setOpenSROptForMali(boolean openSROptForMali) {
    this.openSROptForMali = openSROptForMali;
    return this;
  }

  public SuperResolutionConfigBuilder setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
    return this;
  }

  public SuperResolutionConfigBuilder setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
    return this;
  }

  public SuperResolutionConfigBuilder setIgnoreResolutionLimit(boolean ignoreResolutionLimit) {
    this.ignoreResolutionLimit = ignoreResolutionLimit;
    return this;
  }

  public SuperResolutionConfigBuilder setDynamicControl(int dynamicControl) {
    this.dynamicControl = dynamicControl;
    return this;
  }

  /**
   * Returns the root builder, not this one, so chaining continues at the top level.
   */
  public SimKitConfigBuilder withBuilder() {
    return simKitConfigBuilder.set(this);
  }
}
