package com.ss.android.ugc.aweme.simreporter.api;

/**
 * The reporter config used when the host injects none: every value at the interface's default.
 */
public class DefaultSimReporterConfig implements ISimReporterConfig {
}
